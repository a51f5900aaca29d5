/*
 * Binds the hosting activity to the XMPP service while it is in the foreground and winds the
 * connection down after the app leaves. start binds the service, marks foreground, reports the
 * screen and refreshes the connection status. The connection callback then starts XMPP, publishes
 * the binder and flushes actions queued while no binder existed. onPause unbinds at once if MyInfo
 * still reports a foreground activity; otherwise it schedules a DisconnectTask that waits for
 * unacknowledged packets before unbinding. The loader, action queue, last status, disconnect task
 * and most recently started instance are static and shared.
 */
package com.talletra.ai._legacy.ui.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.talletra.ai.R;
import com.talletra.ai._legacy.GCMReceiver;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.statemanager.StateManager;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.utils.AsyncTaskCompat;
import com.talletra.ai._legacy.xmpp.Dao;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used to encapsulate XMPP and scanner related logic
 * that is common across all the Activity classes.
 */
public class BaseProximityUtils {

    private static final String TAG = "BaseProximityUtils";

    /**
     * Only assigned here, so start always binds and onPause may unbind.
     */
    private boolean requireXMPP = true;
    /**
     * Set when the connection callback runs, including the path that skips setup, and cleared on
     * unbind or service disconnect. It gates startXMPP in start and unbinding in onPause and
     * stopAndUnbind.
     */
    private boolean mBound = false;

    /**
     * Set by onForeground when no binder exists yet; the connection callback then sends presence
     * and clears it.
     */
    private boolean shouldSendAvailable = false;

    /**
     * Shared by all instances and starts at 0 (disconnected). getConnectionStatus returns it while
     * no binder is held.
     */
    private static int lastStatus;

    /**
     * Only one background disconnect is kept; start, onBackground and onDestroy cancel it before
     * it can unbind.
     */
    private static DisconnectTask disconnectTask;
    // state manager retrieval
    public static StateManagerLoader stateManagerLoader;

    /**
     * Cached copy of the setting, compared in updateOffTheRadar so MyInfo is written only on
     * change.
     */
    private static boolean isOffTheRadar;

    /**
     * Must also be an Activity, since it is cast for binding, resources and strings.
     */
    private BaseProximityInterface activity;

    /**
     * Refreshed once by start when wakeUi is true, and by triggerUpdate.
     */
    public UIUpdater uiUpdater;
    // refreshed whenever the connection status is connected
    public UIUpdater connectionUiUpdater;

    // xmpp functionality
    public XMPPBinder xmppBinder = null;
    public ServiceConnection xmppServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // If the bind completes after this activity has left the foreground, the connection is
            // marked bound so a later unbind works. The binder is not stored, so XMPP is not
            // started and queued actions stay pending.
            if (!MyInfo.isInForeground(activity.getClass())) {
                // Don't go through the onServiceConnected steps if not in foreground
                activity.getTag();
                mBound = true;
                return;
            }

            // Any other binder type is ignored and mBound stays false.
            if (!(service instanceof XMPPBinder)) {
                activity.getTag();
                new StringBuilder().append("Incorrect XMPPBinder service: ").append(service.getClass());
                return;
            }
            activity.getTag();
            // We've bound to the XMPP service, cast the IBinder to get the binder
            xmppBinder = (XMPPBinder) service;
            // The order is: hand over the activity and loader, start XMPP, release messages,
            // publish the binder to StateManager, then mark bound and notify the host. The queue
            // is flushed only after xmppBinder is set, because sendPendingXMPPActions passes that
            // field to each action.
            xmppBinder.setActivity((Activity) activity);

            xmppBinder.setLoader(stateManagerLoader);
            xmppBinder.startXMPP(true);

            xmppBinder.releaseMessages();

            StateManager.setXMPPBinder(xmppBinder);
            StateManager.setXMPPBinder(xmppBinder);

            mBound = true;

            BaseProximityUtils.this.activity.onServiceConnected(xmppBinder);

            flushPendingXMPPActions(BaseProximityUtils.this);

            if (!isOffTheRadar()) {
                turnOnScanners();
            }

