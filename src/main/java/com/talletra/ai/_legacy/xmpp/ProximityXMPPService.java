/*
 * Runs an XMPP client inside an Android service on a dedicated looper thread: startXMPPThread
 * starts a thread that builds a Smack connection, connects (or does a fast-start login when
 * credentials exist), then loops on that thread's looper. Callers hand work over as Message
 * objects to the handler picked by getAuthenticatedHandler or getAnyHandler. While the connection
 * is not ready, those messages are held in one of two queuing handlers and replayed to the XMPP
 * handler by the connection listener once connected or authenticated. The connection, dao, thread
 * and handlers are static, so they outlive one service instance and are reused or reset on
 * rebuild. Incoming packets are routed by filters to message, presence and IQ listeners, and
 * connection status is published through the binder.
 */
package com.talletra.ai._legacy.xmpp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.SSLCertificateSocketFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.talletra.ai._legacy.QueuingHandler;
import com.talletra.ai._legacy.auth.JwtAuthenticator;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.StateManagerLoader;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.utils.SettingsUtils;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.FastStartXMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;

public class ProximityXMPPService extends Service {

  public static final String TAG = "ProximityXMPPService";

  /**
   * When true, both handler getters return a holding handler even on a live connection. It is
   * cleared whenever a getter runs while the app is in the foreground, and by either release
   * method when it drains a non-empty queue.
   */
  private boolean holdAllMessages   = false;

  // Messages sent to the handler
  public static final int DISCONNECT                          = -1;
  /**
   * Negative codes are control commands and zero or above send data from the message bundle
   * through the dao. The XMPP handler ignores any other code.
   */
  public static final int RECONNECT                           = -2;
  public static final int ONDESTROY                           = -3;
  public static final int RECONNECT_PLUS_REBUILD_CONNECTION   = -4;
  public static final int SEND_STANDARD_SAVED_MESSAGE         = 0;
  public static final int SEND_STANDARD_OTHER_PACKET          = 1;
  /**
   * Set for the length of a connect or fast-start login attempt; startXMPPThread checks it so it
   * does not post RECONNECT while an attempt is already running.
   */
  private boolean isConnecting = false;

  // Connection statuses for later reference
  public static final int CONNECTION_INFO_DISCONNECTED          = 0;
  /**
   * Written through binder.setConnectionStatus; waitForInternet writes the literal 0, which equals
   * CONNECTION_INFO_DISCONNECTED.
   */
  public static final int CONNECTION_INFO_CONNECTING            = 1;
  public static final int CONNECTION_INFO_AUTHENTICATING        = 2;
  public static final int CONNECTION_INFO_CONNECTED             = 3;
  public static final int CONNECTION_INFO_AUTHENTICATION_FAILED = 4;

  public Context context;
  public XMPPBinder binder;
  public IQPacketListener iqPacketListener;

  /**
   * Static, so a later service instance sees the running thread; startXMPPThread only creates a
   * new thread when this one is null or has finished.
   */
  public static Thread              xmppThread;
  public static QueuingHandler xmppHandler;
  /**
   * authenticatedHandler holds messages that need a logged-in session, and unauthenticatedHandler
   * holds messages that only need an open socket.
   */
  public static QueuingHandler authenticatedHandler;
  public static QueuingHandler unauthenticatedHandler;

  public static AbstractXMPPConnection       connection;
  public static Dao dao;

  /**
   * Each holding handler is rebuilt from the previous static one, so messages queued under an
   * earlier instance move into the new handler instead of being lost. context stays the service
   * itself until setContext replaces it.
   */
  public ProximityXMPPService() {
    authenticatedHandler = buildMessageQueuingHandler(authenticatedHandler);
    unauthenticatedHandler = buildMessageQueuingHandler(unauthenticatedHandler);

    context = ProximityXMPPService.this;
    binder  = new XMPPBinder(context, ProximityXMPPService.this,
      new StateManagerLoader.DefaultStateManagerLoader(context));

    if (iqPacketListener == null) {
      iqPacketListener = new IQPacketListener(binder);
    } else {
      iqPacketListener.setBinder(binder);
    }
  }

