/*
 * Turns an incoming push intent into a user notification. processPush reads the alert text and the
 * extra key/value parameters from the bundle. It binds to the XMPP service and polls for up to
 * 7500 ms until the sender's contact, name or group roster and the message packet are available
 * locally. It then fills a PendingMessage and appends it to a static list that persists across
 * pushes. buildNotification summarizes that list (sender count, last seven lines, target screen),
 * and sendNotification posts one notification under a fixed id, using the channel id that
 * createNotificationChannel stored in preferences.
 */
package com.talletra.ai._legacy;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.StateManagerLoader;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.GroupAvatarHelper;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives Push notifications and processes them to be shown to the user.
 */

@Deprecated
public class GCMReceiver extends IntentService {

    /**
     * Also names the IntentService worker thread through the constructor.
     */
    private static final String TAG = GCMReceiver.class.getSimpleName();
    /**
     * Prefix for every channel this class creates; createNotificationChannel deletes any channel
     * whose id starts with it before adding a new one with a timestamp suffix.
     */
    private static final String CHANNEL_PREF_ID = "CHANNEL_PUSH_CHANNEL_ID";

    // Maximum time allowed before background XMPP call times out.
    public static final int PUSH_XMPP_TIMEOUT_IN_MILLIS = 7500;
    /**
     * Every post uses this id, so each new notification replaces the previous one instead of
     * stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Shared by all pushes and by the static clear methods; entries pile up until cleared, and the
     * last entry is always the newest, which buildNotification treats as the one to show.
     */
    private static List<PendingMessage> pendingMessages = new ArrayList<>();
    /**
     * Packet ids that already produced a notification; processPush checks it to drop repeats, and
     * entries are only ever added.
     */
    private static List<String> notifiedPackets = new LinkedList();

    /**
     * Set by countContacts when any earlier pending entry has no sender JID; buildNotification
     * then uses the app name as title and opens the chats tab.
     */
    private static boolean pendingMessageFromAppNotContact;
    /**
     * Set by getHistory when an entry in the shown window has no display name; it keeps its
     * previous value when getHistory is called with names already required.
     */
    private static boolean pendingMessageFromContactWithNoName;
    /**
     * Reset to true on each countContacts call and cleared when the newest chat message follows an
     * earlier chat message from the same sender; sendNotification raises priority only while it is
     * true.
     */
    private static boolean shouldShowHeadsUpNotificationForMessage;

    /**
     * Created per push in processPush and released and nulled in releaseForExit; it must exist
     * before binding because onServiceConnected hands it to the binder.
     */
    private StateManagerLoader.DefaultStateManagerLoader loader;
    /**
     * Written by the connection callback on the main thread while processPush polls it from the
     * worker thread.
     */
    private XMPPBinder xmppBinder;
    /**
     * Reference point for xmppTimedOut; waitForXMPPBinder sets it and processPush resets it before
     * its contact polling, so each phase gets its own budget.
     */
    private Date startXMPPTime;
    /**
     * Becomes true in onServiceConnected; releaseForExit unbinds only when it is true.
     */
    private boolean mBound = false;

    public GCMReceiver() {
        super(TAG);
    }

    /**
     * On connection stores the binder, gives it the loader and starts XMPP; waitForXMPPBinder
     * keeps polling until this binder reports alive and authenticated.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            xmppBinder = (XMPPBinder) binder;
            xmppBinder.setLoaderIfNeeded(loader);
            xmppBinder.startXMPP(true);

            // A presence action is queued only while the app is in the background.
            if (!MyInfo.isInForeground()) {
                BaseProximityUtils.addXMPPAction(xmppBinder, new XMPPActions.SendPresenceAction());
            }
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    /**
     * One queued notification line built from a push; positive type values mark chat messages
     * (clearMessagesFor removes only those), negative values mark other events
     * (clearNonChatMessages removes those), and the default 0 is touched by neither.
     */
    public class PendingMessage {

        public static final int PENDING_MESSAGE_TYPE_JID_REQUEST = -2;
        public static final int PENDING_MESSAGE_TYPE_JID_ACCEPTED = -5;

        // types of chat messages
        public static final int PENDING_MESSAGE_TYPE_CHAT_MESSAGE = 1;
        public static final int PENDING_MESSAGE_TYPE_GROUP_CHAT_MESSAGE = 2;
        public static final int PENDING_MESSAGE_TYPE_CHAT_REQUEST = -14;
        public static final int PENDING_MESSAGE_TYPE_UNREAD_MESSAGES_OR_MENTION = -13;

