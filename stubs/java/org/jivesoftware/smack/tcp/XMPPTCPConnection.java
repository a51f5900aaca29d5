// Stand-in for the app maker's modified Smack library (not available): XMPP over a TCP socket. Opens the
// stream (STARTTLS when offered and allowed), logs in with SASL PLAIN, binds a resource, writes stanzas with
// toXML() and reads received ones with XmlPullParser into Message, Presence and IQ packets (VCard, RosterPacket,
// LastActivity, MUCAdmin, PrivateDataResult, Registration, Privacy, else an XPacket of the payload, whose stored
// <message> children in a proximity:muchistory reply are messages).
package org.jivesoftware.smack.tcp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.iqprivate.PrivateDataManager;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.privacy.packet.Privacy;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMPPTCPConnection extends AbstractXMPPConnection {
    /**
     * Every wait in this stub uses this fixed 30 seconds, whereas Smack takes the wait for a reply
     * from SmackConfiguration's configurable packet reply timeout.
     */
    private static final int TIMEOUT_MS = 30000;

    private final Object writeLock = new Object();
    private final BlockingQueue<XPacket> control = new LinkedBlockingQueue<>();
    private final Map<String, BlockingQueue<Packet>> waiting = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private volatile Socket socket;
    private Reader reader;
    private Writer writer;
    private XmlPullParser parser;
    private XPacket features;
    private volatile boolean connected;
    private volatile boolean authenticated;
    private volatile String connectionID;
    private String user;

    public XMPPTCPConnection(ConnectionConfiguration config) { super(config); }

    @Override
    public boolean isConnected() { return connected; }

    @Override
    public boolean isAuthenticated() { return authenticated; }

    @Override
    public String getUser() { return user; }

    @Override
    public String getConnectionID() { return connectionID; }

    @Override
    public synchronized void connect() throws SmackException, IOException {
        if (connected) return;
        // A plain java.net.Socket is always opened here and config.getSocketFactory() is ignored
        // for it, whereas Smack creates the first socket with the configured socket factory.
        Socket s = new Socket();
        s.connect(new InetSocketAddress(config.getHost(), config.getPort()), TIMEOUT_MS);
        socket = s;
        try {
            openStream();
            features = readElement(parser);
            // STARTTLS is used only when the configured socket factory is an SSLSocketFactory, and
            // the TLS socket is layered on with that factory. Otherwise TLS is skipped, or refused
            // when it is required. Smack instead builds the TLS socket from its own SSLContext.
            if (child(features, "starttls") != null && config.getSecurityMode() != ConnectionConfiguration.SecurityMode.disabled
                    && config.getSocketFactory() instanceof SSLSocketFactory) {
                write("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                if (!"proceed".equals(readElement(parser).getElementName())) throw new SmackException("STARTTLS refused");
                SSLSocket tls = (SSLSocket) ((SSLSocketFactory) config.getSocketFactory()).createSocket(s, config.getHost(), config.getPort(), true);
                tls.startHandshake();
                if (config.getHostnameVerifier() != null && !config.getHostnameVerifier().verify(config.getServiceName(), tls.getSession())) {
                    throw new SmackException("TLS certificate does not match " + config.getServiceName());
                }
                socket = tls;
                openStream();
                features = readElement(parser);
            } else if (config.getSecurityMode() == ConnectionConfiguration.SecurityMode.required) {
                throw new SmackException("TLS required but not available");
            }
        } catch (XmlPullParserException | SmackException | IOException e) {
            socket.close();
            throw e instanceof SmackException ? (SmackException) e : new SmackException(e);
        }
        connected = true;
        Socket mine = socket;
        XmlPullParser p = parser;
        Reader r = reader;
        Thread t = new Thread(() -> readLoop(mine, p, r), "xmpp-reader-" + getConnectionCounter());
        t.setDaemon(true);
        t.start();
        for (ConnectionListener l : connectionListeners) l.connected(this);
    }

    @Override
    public synchronized void login(String username, String password, String resource) throws SASLErrorException, SmackException, IOException {
        if (!connected) throw new SmackException.NotConnectedException();
        // The stub always sends SASL PLAIN without checking which mechanisms the server offered.
        // Smack picks the preferred mechanism among those the server offers.
        write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                + Base64.encodeBytes(("\0" + username + "\0" + password).getBytes(StandardCharsets.UTF_8)) + "</auth>");
        XPacket answer = take();
        if ("failure".equals(answer.getElementName())) {
            String condition = "not-authorized";
            for (Packet p : answer.getSubPackets()) if (!"text".equals(((XPacket) p).getElementName())) condition = ((XPacket) p).getElementName();
            throw new SASLErrorException(condition);
        }
        if (!"success".equals(answer.getElementName())) throw new SmackException("unexpected " + answer.getElementName());
        // The reader thread restarted its parser on <success/>; open the new stream.
        write(streamHeader());
        features = take();
        String bindId = nextId("bind");
        XPacket bind = (XPacket) request("<iq type='set' id='" + bindId + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>"
                + XMLElement.escape(resource) + "</resource></bind></iq>", bindId);
        XPacket jid = child(bind, "jid");
        user = jid != null ? jid.getText() : username + "@" + config.getServiceName() + "/" + resource;
        if (child(features, "session") != null && !config.isLegacySessionDisabled()) {
            String sessionId = nextId("session");
            request("<iq type='set' id='" + sessionId + "'><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></iq>", sessionId);
        }
        authenticated = true;
        for (ConnectionListener l : connectionListeners) l.authenticated(this);
        if (config.isSendPresence()) sendPacket(new Presence(Presence.Type.available));
        startPinger(socket);
    }

    @Override
    public void sendPacket(Packet packet) throws SmackException.NotConnectedException {
        if (!connected) throw new SmackException.NotConnectedException();
        fireInterceptors(packet);
        try {
            // The stanza is written and flushed on the caller's thread. Smack instead queues
            // outgoing stanzas for its writer thread.
            write(packet.toXML().toString());
        } catch (IOException e) {
            throw new SmackException.NotConnectedException();
        }
    }

    @Override
    public void disconnect() throws SmackException.NotConnectedException {
        boolean was = connected;
        // An orderly close: the reader takes the server's end of the stream for no error.
        connected = false;
        if (was) {
            try {
                write("<presence type='unavailable'/></stream:stream>");
            } catch (IOException e) {
                // the socket is closed below anyway
            }
        }
        shutdown();
        if (was) for (ConnectionListener l : connectionListeners) l.connectionClosed();
    }

    private void shutdown() {
        connected = false;
        authenticated = false;
        control.clear();
        waiting.clear();
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private String streamHeader() {
        return "<stream:stream to='" + XMLElement.escapeAttr(config.getServiceName()) + "' xmlns='jabber:client' "
                + "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
    }

    /** New reader, writer and parser on the current socket; writes the header and reads the server's. */
    private void openStream() throws IOException, XmlPullParserException {
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        parser.setInput(reader);
        write(streamHeader());
    }

    /** Next top-level element of the stream, skipping (and noting) a stream header. */
    private XPacket readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG && p.getDepth() == 1) {
                connectionID = p.getAttributeValue(null, "id");
            } else if (ev == XmlPullParser.START_TAG) {
                return XPacket.read(p, "jabber:client");
            } else if (ev == XmlPullParser.END_DOCUMENT || ev == XmlPullParser.END_TAG) {
                throw new IOException("stream closed by server");
            }
        }
    }

    private void readLoop(Socket mine, XmlPullParser p, Reader r) {
        try {
            while (true) {
                XPacket el = readElement(p);
                String name = el.getElementName();
                if (name.equals("message") || name.equals("presence") || name.equals("iq")) {
                    received(toPacket(el));
                } else if (name.equals("error")) {
                    // In this stub, a stream error ends the connection with a plain IOException
                    // that names only its first child. Smack parses the error and reports a
                    // StreamErrorException.
                    throw new IOException("stream error: " + (el.getSubPackets().isEmpty() ? "" : ((XPacket) el.getSubPackets().get(0)).getElementName()));
                } else {
                    // A new stream follows a SASL success: start a new document on the same reader.
                    if (name.equals("success")) p.setInput(r);
                    control.add(el);
                }
            }
        } catch (Exception e) {
            if (connected && socket == mine) {
                shutdown();
                for (ConnectionListener l : connectionListeners) l.connectionClosedOnError(e);
            }
        }
    }

    private void received(Packet packet) throws IOException {
        if (packet instanceof XPacket && "ping".equals(((XPacket) packet).getElementName()) && "get".equals(packet.getAttr("type"))) {
            write("<iq type='result' id='" + XMLElement.escapeAttr(packet.getPacketID()) + "'" + (packet.getFrom() != null ? " to='" + XMLElement.escapeAttr(packet.getFrom()) + "'" : "") + "/>");
            return;
        }
        BlockingQueue<Packet> q = packet.getPacketID() != null ? waiting.remove(packet.getPacketID()) : null;
        if (q != null) q.add(packet);
        else firePacketListeners(packet);
    }

    /** Sends an IQ and waits for the reply with the same id. */
    private Packet request(String xml, String id) throws SmackException, IOException {
        BlockingQueue<Packet> q = new LinkedBlockingQueue<>();
        waiting.put(id, q);
        write(xml);
        Packet reply;
        try {
            reply = q.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new SmackException(e);
        } finally {
            waiting.remove(id);
        }
        if (reply == null) throw new SmackException("no reply to " + id);
        if (reply.getError() != null) throw new SmackException(reply.getError().toString());
        return reply;
    }

    private XPacket take() throws SmackException {
        try {
            XPacket el = control.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (el == null) throw new SmackException(connected ? "no answer from server" : "connection closed");
            return el;
        } catch (InterruptedException e) {
            throw new SmackException(e);
        }
    }

    /** Pings every PingManager interval; a ping without reply counts as a lost connection. */
    private void startPinger(Socket mine) {
        int seconds = PingManager.getDefaultPingInterval();
        if (seconds <= 0) return;
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(seconds * 1000L);
                    if (!authenticated || socket != mine) return;
                    String id = nextId("ping");
                    request("<iq type='get' id='" + id + "'><ping xmlns='urn:xmpp:ping'/></iq>", id);
                }
            } catch (Exception e) {
                // A ping that fails or goes unanswered shuts the connection down and reports
                // connectionClosedOnError. Smack's PingManager instead tells its
                // PingFailedListeners and does not close the connection itself.
                if (connected && socket == mine) {
                    shutdown();
                    for (ConnectionListener l : connectionListeners) l.connectionClosedOnError(e);
                }
            }
        }, "xmpp-ping-" + getConnectionCounter());
        t.setDaemon(true);
        t.start();
    }

    private String nextId(String prefix) { return prefix + "_" + getConnectionCounter() + "_" + ids.incrementAndGet(); }

    private void write(String xml) throws IOException {
        synchronized (writeLock) {
            writer.write(xml);
            writer.flush();
        }
    }

    private static XPacket child(XPacket el, String name) {
        if (el != null) for (Packet p : el.getSubPackets()) if (name.equals(((XPacket) p).getElementName())) return (XPacket) p;
        return null;
    }

    /** Turns a received stanza tree into the packet type the app looks for. */
    static Packet toPacket(XPacket el) {
        Packet packet;
        XPacket payload = null;
        XPacket error = child(el, "error");
        if (el.getElementName().equals("message")) {
            Message m = new Message();
            for (Packet p : el.getSubPackets()) {
                XPacket x = (XPacket) p;
                String lang = x.getAttr("xml:lang");
                switch (x.getElementName()) {
                    case "body": m.addBody(lang, x.getText()); break;
                    case "subject": m.addSubject(lang, x.getText()); break;
                    case "thread": m.setThread(x.getText()); break;
                    case "error": break;
                    default: m.addExtension(toExtension(x));
                }
            }
            packet = m;
        } else if (el.getElementName().equals("presence")) {
            packet = new Presence(Presence.Type.available);
            for (Packet p : el.getSubPackets()) if (p != error) packet.addExtension(toExtension((XPacket) p));
        } else {
            for (Packet p : el.getSubPackets()) if (p != error && payload == null) payload = (XPacket) p;
            String ns = payload != null ? payload.getAttr("xmlns") : null;
            if ("vcard-temp".equals(ns)) packet = new VCard(payload);
            else if ("jabber:iq:roster".equals(ns)) packet = new RosterPacket(payload);
            else if ("jabber:iq:last".equals(ns)) packet = new LastActivity(payload);
            else if ("http://jabber.org/protocol/muc#admin".equals(ns)) packet = new MUCAdmin(payload);
            else if ("jabber:iq:register".equals(ns)) packet = new Registration(payload);
            else if ("jabber:iq:privacy".equals(ns)) packet = new Privacy(payload);
            else if ("proximity:muchistory".equals(ns)) {
                // A room's stored messages, each read as a received message.
                List<Packet> stored = payload.getSubPackets();
                for (int i = 0; i < stored.size(); i++) {
                    if ("message".equals(((XPacket) stored.get(i)).getElementName())) stored.set(i, toPacket((XPacket) stored.get(i)));
                }
                packet = payload;
            }
            else if ("jabber:iq:private".equals(ns)) {
                DefaultPacketExtension data = null;
                if (!payload.getSubPackets().isEmpty()) {
                    // As in Smack's DefaultPrivateData, values are child elements; the element's own text is the value "body".
                    data = (DefaultPacketExtension) toExtension((XPacket) payload.getSubPackets().get(0));
                    if (data.getBody() != null && !data.getBody().trim().isEmpty()) {
                        DefaultPacketExtension value = new DefaultPacketExtension("body", null);
                        value.setBody(data.getBody());
                        data.setBody(null);
                        data.addElement(value);
                    }
                }
                packet = new PrivateDataManager.PrivateDataResult(payload, data);
            } else packet = payload != null ? payload : new XPacket("iq");
        }
        if (packet == payload) {
            for (String k : new String[] {"id", "from", "to", "type"}) packet.addAttr(k, el.getAttr(k));
        } else {
            packet.getAttrs().putAll(el.getAttrs());
        }
        if (error != null) packet.setError(toError(error));
        return packet;
    }

    private static XMPPError toError(XPacket error) {
        String condition = "undefined-condition";
        String text = null;
        for (Packet p : error.getSubPackets()) {
            XPacket x = (XPacket) p;
            if (x.getElementName().equals("text")) text = x.getText();
            else condition = x.getElementName();
        }
        return new XMPPError(condition, error.getAttr("type"), text);
    }

    /** A child element of a message or presence: generic, or one of the typed extensions. */
    static PacketExtension toExtension(XPacket x) {
        String ns = x.getAttr("xmlns");
        String name = x.getElementName();
        DefaultPacketExtension e;
        if (name.equals("received") && DeliveryReceipt.NAMESPACE.equals(ns)) e = new DeliveryReceipt();
        else if (name.equals("delay") && DelayInformation.NAMESPACE.equals(ns)) e = new DelayInformation();
        else if (name.equals("nick") && Nick.NAMESPACE.equals(ns)) e = new Nick();
        else if (name.equals("x") && "http://jabber.org/protocol/muc#user".equals(ns)) e = new MUCUser();
        else e = new DefaultPacketExtension(name, null);
        e.getAttrs().putAll(x.getAttrs());
        // An empty element (<imagedata fullimageurl='...'/>) has no character data, as in Smack.
        e.setBody(x.getText() == null || x.getText().isEmpty() ? null : x.getText());
        for (Packet p : x.getSubPackets()) {
            XPacket c = (XPacket) p;
            if (c.getElementName().equals("vCard") && "vcard-temp".equals(c.getAttr("xmlns"))) e.addPacket(new VCard(c));
            else e.addElement(toExtension(c));
        }
        return e;
    }
}