  private void buildConnection(boolean sendPresence) {
    // The socket factory gets ProximityTrustManager as its only trust manager and is set on the
    // config below; getDefault(0) asks for no handshake timeout.
    TrustManager[] acceptECCerts = { new ProximityTrustManager() };
    SSLCertificateSocketFactory consistentEC = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
    consistentEC.setTrustManagers(acceptECCerts);

    String serverFQDN = MyInfo.INSTANCE.getXmppFQDN();
    String serverName = MyInfo.getXmppHost();
    // The port is fixed at 443.
    int port = Integer.parseInt("443");

    // If either address is missing, MyInfo.init reloads it before the config is built; a value
    // still null after that is passed to the config as it is.
    if (serverName == null || serverFQDN == null) {
      MyInfo.init(context);
      serverFQDN = MyInfo.INSTANCE.getXmppFQDN();
      serverName = MyInfo.getXmppHost();
    }

    ConnectionConfiguration config = new ConnectionConfiguration(serverFQDN, port, serverName);
    config.setCompressionEnabled(true);
    config.setDebuggerEnabled(false);
    config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
    config.setSocketFactory(consistentEC);
    config.setHostnameVerifier(new ProximityHostnameVerifier());
    // Allowing reconnection lets Smack's own reconnection run, and its results come back through
    // the reconnect callbacks in connectionListener. sendPresence decides whether login sends an
    // initial presence.
    config.setLegacySessionDisabled(false);
    config.setReconnectionAllowed(true);
    config.setSendPresence(sendPresence);

    PingManager.setDefaultPingInterval(70);

    // A live connection is kept as it is; only a null or disconnected one is reworked.
    if (connection == null || !connection.isConnected()) {
      if (connection != null) {
        try {
          connection.disconnect();
        } catch (SmackException.NotConnectedException e) {
          e.printStackTrace();
        }
        // The old connection object is reused, so all its listeners, collectors and interceptors
        // are cleared and connectionListener is re-added. This keeps registerPacketFilters below
        // from stacking a second set on top of the old one.
        connection.clearConnectionListeners();
        connection.clearPacketCollectors();
        connection.clearPacketInterceptors();
        connection.clearPacketListeners();
        connection.addConnectionListener(connectionListener);
      } else {
        // With credentials, a FastStartXMPPTCPConnection is created, and connect() then takes the
        // combined connect-and-login path. Without credentials, a plain XMPPTCPConnection only
        // connects, and login happens separately.
        if (MyInfo.hasLoginCredentials()) {
          connection = new FastStartXMPPTCPConnection(config);
        } else {
          connection = new XMPPTCPConnection(config);
        }
        connection.addConnectionListener(connectionListener);
      }

      // The static dao is created once and afterwards pointed at the current service and
      // connection. xmppHandler is rebuilt around it each time the connection is reworked.
      if (dao == null) {
        dao = new Dao(ProximityXMPPService.this, connection);
      } else {
        dao.resetConnection(ProximityXMPPService.this, connection);
      }

      xmppHandler = buildXMPPHandler(dao);
    }


    registerPacketFilters();
  }