        public static final int PENDING_MESSAGE_TYPE_NEARBY_REACTIVATION = -6;
        public static final int PENDING_MESSAGE_TYPE_NEARBY_THRESHOLD = -7;
        public static final int PENDING_MESSAGE_TYPE_FRIEND_NEARBY = -8;
        public static final int PENDING_MESSAGE_TYPE_FRIEND_WAVE = -9;

        public static final int PENDING_MESSAGE_TYPE_FRIEND_JOINED_MESSAGE = -1;
        public static final int PENDING_MESSAGE_TYPE_NEW_SEEN_USERS = -4;
        public static final int PENDING_MESSAGE_TYPE_KEEPALIVE = -3;

        public static final int PENDING_MESSAGE_TYPE_ADDED_YOU_BUT_NO_PUSH_PERMISSION = -16;

        /**
         * True when the push has no sender or the sender is the user; getHistory then shows the
         * text without a name prefix.
         */
        public boolean isPlaceHolderContact;
        /**
         * Circular, resized avatar; used as the large icon only when one sender is pending and
         * every entry has a name.
         */
        public Bitmap avatar;
        public int type = 0;
        public String fromDisplayName;
        /**
         * Filled only when the sender's contact was found; a null here makes countContacts treat
         * the entry as coming from the app.
         */
        public String fromJID;
        public String message;
        public String packetID;
    }

    public static XMPPBinder getXmppBinder(GCMReceiver receiver) {
        return receiver.xmppBinder;
    }

    /**
     * Returns the binder it was given so the call can be used inline.
     */
    public static XMPPBinder setXmppBinder(GCMReceiver receiver, final XMPPBinder xmppBinder) {
        receiver.xmppBinder = xmppBinder;
        return xmppBinder;
    }