            // addXMPPAction finds its binder through liveUtils, so the presence goes through the
            // most recently started instance's binder or is queued.
            if (shouldSendAvailable) {
                addXMPPAction(new XMPPActions.SendPresenceAction());
                shouldSendAvailable = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            activity.getTag();
            mBound = false;
        }
    };


    /**
     * Runs on a Timer thread started by onBackground. Example: if the resource were 10, the task
     * would poll every 100 ms for up to 10000 ms while Dao reports unacknowledged packets, then
     * unbind. It returns without unbinding if it is cancelled or the app is in the foreground
     * again.
     */
    public class DisconnectTask extends TimerTask {
        private boolean cancelled = false;

        private DisconnectTask() {
        }

        @Override
        public boolean cancel() {
            // The flag lets a run already inside its polling loop notice cancellation, because
            // TimerTask.cancel does not stop a task that is running.
            cancelled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            /*
              In case of a disconnect we wait while there are packets not yet
              acked by the server, at most for the time configured via Android
              resources. We check every 100ms and then unbind the activity.
            */
            int timeout = ((Activity) activity).getResources().getInteger(R.integer.constants_background_xmpp_timeout_in_sec) * 1000; // in ms
            long startTime = System.currentTimeMillis();

            long sleepInterval = 100; // in ms
            while (System.currentTimeMillis() - startTime < timeout && Dao.hasUnAckedPackets()) {
                if (cancelled || MyInfo.isInForeground()) {
                    return;
                }
                try {
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached on timeout or once no packets remain unacknowledged, including at once when
            // none were pending. Both cases end with unbinding and releasing the shared loader.
            stopAndUnbindFor(BaseProximityUtils.this);
        }
    }

    /**
     * Only the first instance creates the static loader; start later resets it to the current
     * activity. The new instance becomes liveUtils immediately.
     */
    public BaseProximityUtils(BaseProximityInterface activity) {
        this.activity = activity;
        if (stateManagerLoader == null) {
            stateManagerLoader = new StateManagerLoader.DefaultStateManagerLoader((Activity)activity);
        }
        liveUtils = this;
    }

    private static String previousView;
    private static String previousPreviousView;
    /**
     * Sends a screen event with the two previous screen names, then shifts that history. Example:
     * after screens A then B, screen("C") reports C with previous B and previous-previous A,
     * leaving B and C as the history. Null names are ignored and do not shift the history.
     */
    public static void screen(String currentView) {
        if (currentView == null) {
            return;
        }
        AnalyticsUtils.screen(currentView, AnalyticsUtils.createPropertiesForPrevScreens(currentView, previousView, previousPreviousView));
        previousPreviousView = previousView;
        previousView = currentView;
    }

    private static final int REQUEST_ENABLE_BT = 127;

    public void onStart() {
        activity.getTag();
    }

    public void onStop() {
        activity.getTag();
    }

    private static BaseProximityUtils liveUtils;

    /**
     * Restarts only when another instance has become live since this one; a fresh instance is not
     * started from here, because its constructor already made it live.
     */
    public void onResume(Context context) {
        activity.getTag();
        if (liveUtils != this) {
            MyInfo.reinitMyInfoIfNeeded(context);
            start(context, true);
        }
    }

    public void start(Context context, boolean wakeUi) {
        activity.getTag();
        new StringBuilder().append("Start proc com.talletra.ai pid=").append(android.os.Process.myPid());

        stateManagerLoader.reset((Activity) activity);

        if(requireXMPP) {
            if (disconnectTask != null) {
                // if we have a disconnectTask going on
                // it might end up unbinding service so cancelling it.
                disconnectTask.cancel();
            }
            // BIND_AUTO_CREATE creates the service if needed. The binder arrives asynchronously in
            // xmppServiceConnection.
            Intent xmppIntent = new Intent((Activity)activity, ProximityXMPPService.class);
            ((Activity)activity).bindService(xmppIntent, xmppServiceConnection, Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
        }

        liveUtils = this;

        boolean isOffTheRadar = MyInfo.isOffTheRadar();
        updateOffTheRadar(context, isOffTheRadar);
        BaseProximityUtils.isOffTheRadar = isOffTheRadar;

        // Runs onForeground (state managers up, presence) only when MyInfo reports no foreground
        // activity; otherwise it just marks this activity.
        setInForeground();

        // send new analytics event for screen name
        screen(activity.getScreenName());

        if (wakeUi) {
            UIUpdater updater = uiUpdater;
            if (updater != null) {
                updater.updateOnce();
            }
        }

        // If a binder from an earlier bind is still held, XMPP is started here without waiting for
        // the connection callback.
        if (xmppBinder != null && mBound) {
            // start xmpp
            xmppBinder.startXMPP(true);
            xmppBinder.releaseMessages();
        }

        updateConnectionStatus();
    }

    public void onPause() {
        activity.getTag();
        MyInfo.setNotInForeground((Activity)activity);
        // This activity has just been removed, so the check tells whether the whole app is now
        // backgrounded or another activity remains in front.
        if (!MyInfo.isInForeground()) {
            onBackground();
        } else {
            if (requireXMPP && xmppServiceConnection != null && mBound) {
                unbindService(xmppServiceConnection);
                mBound = false;
                xmppBinder = null;
            }
        }
        activity.getTag();
    }

    private void onBackground() {
        AnalyticsUtils.trackImmediately("App Backgrounded");
        GCMReceiver.clearNonChatMessages();
        GCMReceiver.buildNotification((Activity) activity, true);

        if (!MyInfo.hasLoginCredentials()) {
            AnalyticsUtils.track("Minimized App Before Verifying");
        }

        MyInfo.setInForeground((Activity)activity); // Make sure we are currently in foreground
        MyInfo.setNotInForeground((Activity)activity);
        if (disconnectTask != null) {
            disconnectTask.cancel();
        }
        // Replaces any pending task and runs the new one immediately on a new Timer thread.
        disconnectTask = new DisconnectTask();
        new Timer().schedule(disconnectTask, 0);

        shutDownStateManagers();
    }

    private void turnOnScanners() {}

    private void turnOffScanners() {
    }

    /**
     * Without a binder, presence is deferred through shouldSendAvailable to the connection
     * callback.
     */
    private void onForeground() {
        startUpStateManagers();
        MyInfo.setInForeground((Activity)activity);

        if (xmppBinder == null) {
            shouldSendAvailable = true;
        } else {
            addXMPPAction(new XMPPActions.SendPresenceAction());
        }
        AnalyticsUtils.track("App Foregrounded");
    }

    private void setInForeground() {
        if (!MyInfo.isInForeground()) {
            onForeground();
        } else {
            MyInfo.setInForeground((Activity)activity);
        }
    }

    private AsyncTask<Void, Void, Void> createNewUploadPendingStreamsTask() {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                return null;
            }
        };
    }

    /**
     * Static queue of actions created while no binder was available. It is guarded by its own
     * monitor and drained by the next instance whose service connects.
     */
    private static final LinkedList<XMPPAction> pendingXmppActions = new LinkedList<XMPPAction>();

    private void addXMPPAction(XMPPAction action) {
        addXMPPAction(null, action);
    }

    /**
     * Builds the packet first, then delivers it to the given binder, else to the live instance's
     * binder, else to the queue. Queued actions already hold their packet, so flushing only calls
     * onXMPPReady.
     */
    public static void addXMPPAction(XMPPBinder xmppBinder, XMPPAction action) {
        action.setUpPacket();

        if (xmppBinder != null) {
            action.onXMPPReady(xmppBinder);
            return;
        }
        if (liveUtils != null) {
            xmppBinder = liveUtils.getXMPPBinder();
        }

        if (xmppBinder != null) {
            action.onXMPPReady(xmppBinder);
        } else {
            synchronized (pendingXmppActions) {
                pendingXmppActions.add(action);
            }
        }
    }

    /**
     * Delivers queued actions in insertion order while holding the lock, then empties the queue.
     */
    private void sendPendingXMPPActions() {
        synchronized (pendingXmppActions) {
            for (XMPPAction xmppAction : pendingXmppActions) {
                xmppAction.onXMPPReady(xmppBinder);
            }
            pendingXmppActions.clear();
        }
    }

    /**
     * Used by the disconnect task and onDestroy. It unbinds only if bound but releases the shared
     * loader in every case.
     */
    private void stopAndUnbind() {
        if (mBound && xmppServiceConnection != null) {
            unbindService(xmppServiceConnection);
            mBound = false;
            xmppBinder = null;
        }
        turnOffScanners();

        if (stateManagerLoader != null) {
            stateManagerLoader.release();
        }
    }

    /**
     * Activity.unbindService throws for a connection that is not registered. Exceptions are
     * printed and swallowed so teardown continues.
     */
    private void unbindService(ServiceConnection xmppServiceConnection) {
        try {
            ((Activity) activity).unbindService(xmppServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startUpStateManagers() {
        StateManager.startUp();
        StateManager.startUp();
    }

    private void shutDownStateManagers() {
        // state managers
        StateManager.shutDown();
        StateManager.shutDown();
    }

    public ChatViewStateManager getChatViewStateManager() {

        return stateManagerLoader.getChatViewStateManager();
    }

    /**
     * Without a binder, returns the last status recorded by updateConnectionStatus.
     */
    public int getConnectionStatus() {
        final XMPPBinder xmppBinder = getXMPPBinder();

        if (xmppBinder == null)  {
            return lastStatus;
        } else {
            return xmppBinder.connectionStatus;
        }
    }

    public ContactsStateManager getContactsStateManager() {

        return stateManagerLoader.getContactsStateManager();
    }

    public XMPPBinder getXMPPBinder() {

        return xmppBinder;
    }

    public ServiceConnection getXMPPConnection() {

        return xmppServiceConnection;
    }

    public boolean isAuthenticated() {
        if (getXMPPBinder() == null) {
            return false;
        }
        return getXMPPBinder().isAuthenticated();
    }

    public boolean isConnected() {
        if (getXMPPBinder() == null) {
            return false;
        }
        return getXMPPBinder().isConnected();
    }

    /**
     * Cancels any pending disconnect first, then unbinds at once.
     */
    public void onDestroy() {
        activity.getTag();
        if (disconnectTask != null) {
            disconnectTask.cancel();
        }
        stopAndUnbind();
    }

    /**
     * Returning from a launched activity marks this one foreground again, running onForeground if
     * the app had been backgrounded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setInForeground();
    }

    public boolean onConnectionStatusChange() {
        return updateConnectionStatus();
    }

    /**
     * Returns true only when the status differs from lastStatus; -1 is never stored and reports no
     * change. Example: with lastStatus 1 and status 3, the chat-history maps are cleared, the
     * upload task runs, connectionUiUpdater refreshes and the method returns true. A second call
     * with 3 refreshes the updater again and returns false.
     */
    public boolean updateConnectionStatus() {
        String connectionText = "Unknown";
        int status = getConnectionStatus();
        boolean changed = false;
        switch (status) {
            default:
                break;
            case 2: // authenticating
                connectionText = ((Activity)activity).getString(R.string.authenticating);
                break;
            case 4: // authentication failed
                connectionText = ((Activity)activity).getString(R.string.authentication_failed);
                break;
            case 3: //xmpp is connected
                if (lastStatus != 3) {
                    connectionText = ((Activity)activity).getString(R.string.connected);
                    ChatViewActivity.clearLastFetchedChatHistoryTimestampForOnlineSessionMap();
                    ChatViewActivity.clearFinishedFetchingChatHistoryMap(getContactsStateManager());

                    AsyncTaskCompat.executeParallel(createNewUploadPendingStreamsTask());
                } else {
                    connectionText = ((Activity)activity).getString(R.string.still_connected);
                }
                if (connectionUiUpdater != null) {
                    connectionUiUpdater.remoteUpdate();
                }
                break;
            case 1: // connecting
                connectionText = ((Activity)activity).getString(R.string.connecting);
                break;
            case 0: // disconnected
                connectionText = ((Activity)activity).getString(R.string.disconnected);
                break;
        }
        new StringBuilder().append("CONNECTION STATUS: ").append(connectionText);
        if (status != -1) {
            changed = lastStatus != status;
            lastStatus = status;
        }
        return changed;
    }

    public void triggerUpdate() {
        if (uiUpdater != null) {
            uiUpdater.remoteUpdate();
        }
    }

    /**
     * Writes the setting and switches the scanners only when the value differs from the cached
     * flag, then updates the cache.
     */
    public void updateOffTheRadar(Context context, boolean offTheRadar) {
        if (offTheRadar != isOffTheRadar) {
            new StringBuilder().append("Changing off the radar mode to: ").append(offTheRadar);
            MyInfo.setIsOffTheRadar(context, offTheRadar);
            if (offTheRadar) {
                turnOffScanners();
            } else {
                turnOnScanners();
            }
            isOffTheRadar = offTheRadar;
        }
    }

    // Statically accessible methods
    public static void flushPendingXMPPActions(BaseProximityUtils proximityUtils) {
        proximityUtils.sendPendingXMPPActions();
    }

    /**
     * Reflects MyInfo only as of the last start or updateOffTheRadar call.
     */
    public static boolean isOffTheRadar() {
        return isOffTheRadar;
    }

    public static BaseProximityInterface getActivity(BaseProximityUtils proximityUtils) {
        return proximityUtils.activity;
    }

    public static void turnOnScannersFor(BaseProximityUtils proximityUtils) {
        proximityUtils.turnOnScanners();
    }

    public static boolean getShouldSendAvailable(BaseProximityUtils proximityUtils) {
        return proximityUtils.shouldSendAvailable;
    }

    public static boolean setShouldSendAvailable(BaseProximityUtils proximityUtils, boolean shouldSendAvailable) {
        proximityUtils.shouldSendAvailable = shouldSendAvailable;
        return proximityUtils.shouldSendAvailable;
    }

    public static void addXMPPActionTo(BaseProximityUtils proximityUtils, XMPPAction xmppAction) {
        proximityUtils.addXMPPAction(xmppAction);
    }

    /**
     * Changes only the flag and never binds or unbinds. Setting it false while bound makes onPause
     * and stopAndUnbind skip the unbind.
     */
    public static boolean setBound(BaseProximityUtils proximityUtils, boolean bound) {
        proximityUtils.mBound = bound;
        return proximityUtils.mBound;
    }

    public static void stopAndUnbindFor(BaseProximityUtils proximityUtils) {
        proximityUtils.stopAndUnbind();
    }

}