  /**
   * In a holding handler, handleMessage does nothing, so a message delivered to it is dropped;
   * only the copies stored by queueMessageIfXMPPNotReady are kept. initialize moves an existing
   * handler's queue into the new one.
   */
  private QueuingHandler buildMessageQueuingHandler(QueuingHandler messageQueuingHandler) {
    return new QueuingHandler() {
      public List queue = new ArrayList<>();
      public boolean draining = false;

      public QueuingHandler initialize(QueuingHandler existingMessageQueuingHandler) {
        if (existingMessageQueuingHandler != null) {
          queue.addAll(existingMessageQueuingHandler.getAndClearQueue());
        }
        return this;
      }

      @Override
      public void handleMessage(Message msg) {
      }

      @Override
      public synchronized boolean hasQueue() {
        return queue.size() > 0;
      }

      @Override
      public synchronized List<Message> getAndClearQueue() {
        // The draining flag is raised around the copy and clear. The caller gets the messages in
        // the order they were queued, and the queue is left empty.
        draining = true;

        List<Message> toReturn = new ArrayList<Message>();
        toReturn.addAll(queue);
        queue.clear();

        draining = false;

        return toReturn;
      }

      @Override
      public synchronized void queueMessageIfXMPPNotReady(Message msg) {
        // Waits in 10 ms sleeps for as long as draining is set, then stores a pooled copy so that
        // recycling the original cannot change the held message.
        while (draining) {
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Store a copy obtained from the pool
        queue.add(Message.obtain(msg));
      }
    }.initialize(messageQueuingHandler);
  }

  /**
   * Runs each control command and send request on the handler's thread, using the connection and
   * service held by the dao.
   */
  private static QueuingHandler buildXMPPHandler(Dao dao) {
    return new QueuingHandler() {

      @Override
      public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int state = msg.what;

        switch (state) {
          case DISCONNECT:
            disconnect();
            break;
          // Setting connection to null makes buildConnection create a new connection object, a
          // reset dao and a new xmppHandler, where plain RECONNECT reuses the cleared old object.
          // Both then call connect on this thread, which blocks it until connected.
          case RECONNECT_PLUS_REBUILD_CONNECTION:
            disconnect();
            connection = null;
            runBuildConnection(dao.getService(), true);
            runConnect(dao.getService(), true);
            break;
          case RECONNECT:
            disconnect();
            runBuildConnection(dao.getService(), true);
            runConnect(dao.getService(), true);
            break;
          case ONDESTROY:
            disconnect();
            // Quitting the looper ends Looper.loop in startXMPP, so the XMPP thread finishes and a
            // later startXMPPThread starts a new one.
            Looper.myLooper().quit();
            break;
          case SEND_STANDARD_SAVED_MESSAGE:
            dao.sendStandardMessage(bundle);
            break;
          case SEND_STANDARD_OTHER_PACKET:
            dao.sendStandardPacket(bundle);
            break;
          default:
            break;
        }
      }

      // This handler never holds messages; its queue methods are no-ops so that callers can treat
      // any returned handler the same way.
      @Override
      public boolean hasQueue() {
        return false;
      }

      @Override
      public List<Message> getAndClearQueue() {
        return new ArrayList<>();
      }

      @Override
      public void queueMessageIfXMPPNotReady(Message msg) {
      }

      // Disconnects only a connection that reports connected; a NotConnectedException is printed
      // and ignored.
      private void disconnect() {
        if (dao.getConnection().isConnected()) {
          try {
            dao.getConnection().disconnect();
          } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
          }
        }
      }
    };
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * With credentials and a fast-start connection, this waits for a network and delegates to
   * connectAndLoginFaststart. Otherwise it loops until connected, with no attempt limit, and does
   * not log in; the loop also ends if connection becomes null.
   */
  private void connect(boolean sendPresence){
    isConnecting = true;
    if(MyInfo.hasLoginCredentials() && connection instanceof FastStartXMPPTCPConnection){
      waitForInternet();
      connectAndLoginFaststart(sendPresence);
      isConnecting = false;
      return;
    }

    // False on the first pass, so the first attempt starts at once; every later pass sleeps 500 ms
    // first.
    boolean shortExpoDelayOn = false;
    while (connection != null && !connection.isConnected()) {
      if (shortExpoDelayOn) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        shortExpoDelayOn = true;
      }

      try {
        waitForInternet();
        binder.setConnectionStatus(CONNECTION_INFO_CONNECTING);
        if (!connection.isConnected()) {
          connection.connect();
        }
      } catch (SmackException e) {
        e.printStackTrace();
        try {
          connection.disconnect();
        } catch (SmackException.NotConnectedException e1) {
          e1.printStackTrace();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    isConnecting = false;
  }

  /**
   * Retries every 1000 ms until authenticated. failureCount counts every attempt, not only
   * rejections: three network errors followed by two not-authorized replies reach 5 on the fifth
   * attempt, so it stops with AUTHENTICATION_FAILED. Earlier not-authorized replies call
   * binder.resetService, and other exceptions set DISCONNECTED.
   */
  private void connectAndLoginFaststart(boolean sendPresence) {
    int failureCount = 0;

    while (connection != null && !connection.isAuthenticated()) {
      isConnecting = true;
      waitForInternet();
      failureCount++;
      try {
        ((FastStartXMPPTCPConnection) connection).fastStartLogin(MyInfo.INSTANCE.getXmppUsername(), MyInfo.INSTANCE.getXmppPassword(), MyInfo.getLoginResource(context));
        // Presence is queued as an XMPP action only when it was requested and the app is in the
        // foreground.
        if (sendPresence && MyInfo.isInForeground()) {
          BaseProximityUtils.addXMPPAction(binder, new XMPPActions.SendPresenceAction());
        }

        isConnecting = false;
        return;
      } catch (SASLErrorException e) {
        if (e.getSASLFailure().getSASLErrorString().equals("not-authorized")) {
          if (failureCount >= 5) {
            // Give up after repeated authentication failures
            binder.setConnectionStatus(CONNECTION_INFO_AUTHENTICATION_FAILED);
            isConnecting = false;
            return;
          } else {
            binder.resetService();
          }
        }
        e.printStackTrace();
      } catch (Exception e) {
        binder.setConnectionStatus(CONNECTION_INFO_DISCONNECTED);
        e.printStackTrace();
      }

      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    isConnecting = false;
  }

  /**
   * Turns connection events into status changes and queue releases; the error and
   * reconnection-failed callbacks call connect directly on the calling thread, which blocks until
   * connected.
   */
  private ConnectionListener connectionListener = new ConnectionListener() {
    @Override
    public void authenticated(XMPPConnection connection) {
      AnalyticsUtils.track("Authenticated");
      binder.setConnectionStatus(CONNECTION_INFO_CONNECTED);
      // Replays the messages held for an authenticated session; they stay queued if the connection
      // is not yet authenticated.
      releaseHeldMessages();
      SettingsUtils.INSTANCE.syncSensitiveContentWithServer(context, ProximityXMPPService.this, null);
      // The push token stored at start (or by onNewToken) goes to the server on each login.
      BaseProximityUtils.addXMPPAction(binder, new XMPPActions.UploadGCMTokenAction(
          PreferenceUtils.getStringPreference(context, "firebase_token")));
      if (JwtAuthenticator.INSTANCE.isJwtExpired()) {
        JwtAuthenticator.INSTANCE.refreshJwtToken(binder, context);
      }
    }

    @Override
    public void connected(XMPPConnection connection) {
      // AUTHENTICATING is the status login() waits for before calling connection.login. Messages
      // that only need a socket are released here.
      binder.setConnectionStatus(CONNECTION_INFO_AUTHENTICATING);
      releaseHeldUnauthenticatedMessages();
    }

    @Override
    public void connectionClosed() {
      AnalyticsUtils.disconnected();
      binder.setConnectionStatus(CONNECTION_INFO_DISCONNECTED);
    }

    @Override
    public void connectionClosedOnError(Exception exception) {
      AnalyticsUtils.disconnected();
      binder.setConnectionStatus(CONNECTION_INFO_DISCONNECTED);
      runConnect(ProximityXMPPService.this, true);
    }

    @Override
    public void reconnectingIn(int i) {
    }

    @Override
    public void reconnectionFailed(Exception exception) {
      AnalyticsUtils.disconnected();
      binder.setConnectionStatus(CONNECTION_INFO_DISCONNECTED);
      runConnect(ProximityXMPPService.this, true);
    }

    @Override
    public void reconnectionSuccessful() {
      AnalyticsUtils.track("Authenticated");
      binder.setConnectionStatus(CONNECTION_INFO_CONNECTED);
    }
  };

  @Override
  public void onDestroy() {
    // While the app is in the foreground, nothing is sent and the status is left unchanged.
    // getAnyHandler returns the XMPP handler only on a connected connection with holding off; with
    // any other handler nothing is sent and only the status changes.
    if (!MyInfo.isInForeground()) {
      QueuingHandler handler = ProximityXMPPService.this.getAnyHandler();
      Message destroy = handler.obtainMessage(ONDESTROY, null);
      destroy.setData(new Bundle());
      // Only the XMPP handler gets ONDESTROY, so it is never held for a later connection.
      // With the XMPP handler, the queue call does nothing and sendToTarget runs ONDESTROY.
      if (handler == xmppHandler) {
        handler.queueMessageIfXMPPNotReady(destroy);
        destroy.sendToTarget();
      }
      binder.setConnectionStatus(CONNECTION_INFO_DISCONNECTED);
    }
  }

  /**
   * Adds listeners without removing earlier ones; buildConnection clears them first when it reuses
   * a disconnected connection.
   */
  private void registerPacketFilters(){
    if(connection == null){
      return;
    }
    connection.addPacketInterceptor(new OutgoingPresencePacketInterceptor(binder), new PacketFilter() {
      @Override
      public boolean accept(Packet packet) {
        // Outgoing packets are intercepted when they are Presence objects or raw XPackets whose
        // element is "presence".
        if (packet instanceof XPacket) {
          XPacket xPacket = (XPacket) packet;
          if (xPacket.getElementName().equals("presence")) {
            return true;
          }
        }

        return packet instanceof Presence;
      }
    });

    //add packet listeners
    connection.addPacketListener(new MessagePacketListener(binder), new PacketFilter() {
      @Override
      public boolean accept(Packet packet) {
        // Fully qualified because android.os.Message is imported under the same simple name.
        return packet instanceof org.jivesoftware.smack.packet.Message;
      }
    });

    connection.addPacketListener(new PresencePacketListener(binder), new PacketFilter() {
      @Override
      public boolean accept(Packet packet) {
        return packet instanceof Presence;
      }
    });

    iqPacketListener.setBinder(binder);
    connection.addPacketListener(iqPacketListener, new PacketFilter() {
      @Override
      public boolean accept(Packet packet) {
        // IQ objects always match, and raw XPackets match only by the listed element names; every
        // other packet is rejected.
        if (packet instanceof IQ) {
          return true;
        } else if (packet instanceof XPacket) {
          XPacket xPacket = (XPacket) packet;
          switch (xPacket.getElementName()) {
            case "iq": //fallthrough
            case "user": //fallthrough
            case "jwt": //fallthrough
            case "x": //fallthrough
            case "result": //fallthrough
            case "users": //fallthrough
            case "query":
              return true;
            default:
              break;
          }
        }
        return false;
      }
    });
  }

  /**
   * A network that is still connecting also counts as available.
   */
  private boolean hasInternet() {
    ConnectivityManager cm =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    boolean isConnected = activeNetwork != null &&
      activeNetwork.isConnectedOrConnecting();

    return isConnected;
  }

  /**
   * Looper.prepare gives this thread a message queue before the connection is built. connect
   * blocks until connected, and only then does Looper.loop start; it blocks until ONDESTROY quits
   * the looper.
   */
  private void startXMPP(boolean sendPresence) {
    Looper.prepare();
    buildConnection(sendPresence);
    connect(sendPresence);
    Looper.loop();
  }

  /**
   * Polls every 500 ms with no timeout, writing the disconnected status on each pass.
   */
  private void waitForInternet() {
    while (!hasInternet()) {
      binder.setConnectionStatus(0);
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Used for the plain connection path. Once connected, it calls connection.login only while the
   * status is AUTHENTICATING, as set by the connected callback. A not-authorized reply sets
   * AUTHENTICATION_FAILED and stops, other errors set DISCONNECTED if the socket dropped, and
   * passes are 1000 ms apart. Credentials are checked once, so without them it returns right after
   * connecting.
   */
  public void login() {
    if (connection != null) {
      if (!connection.isConnected()) {
        this.connect(true);
      }

      boolean hasLoginCredentials = MyInfo.hasLoginCredentials();

      while (!connection.isAuthenticated() && hasLoginCredentials) {
        if (!connection.isConnected()) {
          this.connect(true);
        }

        try {
          if (binder.getConnectionStatus() == CONNECTION_INFO_AUTHENTICATING) {
            connection.login(MyInfo.INSTANCE.getXmppUsername(), MyInfo.INSTANCE.getXmppPassword(), MyInfo.getLoginResource(context));
            return;
          }
        } catch (SASLErrorException e) {
          if (e.getSASLFailure().getSASLErrorString().equals("not-authorized")) {
            binder.setConnectionStatus(CONNECTION_INFO_AUTHENTICATION_FAILED);
            return;
          }
          e.printStackTrace();
        } catch (Exception e) {
          if (!connection.isConnected()) {
            binder.setConnectionStatus(CONNECTION_INFO_DISCONNECTED);
          }
          e.printStackTrace();
        }

        try {
          Thread.sleep(1000);
        } catch (Exception e) {
        }
      }
    }

  }

  public Handler getXMPPHandler() {
    return xmppHandler;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * If a thread is alive, the service posts RECONNECT instead, but only when a connection exists,
   * is disconnected, no attempt is running and the XMPP handler has been built.
   */
  public void startXMPPThread(final boolean sendPresence) {
    if(xmppThread == null || !xmppThread.isAlive()){
      xmppThread = new Thread(){
        @Override
        public void run() {
          runStartXMPP(ProximityXMPPService.this, sendPresence);
        }
      };
      xmppThread.start();
    } else if (connection != null && !connection.isConnected() && !isConnecting && getXMPPHandler() != null) {
      Message recon = getXMPPHandler().obtainMessage(RECONNECT, null);
      recon.setData(new Bundle());
      recon.sendToTarget();
    }
  }

  /**
   * Returns the text before the first slash, so "a@b/c" gives "a@b"; a JID without a slash is
   * returned whole.
   */
  public static String strip_resource(String jid){
    if(jid == null){
      return null;
    }
    String[] jids = jid.split("/");
    return jids[0];
  }

  /**
   * Joins without checks, so ("a@b", "c") gives "a@b/c".
   */
  public static String add_resource(String jid, String resource){
    return jid+"/"+resource;
  }

  /**
   * Returns everything after the first slash, so "a@b/c/d" gives "c/d"; it returns null for null
   * input or when there is no slash.
   */
  public static String getResource(String jid) {
    if(jid != null) {
      int end = jid.indexOf("/");
      if (end != -1) {
        String cleared = jid.substring(end + 1);
        return cleared;
      }
    }
    return null;
  }

  /**
   * Returns the text before the first "@", so "bob@host" gives "bob"; input without "@", or null,
   * is returned unchanged.
   */
  public static String getJidOrPublicTokenUsername(String jidOrPTUsername) {
    if (jidOrPTUsername != null) {
      int end = jidOrPTUsername.indexOf("@");
      if (end != -1) {
        return jidOrPTUsername.substring(0, end);
      }
    }
    return jidOrPTUsername;
  }

  /**
   * Returns the CDATA of the extension looked up by "proximity:publictoken", or null when the
   * message has none.
   */
  public static String getPublicTokenFromMessage(org.jivesoftware.smack.packet.Message msg) {
    DefaultPacketExtension dpe = (DefaultPacketExtension) msg.getExtension("proximity:publictoken");
    if (dpe != null) {
      return dpe.getCData();
    }

    return null;
  }

  public static boolean isPubSubAddress(String address) {
    if (address == null) {
      return false;
    }

    // Matches exactly, so with host "h" only "pubsub.h" is a pubsub address.
    return address.equals("pubsub." + MyInfo.getXmppHost());
  }

  public static boolean isPublicToken(String address) {
    if (address == null) {
      return false;
    }

    return address.startsWith("pt_");
  }

  public static boolean isGroupJID(String jid) {
    if (jid == null) {
      return false;
    }
    return jid.contains("@conference");
  }

  public void holdAllMessages() {
    holdAllMessages = true;
  }

  /**
   * Returns the XMPP handler only when it is built, the connection is connected and authenticated,
   * and holding is off; otherwise it returns the holding handler. As onDestroy shows, callers
   * queue the message and then send it: on the holding handler the send is ignored and the copy
   * waits, while on the XMPP handler the queue call is a no-op and the send runs.
   */
  public QueuingHandler getAuthenticatedHandler() {
    if (MyInfo.isInForeground()) {
      holdAllMessages = false;
    }
    if (xmppHandler == null || connection == null || !connection.isConnected() || holdAllMessages) {
      return this.authenticatedHandler;
    }

    if (!connection.isAuthenticated()) {
      return this.authenticatedHandler;
    }

    return this.xmppHandler;
  }

  /**
   * Same choice as getAuthenticatedHandler, except that a connected but unauthenticated connection
   * already gets the XMPP handler.
   */
  public QueuingHandler getAnyHandler() {
    if (MyInfo.isInForeground()) {
      holdAllMessages = false;
    }
    if (xmppHandler == null || connection == null || !connection.isConnected() || holdAllMessages) {
      return this.unauthenticatedHandler;
    }

    return this.xmppHandler;
  }

  public boolean hasQueue() {
    return authenticatedHandler.hasQueue() || unauthenticatedHandler.hasQueue();
  }

  /**
   * Drains only on an authenticated connection with a non-empty queue. It clears holding and calls
   * dao.processQueue before replaying the copies to the XMPP handler in their queued order.
   */
  public void releaseHeldMessages() {
    if (dao == null || xmppHandler == null || authenticatedHandler == null) {
      return;
    }

    if (connection != null && connection.isConnected() && connection.isAuthenticated()) {

      if (authenticatedHandler.hasQueue()) {
        List<Message> queue = authenticatedHandler.getAndClearQueue();

        this.holdAllMessages = false;
        dao.processQueue();

        for (Message msg : queue) {
          if (msg != null) {
            xmppHandler.sendMessage(msg);
          }
        }
      }
    }
  }

  /**
   * Needs only a connected socket, and does not call dao.processQueue before replaying.
   */
  public void releaseHeldUnauthenticatedMessages() {
    if (dao == null || xmppHandler == null || unauthenticatedHandler == null) {
      return;
    }

    if (connection != null && connection.isConnected()) {
      if (unauthenticatedHandler.hasQueue()) {
        List<Message> queue = unauthenticatedHandler.getAndClearQueue();

        this.holdAllMessages = false;

        for (Message msg : queue) {
          if (msg != null) {
            xmppHandler.sendMessage(msg);
          }
        }
      }
    }
  }

  /**
   * Builds a connection on the calling thread if none exists, but logs in only when it is already
   * connected and not authenticated; it never starts a connection itself.
   */
  public void tryToLogin() {
    if (connection == null) {
      buildConnection(true);
    }

    if (connection.isConnected()) {
      if (!connection.isAuthenticated()) {
        login();
      }
    }
  }

  public boolean isConnected() {
    return connection != null && connection.isConnected();
  }

  public boolean isAlive() {
    return xmppThread != null && xmppThread.isAlive();
  }

  /**
   * These static wrappers let the static handler code and the listener run private instance
   * methods on a given service.
   */
  public static void runStartXMPP(ProximityXMPPService proximityService, boolean sendPresence) {
    proximityService.startXMPP(sendPresence);
  }

  public static void runBuildConnection(ProximityXMPPService proximityService, boolean sendPresence) {
    proximityService.buildConnection(sendPresence);
  }

  public static void runConnect(ProximityXMPPService proximityService, boolean sendPresence) {
    proximityService.connect(sendPresence);
  }

}