    /**
     * Returns without posting when nothing is pending. Example: pending entries from A, A, B give
     * two senders, so lines are prefixed with names, the title is the app name, the summary
     * reports 3 messages from 2 people and tapping opens the chats tab.
     */
    public static void buildNotification(final Context context, boolean quietMode) {
        if (pendingMessages.size() == 0) {
            return;
        }

        // Must run before getHistory and sendNotification because it sets the static flags they
        // read.
        int numUniqueContacts = countContacts();
        // Name prefixes are needed when more than one sender or any app entry is present;
        // getHistory may still switch them on itself.
        List<String> history = getHistory(pendingMessageFromAppNotContact || (numUniqueContacts > 1));

        Uri sound = getSound(context);
        if (pendingMessages.size() == 0) {
            return;
        }

        // Many messages sent consecutively but only show the very last message.
        PendingMessage lastMessage = pendingMessages.get(pendingMessages.size() - 1);

        Intent targetNotificationIntent;
        Bitmap icon = null;
        String title = null;
        String message = null;
        String tickerMessage;
        String summary;

        // The newest sender is always put in the set, even when null, so this branch means exactly
        // one sender.
        if (numUniqueContacts <= 1) {
            // Only messages from one person.

            if (pendingMessages.size() > 1) {
                // Example: four pending entries pass 4 into the plural string.
                summary = context.getResources().getString(R.string.notification_new_messages, pendingMessages.size());
            } else {
                summary = context.getResources().getString(R.string.notification_new_message);
            }

            if (pendingMessageFromAppNotContact) {
                targetNotificationIntent = new Intent(context, com.talletra.ai.main_screen.MainActivity.class);
                targetNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                targetNotificationIntent.putExtra("proximity.fragment_view", "chats");
                tickerMessage = context.getResources().getString(R.string.app_name);
                title = tickerMessage;
                message = lastMessage.message;
            } else {
                // The newest entry's type picks the screen opened on tap.
                switch (lastMessage.type) {
                    case PendingMessage.PENDING_MESSAGE_TYPE_GROUP_CHAT_MESSAGE:
                    case PendingMessage.PENDING_MESSAGE_TYPE_CHAT_MESSAGE:
                    case PendingMessage.PENDING_MESSAGE_TYPE_UNREAD_MESSAGES_OR_MENTION:
                    case PendingMessage.PENDING_MESSAGE_TYPE_CHAT_REQUEST:
                    case PendingMessage.PENDING_MESSAGE_TYPE_FRIEND_WAVE:
                    case PendingMessage.PENDING_MESSAGE_TYPE_FRIEND_JOINED_MESSAGE:
                    case PendingMessage.PENDING_MESSAGE_TYPE_JID_ACCEPTED:
                        // Chat types open that conversation by JID; without a JID they fall back
                        // to the main screen.
                        if (lastMessage.fromJID != null) {
                            targetNotificationIntent = new Intent(context, com.talletra.ai.chatview.activity.ChatViewActivity.class);
                            targetNotificationIntent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", lastMessage.fromJID);
                        } else {
                            targetNotificationIntent = new Intent(context, com.talletra.ai.main_screen.MainActivity.class);
                        }
                        break;

                    case PendingMessage.PENDING_MESSAGE_TYPE_ADDED_YOU_BUT_NO_PUSH_PERMISSION:
                        targetNotificationIntent = new Intent(context, com.talletra.ai.main_screen.MainActivity.class);
                        targetNotificationIntent.putExtra("proximity.fragment_view", "friends");
                        break;

                    default:
                        targetNotificationIntent = new Intent(context, com.talletra.ai.main_screen.MainActivity.class);
                        break;
                }

                // These flags bring an existing activity instance forward instead of stacking a
                // new one.
                targetNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // When some entry lacks a name, the app name becomes the title and no avatar is
                // shown.
                if (pendingMessageFromContactWithNoName) {
                    tickerMessage = context.getResources().getString(R.string.app_name);
                    title = tickerMessage;
                    message = lastMessage.message;
                } else {
                    title = lastMessage.fromDisplayName;
                    icon = lastMessage.avatar;
                    message = lastMessage.message;
                }
            }
        } else {
            // Several senders always open the chats tab; message stays null here, so
            // sendNotification shows the summary as content text.
            targetNotificationIntent = new Intent(context, com.talletra.ai.main_screen.MainActivity.class);
            targetNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            targetNotificationIntent.putExtra("proximity.fragment_view", "chats");
            tickerMessage = context.getResources().getString(R.string.app_name);
            title = tickerMessage;
            // Example: five entries from three senders format the string with 5 and 3.
            summary = String.format(context.getResources().getString(R.string.notification_new_messages_multiple_people), pendingMessages.size(), numUniqueContacts);
        }

        // Normal mode passes the ticker, sound and vibration; quiet mode drops all three but keeps
        // the LED, and sendNotification also skips the priority raise.
        if (!quietMode) {
            sendNotification(context, targetNotificationIntent, title, message, history, summary,
                    context.getResources().getString(R.string.ticker_notification_new_message_from, lastMessage.fromDisplayName),
                    sound, icon, true, true, quietMode);
        } else {
            sendNotification(context, targetNotificationIntent, title, message, history, summary, null, null,
                    icon, true, false, true);
        }

    }

    /**
     * Only empties the queue; a posted notification stays until it is cancelled or replaced.
     */
    public static void clearAllMessages() {
        pendingMessages.clear();
    }

    /**
     * Removes chat entries (type above zero) whose sender matches either the JID or the public
     * token; entries without a JID and non-chat entries stay queued.
     */
    public static void clearMessagesFor(String jid, String fromPublicToken) {
        Iterator<PendingMessage> iterator = pendingMessages.iterator();

        while (iterator.hasNext()) {
            PendingMessage pendingMessage = iterator.next();
            if ( pendingMessage.fromJID != null && pendingMessage.type > 0) {
                if (pendingMessage.fromJID.equals(jid) || pendingMessage.fromJID.equals(fromPublicToken))
                    iterator.remove();
            }
        }
    }

    /**
     * Removes entries with negative types; chat entries and type 0 entries stay.
     */
    public static void clearNonChatMessages() {
        Iterator<PendingMessage> iterator = pendingMessages.iterator();

        while (iterator.hasNext()) {
            PendingMessage pendingMessage = iterator.next();
            if (pendingMessage.type < 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Cancels all of this app's notifications; any exception is printed and ignored.
     */
    public static void clearNotificationsBar(final Activity activity) {
        try {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-empty queue, since it reads the last entry directly. Example: chat entries
     * from A, B, A give the set {A, B}, so it returns 2, and heads-up is cleared because an
     * earlier chat from A is still pending.
     */
    private static int countContacts() {

        shouldShowHeadsUpNotificationForMessage = true;
        // Both flags are recomputed on every call so state from an earlier build does not leak.
        pendingMessageFromAppNotContact = false;

        Set<String> distinctContacts = new HashSet<>();

        int totalPendingMessages = pendingMessages.size();
        PendingMessage lastMessage = pendingMessages.get(totalPendingMessages - 1);

        // A null sender is still added and counts as one contact.
        distinctContacts.add(lastMessage.fromJID);

        // Only a chat-type newest entry can suppress the heads-up; other types just count senders.
        if (lastMessage.type > 0) {

            // If the last message belongs to a chat that already has earlier pending chat
            // messages, the heads up notification is not shown.
            for (int i = 0; i <= totalPendingMessages - 2; i++) {
                PendingMessage pendingMessage = pendingMessages.get(i);
                if (pendingMessage.fromJID != null) {
                    distinctContacts.add(pendingMessage.fromJID);
                    if (pendingMessage.type > 0 && pendingMessage.fromJID.equals(lastMessage.fromJID)) {
                        shouldShowHeadsUpNotificationForMessage = false;
                    }
                } else {
                    pendingMessageFromAppNotContact = true;
                }
            }
        } else {
            for (int i = 0; i <= totalPendingMessages - 2; i++) {
                PendingMessage pendingMessage =
                        pendingMessages.get(i);
                if (pendingMessage.fromJID != null) {
                    distinctContacts.add(pendingMessage.fromJID);
                } else {
                    pendingMessageFromAppNotContact = true;
                }
            }
        }

        return distinctContacts.size();
    }

    /**
     * Deletes every earlier channel with the prefix and creates a fresh high-importance one, so
     * the current settings take effect under a new id.
     */
    public static void createNotificationChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        List<NotificationChannel> channelList = manager.getNotificationChannels();
        for(NotificationChannel c : channelList) {
            if(c.getId().startsWith(CHANNEL_PREF_ID)) {
                manager.deleteNotificationChannel(c.getId());
            }
        }

        // The current time in milliseconds makes each new id differ from the ones just deleted.
        String channelId = CHANNEL_PREF_ID + "_" + System.currentTimeMillis();

        CharSequence name = context.getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(channelId, name, importance);

        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build();

        manager.createNotificationChannel(channel);

        // sendNotification reads the channel id back under this same key.
        PreferenceUtils.setStringPreference(context, "notification_channel_id", channelId);
    }

    public static StateManagerLoader.DefaultStateManagerLoader getLoader(GCMReceiver receiver) {
        return receiver.loader;
    }

    public static boolean setBound(GCMReceiver receiver, final boolean bound) {
        receiver.mBound = bound;
        return bound;
    }

    /**
     * Retrieve most recent messages for a user.
     */
    private static List<String> getHistory(boolean showDisplayName) {
        List<String> messages = new ArrayList<>(7);
        int index = 0;
        if (pendingMessages.size() <= 7) {
            index = 0;
        } else {
            index = pendingMessages.size() - 7;
        }

        // When names are not already required, one nameless entry in the window switches them on
        // and sets the static flag.
        if (!showDisplayName) {
            pendingMessageFromContactWithNoName = false;
            for (int i = index; i < pendingMessages.size(); i++) {
                PendingMessage pendingMessage = pendingMessages.get(i);
                if (pendingMessage.fromDisplayName == null) {
                    pendingMessageFromContactWithNoName = true;
                    showDisplayName = true;
                    break;
                }
            }
        }

        for (int i = index; i < pendingMessages.size(); i++) {
            PendingMessage pendingMessage = pendingMessages.get(i);
            // Placeholder and nameless entries show only their text, even when names are on.
            if (showDisplayName
                    && !pendingMessage.isPlaceHolderContact
                    && pendingMessage.fromDisplayName != null) {
                messages.add(pendingMessage.fromDisplayName + ": " + pendingMessage.message);
            } else {
                messages.add(pendingMessage.message);
            }
        }
        return messages;
    }

    /**
     * Maps six stored hex strings to named colors; null, empty or "ffffff" give white and any
     * other value gives transparent.
     */
    private static int getLEDColor(Context context) {
        String hexColor = PreferenceUtils.getStringPreference(context, context.getResources().getString(R.string.constants_alert_notification_led_color));
        if (hexColor != null && !hexColor.equals("") && !hexColor.equals("ffffff")) {
            if (hexColor.equals("0000ff")) {
                return Color.BLUE;
            } else if (hexColor.equals("00ff00")) {
                return Color.GREEN;
            } else if (hexColor.equals("ff0000")) {
                return Color.RED;
            } else if (hexColor.equals("ffff00")) {
                return Color.YELLOW;
            } else if (hexColor.equals("ff00ff")) {
                return Color.MAGENTA;
            } else if (hexColor.equals("00ffff")) {
                return Color.CYAN;
            } else {
                return Color.TRANSPARENT;
            }
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Uses the stored sound URI when present, otherwise the system default notification sound.
     */
    public static Uri getSound(Context context) {
        String uriFileString = PreferenceUtils.getStringPreference(context, context.getResources().getString(R.string.constants_alert_sound_key));
        Uri sound;
        if (uriFileString != null && !uriFileString.equals("")) {
            sound = Uri.parse(uriFileString);
        } else {
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return sound;
    }

    /**
     * A null packet id counts as received, so the wait loop does not block on the message.
     */
    private boolean hasReceivedMessage(ChatViewStateManager stateManager, String packetID) {
        if (packetID == null) {
            return true;
        }
        return stateManager.hasMessage(packetID);
    }

    /**
     * Reads a JSON array of alternating keys and values. Example: ["type","1","packet_id","p"]
     * gives {type=1, packet_id=p}; null input gives an empty map, and a JSON error keeps the pairs
     * read before it.
     */
    private HashMap<String, String> parseExtras(final String extraString) {
        if (extraString == null) {
            HashMap<String, String> extraNotifyBubbleParams = new HashMap<>();
            return extraNotifyBubbleParams;
        }
        HashMap<String, String> extras = new HashMap<>();
        try {
            JSONArray array = (JSONArray) new JSONTokener(extraString).nextValue();

            // The array holds alternating keys and values.
            for (int i = 0; i < array.length(); i += 2) {
                extras.put(array.getString(i), array.getString(i + 1));
            }

        } catch (JSONException e) {

        }

        return extras;
    }

    /**
     * Runs on the worker thread and blocks it while polling; every return after binding goes
     * through releaseForExit so the loader is released and the service unbound.
     */
    private void processPush(final Bundle bundle) {
        String extra = bundle.getString("extra");
        // Pushes without an extra payload end here before anything is bound.
        if (TextUtils.isEmpty(extra))
            return;
        String alertTitle = null;
        String alertBody = null;
        String alert = null;
        try {
            // The alert is either an object with title and body or a plain string, where "none"
            // means no text; parse errors are printed and leave the fields null.
            JSONObject jsonObj = new JSONObject(bundle.getString("extra"));
            Object alertObj = jsonObj.get("alert");
            if (alertObj instanceof JSONObject) {
                JSONObject jsonData = (JSONObject) alertObj;
                alertTitle = jsonData.getString("title");
                alertBody = jsonData.getString("body");
            } else if (alertObj instanceof String) {
                alert = (String) alertObj;

                if ("none".equals(alert)) {
                    alert = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final PendingMessage pendingMessage = new PendingMessage();
        // The object form is used only when both title and body are non-empty; otherwise the plain
        // alert string becomes the text.
        if (!TextUtils.isEmpty(alertTitle) && !TextUtils.isEmpty(alertBody)) {
            pendingMessage.fromDisplayName = alertTitle;
            pendingMessage.fromDisplayName = AndroidUtil.removeIncorrectNewLineSymbols(pendingMessage.fromDisplayName);
            pendingMessage.fromDisplayName = AndroidUtil.fixIncorrectDoubleQuotes(pendingMessage.fromDisplayName);
            pendingMessage.message = alertBody;
            pendingMessage.message = AndroidUtil.removeIncorrectNewLineSymbols(pendingMessage.message);
            pendingMessage.message = AndroidUtil.fixIncorrectDoubleQuotes(pendingMessage.message);
        } else {
            pendingMessage.message = alert;
            pendingMessage.message = AndroidUtil.removeIncorrectNewLineSymbols(pendingMessage.message);
            pendingMessage.message = AndroidUtil.fixIncorrectDoubleQuotes(pendingMessage.message);
        }
        // Pushes with no text stop here, still before binding.
        if (TextUtils.isEmpty(pendingMessage.message))
            return;

        final HashMap<String, String> extraNotifyBubbleParams = parseExtras(bundle.getString("apns_extra"));

        // The packet id drives both the wait for the message and duplicate suppression.
        String packetID = null;
        if (extraNotifyBubbleParams != null && extraNotifyBubbleParams.containsKey("packet_id")) {
            packetID = extraNotifyBubbleParams.get("packet_id");
        }

        loader = new StateManagerLoader.DefaultStateManagerLoader(this);

        Intent xmppIntent = new Intent(this, ProximityXMPPService.class);
        // Binding returns at once; onServiceConnected later fills xmppBinder on the main thread
        // while this thread waits below.
        bindService(xmppIntent, serviceConnection, BIND_AUTO_CREATE);

        // Its result is ignored; after a timeout processing continues with whatever contact data
        // is already stored locally.
        waitForXMPPBinder();

        // The sender JID has its resource part stripped before any lookup or comparison.
        String fromUserGCMreceived = ProximityXMPPService.strip_resource(bundle.getString("fromjid"));

        ContactObj contactOfInterest = null;

        if (!TextUtils.isEmpty(fromUserGCMreceived)) {
            contactOfInterest = loader.getContactsStateManager().getContactByJIDOrPublicToken(fromUserGCMreceived);

            // Restarts the timeout so the polling below gets a full 7500 ms of its own.
            startXMPPTime = new Date();
            boolean accessibilitySet = false;
            boolean nameSet = false;
            boolean messageReceived = false;
            ChatViewStateManager stateManager = loader.getChatViewStateManager();
            if (xmppBinder != null && xmppBinder.isConnected()) {
                // Loop until the required condition is met, or the XMPP process times out (fails).
                while (contactOfInterest == null && !ProximityXMPPService.isGroupJID(fromUserGCMreceived) && !xmppTimedOut()) {
                    contactOfInterest = loader.getContactsStateManager().getContactByJIDOrPublicToken(fromUserGCMreceived);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            if (null != contactOfInterest) {
                // High volume channels skip the second wait entirely.
                boolean isHVC = contactOfInterest.isHighVolumeChannel();

                if (!isHVC) {
                    boolean isTypedChat = false;
                    if (pendingMessage.message != null) {
                        // Reaction texts are treated as already received, so they do not wait for
                        // the packet.
                        isTypedChat = pendingMessage.message.contains("reacted with") && pendingMessage.message.contains("to your message");
                    }

                    // Loop until the required condition is met, or the XMPP process times out (fails).
                    while (!xmppTimedOut()) {
                        messageReceived = isTypedChat || hasReceivedMessage(stateManager, packetID);
                        if (contactOfInterest.isSoloChat()) {
                            nameSet = contactOfInterest.getFirstNameOrNull() != null;
                            if (!nameSet && xmppBinder != null) {
                                xmppBinder.lookupVCard(fromUserGCMreceived);
                            }
                        } else {
                            accessibilitySet = contactOfInterest.isPublicChannel() || contactOfInterest.getGroupRosterCount() != 0;
                            if (!accessibilitySet) {
                                XMPPActions.GetGroupRosterAction action = new XMPPActions.GetGroupRosterAction(contactOfInterest);
                                BaseProximityUtils.addXMPPAction(xmppBinder, action);
                            }
                        }
                        // Only one of the two flags is updated per contact kind, so that flag
                        // together with the packet decides when waiting stops.
                        if (messageReceived && (nameSet || accessibilitySet)) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        //If already notified for the same packet ID.
        if (packetID != null) {
            if (notifiedPackets.contains(packetID)) {
                releaseForExit();
                return;
            } else {
                notifiedPackets.add(packetID);
            }
        }

        if (extraNotifyBubbleParams != null && extraNotifyBubbleParams.containsKey("type")) {
            // Absent type leaves 0, which falls to the default branch below.
            pendingMessage.type = Integer.parseInt(extraNotifyBubbleParams.get("type"));
        }

        pendingMessage.packetID = packetID;
        // The JID is stored only for resolved contacts; a push's own title wins over the contact's
        // display name.
        if (contactOfInterest != null) {
            pendingMessage.fromJID = fromUserGCMreceived;
            if (pendingMessage.fromDisplayName == null) {
                pendingMessage.fromDisplayName = contactOfInterest.getDisplayableName();
            }
        }
        // Pushes from another user get an avatar; pushes with no sender or from the user
        // themselves become app-branded placeholder entries.
        if (!TextUtils.isEmpty(fromUserGCMreceived) && !fromUserGCMreceived.equals(MyInfo.getMyJID()) && !fromUserGCMreceived.equals(MyInfo.getMyPublicToken())) {
            if (contactOfInterest != null) {
                pendingMessage.avatar = contactOfInterest.getSquareAvatar();
                // Without a stored avatar, solo chats get a rounded placeholder and groups get a
                // composed group avatar.
                if (pendingMessage.avatar == null) {
                    if (contactOfInterest.isSoloChat()) {
                        int cornerRadius = (int) getResources().getDimension(R.dimen.user_avatar_corner_radius);
                        pendingMessage.avatar = contactOfInterest.getPlaceholderAvatar(this, null);
                        pendingMessage.avatar = ImageUtils.roundCorners(pendingMessage.avatar, cornerRadius);
                    } else {
                        if (loader != null && loader.getContactsStateManager() != null) {
                            pendingMessage.avatar = GroupAvatarHelper.getGroupAvatar(this, contactOfInterest, loader.getContactsStateManager());
                        }
                    }
                }
                // Every resolved avatar is resized for the notification and cropped to a circle.
                pendingMessage.avatar = ImageUtils.resizeNotificationIconIfNeeded(getApplicationContext(), pendingMessage.avatar);
                pendingMessage.avatar = ImageUtils.getCircularBitmap(pendingMessage.avatar);
            }
        } else {
            pendingMessage.isPlaceHolderContact = true;
            pendingMessage.fromDisplayName = getString(R.string.app_name);
            pendingMessage.avatar = null;
        }
        // The type decides whether the entry is queued, whether a notification is built, and
        // whether quiet mode applies.
        switch (pendingMessage.type) {
            case PendingMessage.PENDING_MESSAGE_TYPE_UNREAD_MESSAGES_OR_MENTION:
            case PendingMessage.PENDING_MESSAGE_TYPE_CHAT_REQUEST:
            case PendingMessage.PENDING_MESSAGE_TYPE_FRIEND_WAVE:
            case PendingMessage.PENDING_MESSAGE_TYPE_CHAT_MESSAGE:
            case PendingMessage.PENDING_MESSAGE_TYPE_GROUP_CHAT_MESSAGE:
                // Chat-like pushes are dropped, not queued, when the main screen is showing or the
                // open chat is this sender's.
                ContactObj whoToWaitFor = ChatViewActivity.getShowingContact();
                //If Main Activity or chat for contact is in foreground no need to show notification.
                if (MyInfo.isInForeground(com.talletra.ai.main_screen.MainActivity.class) || (MyInfo.isInForeground(com.talletra.ai.chatview.activity.ChatViewActivity.class) && contactOfInterest != null && contactOfInterest.equals(whoToWaitFor))) {
                    releaseForExit();
                    return;
                } else {
                    pendingMessages.add(pendingMessage);
                    boolean quietMode = MyInfo.isInForeground(com.talletra.ai.main_screen.MainActivity.class);
                    buildNotification(GCMReceiver.this, quietMode);
                    releaseForExit();
                    return;
                }
            // Contact requests are always queued and notified, quiet while the main screen is
            // showing.
            case PendingMessage.PENDING_MESSAGE_TYPE_JID_REQUEST:
                pendingMessages.add(pendingMessage);
                boolean quietMode = MyInfo.isInForeground(com.talletra.ai.main_screen.MainActivity.class);
                buildNotification(GCMReceiver.this, quietMode);
                releaseForExit();
                return;
            case PendingMessage.PENDING_MESSAGE_TYPE_JID_ACCEPTED:
                // When a contact exists and its status value is not 2, the acceptance is first
                // passed to the binder, then notified loudly.
                if (contactOfInterest != null) {
                    if (contactOfInterest.getContactOrMembershipStatus() != 2 && xmppBinder != null) {
                        xmppBinder.processContactRequestResponse(fromUserGCMreceived, fromUserGCMreceived, true, contactOfInterest);
                    }
                }
                pendingMessages.add(pendingMessage);
                boolean qm = false;
                buildNotification(GCMReceiver.this, qm);
                releaseForExit();
                return;

            // Keep-alive pushes show no notification.
            case PendingMessage.PENDING_MESSAGE_TYPE_KEEPALIVE:
                releaseForExit();
                return;


            // Any other type, including 0, is queued and notified with sound and vibration.
            default:
                pendingMessages.add(pendingMessage);
                buildNotification(GCMReceiver.this, false);
                releaseForExit();
                return;
        }
    }

    /**
     * Releases the per-push loader and unbinds only when the connection was established.
     */
    private void releaseForExit() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (mBound) {
            unbindService(serviceConnection);
        }
    }

    @SuppressWarnings("unused")
    private ContactObj reloadContact(final ContactObj contactObj) {
        return loader.getContactsStateManager().reload(contactObj);
    }

    /**
     * Builds and posts the single app notification from prepared fields; led, vibrate and
     * quietMode are independent switches.
     */
    private static void sendNotification(final Context context, Intent targetNotificationIntent, String title,
                                         String message, List<String> history, String summary,
                                         String ticker, Uri sound, Bitmap icon, boolean led,
                                         boolean vibrate, boolean quietMode) {

        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Must already be stored by createNotificationChannel, since the builder attaches the
        // notification to this channel.
        String channelId = PreferenceUtils.getStringPreference(context, "notification_channel_id");

        Notification.Builder builder = new Notification.Builder(context, channelId);
        builder.setAutoCancel(true);

        if (title != null || message != null) {

            NotificationCompat.InboxStyle notification = new NotificationCompat.InboxStyle();
            for (String historyMessage : history) {
                notification.addLine(historyMessage);
            }

            notification.setSummaryText(summary);
            // A single pending entry shows its own text; several show the summary.
            if (pendingMessages.size() == 1) {
                builder.setContentText(message);
            } else {
                builder.setContentText(summary);
            }
            builder.setContentTitle(title);
        }

        // Sound and vibration also honour user settings that default to enabled.
        if (sound != null && soundAllowed(context)) {
            builder.setSound(sound);
        }

        if (ticker != null) {
            builder.setTicker(ticker);
        }

        if (led) {
            // LED blinks on for 1000 ms and off for 3000 ms.
            builder.setLights(getLEDColor(context), 1000, 3000);
        }

        if (vibrate && vibrateAllowed(context)) {
            // No delay, then a 300 ms vibration.
            long[] vibratePattern = {0, 300};
            builder.setVibrate(vibratePattern);
        }

        // Scales the icon to the platform large-icon size unless it already matches exactly.
        if (icon != null) {
            Resources res = context.getResources();
            int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
            int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);

            if (icon.getWidth() == width &&
                    icon.getHeight() == height) {
                builder.setLargeIcon(icon);
            } else {
                builder.setLargeIcon(Bitmap.createScaledBitmap(icon, width, height, false));
            }
        }

        builder.setSmallIcon(R.drawable.ic_launcher_white);
        builder.setColor(Color.parseColor("#101010"));

        if (targetNotificationIntent != null) {
            PendingIntent retIntent;
            // Android 12 and later require a mutability flag; request code 1 with update-current
            // reuses one PendingIntent and replaces its extras with the newest target.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                retIntent = PendingIntent.getActivity(context, 1, targetNotificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                retIntent = PendingIntent.getActivity(context, 1, targetNotificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(retIntent);
        }

        // High priority is used only outside quiet mode and when the newest message is not a
        // follow-up in an already pending chat.
        if (!quietMode && (shouldShowHeadsUpNotificationForMessage)) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        // Replaces whatever notification was posted before under the same id.
        mNM.notify(NOTIFICATION_ID, builder.build());
    }

    private static boolean soundAllowed(Context context) {
        return PreferenceUtils.getBooleanPreference(context, context.getResources().getString(R.string.constants_alert_sound_enabled_key), true);
    }

    public static boolean vibrateAllowed(Context context) {
        return PreferenceUtils.getBooleanPreference(context, context.getResources().getString(R.string.constants_alert_vibration_enabled_key), true);
    }

    /**
     * Polls every 100 ms until the binder is connected, alive and authenticated; returns false
     * once 7500 ms pass.
     */
    private boolean waitForXMPPBinder() {
        startXMPPTime = new Date();
        while (xmppBinder == null || !xmppBinder.isAlive() || !xmppBinder.isAuthenticated()) {
            if (xmppTimedOut()) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;

    }

    /**
     * Example: starting at t and checking at t+7600 gives 7600, which exceeds 7500; exactly 7500
     * still counts as in time.
     */
    private boolean xmppTimedOut() {
        Date now = new Date();
        long deltaInMilliseconds = now.getTime() - startXMPPTime.getTime();
        if (deltaInMilliseconds > PUSH_XMPP_TIMEOUT_IN_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * IntentService runs this on one worker thread, one intent at a time; a null intent returns
     * without completing the wakeful intent.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            processPush(extras);

            new StringBuilder()
                    .append("Received: ").append(extras.toString());
        }
        // Releases the wake lock held by the wakeful receiver that started this service, after
        // processing finishes.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
