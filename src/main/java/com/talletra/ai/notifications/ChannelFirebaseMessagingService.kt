/*
 * Turns Firebase data pushes into one app notification while the app is in the background.
 * onMessageReceived hands the data map to processPush. processPush reads the alert text, binds to
 * ProximityXMPPService and polls until the sender's contact, the message and the sender's name or
 * group roster are loaded; each polling window is bounded at 7.5 seconds. Each accepted push
 * becomes a PendingMessage added to pendingMessages. buildNotification then summarizes the whole
 * list through countContacts and getHistory, and sendNotification posts the result under
 * NOTIFICATION_ID. Every return after the bind calls releaseForExit, which releases the loader and
 * unbinds the service.
 */
package com.talletra.ai.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.statemanager.ChatViewStateManager
import com.talletra.ai._legacy.statemanager.StateManager
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils
import com.talletra.ai._legacy.ui.utils.StateManagerLoader
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.ProximityXMPPService
import com.talletra.ai._legacy.xmpp.XMPPBinder
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.main_screen.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The fields below carry state from one push to the next within the same service instance, so
 * later pushes are summarized together with earlier ones.
 */
class ChannelFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Length in milliseconds of each polling window, measured from startXMPPTime by xmppTimedOut.
     */
    private val PUSH_XMPP_TIMEOUT_IN_MILLIS = 7500
    private var mBound = false
    private var xmppBinder: XMPPBinder? = null
    private var loader: StateManagerLoader.DefaultStateManagerLoader? = null
    private val NOTIFICATION_ID = 1
    private var startXMPPTime: Date ? = null
    /**
     * Holds every push that reached the notification stage, oldest first. The last entry decides
     * the notification's title, intent and avatar.
     */
    private val pendingMessages: MutableList<PendingMessage> = ArrayList()
    /**
     * Packet ids that have already produced a notification. A repeated id makes processPush exit
     * without notifying.
     */
    private val notifiedPackets: MutableList<String?> = LinkedList<String?>()
    /**
     * Set by getHistory when a shown message has no title, which switches the notification title
     * to the app name.
     */
    private var pendingMessageFromContactWithNoName = false
    /**
     * Set by countContacts when an earlier pending message has no contact.
     */
    private var pendingMessageFromAppNotContact = false
    /**
     * Recomputed by countContacts for each build. sendNotification sets the default priority only
     * while it is true.
     */
    private var shouldShowHeadsUpNotificationForMessage: Boolean = false
    /**
     * Prefix of every notification channel id that createNotificationChannel creates. It also
     * marks which channels are deleted on the next call.
     */
    private val CHANNEL_PREF_ID = "CHANNEL_PUSH_CHANNEL_ID"

    /**
     * Runs after bindService in processPush. It starts XMPP with the loader that processPush has
     * just created, which waitForXMPPBinder then polls until the binder is alive and
     * authenticated.
     */
    private val xmppConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            xmppBinder = service as XMPPBinder
            xmppBinder?.setLoaderIfNeeded(loader)
            xmppBinder?.startXMPP(true)
            // As a screen does when it binds: the state managers reach the connection through
            // StateManager, so a vCard that arrives for the push updates the sender's contact.
            StateManager.setXMPPBinder(xmppBinder)
            if(!MyInfo.isInForeground()) {
                // Presence is sent only when no screen is showing, because the push is handled
                // without the UI.
                BaseProximityUtils.addXMPPAction(xmppBinder, XMPPActions.SendPresenceAction())
            }
            mBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mBound = false
        }
    }

    /**
     * Returns how many distinct senders are pending and recomputes both flags for the
     * notification. A null contact on the last message counts as one entry of its own. For
     * example, A then an app message with no contact gives the set {A, null}, which counts as 2.
     * Requires pendingMessages to be non-empty, which buildNotification checks first.
     */
    private fun countContacts(): Int {
        shouldShowHeadsUpNotificationForMessage = true
        pendingMessageFromAppNotContact = false
        val distinctContacts = HashSet<String?>()

        val lastMessage = pendingMessages[pendingMessages.size - 1]

        distinctContacts.add(lastMessage.contactPublicTokenOrJid)
        // Positive types are chat messages. Heads-up stays on only when no earlier chat message
        // came from the last sender. For example, A(1), B(1), A(1) gives 2 contacts and no
        // heads-up. pendingMessageFromAppNotContact is only ever set here, and reset above.
        if(lastMessage.type > 0) {
            var testMessage: PendingMessage
            for (i in 0..<pendingMessages.size - 1) {
                testMessage = pendingMessages[i]
                if (testMessage.contactPublicTokenOrJid != null) {
                    distinctContacts.add(testMessage.contactPublicTokenOrJid)
                    if(testMessage.type > 0 && testMessage.contactPublicTokenOrJid == lastMessage.contactPublicTokenOrJid) {
                        shouldShowHeadsUpNotificationForMessage = false
                    }
                } else {
                    pendingMessageFromAppNotContact = true
                }
            }
        } else {
            // Non-chat last messages leave heads-up on and only gather the senders of the earlier
            // messages.
            for (i in 0..<pendingMessages.size - 1) {
                val m = pendingMessages[i]
                if (m.contactPublicTokenOrJid != null) {
                    distinctContacts.add(m.contactPublicTokenOrJid)
                } else {
                    pendingMessageFromAppNotContact = true
                }
            }
        }
        return distinctContacts.size
    }

    /**
     * Builds at most seven inbox lines from the newest pending messages. For example, with 10
     * messages startIndex is 3, so indexes 3 to 9 are used. With showName false, any untitled
     * message in that range turns sender names on for all lines and sets
     * pendingMessageFromContactWithNoName. With showName true, that flag keeps its previous value.
     */
    private fun getHistory(showName: Boolean): List<String> {
        var sName = showName
        val MAX_PENDING_MESSAGES = 7
        val history: MutableList<String> = ArrayList<String>(MAX_PENDING_MESSAGES)
        val startIndex = if (pendingMessages.size <= MAX_PENDING_MESSAGES) 0 else (pendingMessages.size - MAX_PENDING_MESSAGES)
        var m: PendingMessage
        if(!sName) {
            pendingMessageFromContactWithNoName = false
            for (i in startIndex..<pendingMessages.size) {
                m = pendingMessages[i]
                if (m.title == null) {
                    sName = true
                    pendingMessageFromContactWithNoName = true
                    break
                }
            }
        }
        for (i in startIndex..<pendingMessages.size) {
            m = pendingMessages[i]
            // App messages and untitled messages show only their body; a null body becomes an
            // empty line.
            if (sName && !m.isFromApp && m.title != null) {
                history.add(m.title + ": " + m.body)
            } else {
                history.add(if (m.body == null) "" else m.body!!)
            }
        }
        return history
    }

    @SuppressLint("ResourceType")
    private fun getLEDColor(ctx: Context): Int {
        val ledColor = PreferenceUtils.getStringPreference(
            ctx, ctx.resources.getString(
                R.string.constants_alert_notification_led_color
            )
        )
        if (ledColor != null) {
            when (ledColor) {
                "" -> return Color.WHITE
                "ffffff" -> return Color.WHITE
                "ff0000" -> return Color.RED
                "00ff00" -> return Color.GREEN
                "0000ff" -> return Color.BLUE
                "ffff00" -> return Color.YELLOW
                "ff00ff" -> return Color.MAGENTA
                "00ffff" -> return Color.CYAN
                else -> return 0
            }
        }
        return Color.WHITE
    }

    /**
     * A null packet id counts as received, so the wait in processPush does not hold out for a
     * message it cannot look up.
     */
    private fun hasReceivedMessage(mgr: ChatViewStateManager, packetId: String?): Boolean {
        if(packetId == null) {
            // No packet id to look up: treat the message as received.
            return true
        }
        return mgr.hasMessage(packetId)
    }

    /**
     * Reads a JSON array of alternating keys and values, for example ["packet_id","x","type","1"].
     * On a parse error it keeps the pairs read so far, and null input gives an empty map; an
     * odd-length array stops at the unpaired key.
     */
    private fun parseExtras(input: String?): HashMap<String, String?> {
        if (input == null) {
            return HashMap<String, String?>()
        }
        val dict = HashMap<String, String?>()
        try {
            val jarr = JSONTokener(input).nextValue() as JSONArray
            var i = 0
            while (i < jarr.length()) {
                dict.put(jarr.getString(i), jarr.getString(i + 1))
                i += 2
            }
        } catch (e: JSONException) {
        }
        return dict
    }

    /**
     * Blocks the calling thread with sleeps, which FirebaseMessagingService allows because it
     * calls onMessageReceived off the main thread.
     */
    private fun processPush(extras: Map<String, String?>) {
        if (TextUtils.isEmpty(extras["extra"])) {
            return
        }

        // make sure we're not in the foreground
        if (MyInfo.isInForeground()) {
            return
        }

        var rawTitle: String? = null
        var rawBody: String? = null
        var rawTickerText: String? = null
        try {
            // The "alert" value is either an object with title and body or a plain ticker string,
            // where "none" means no text. A missing key or parse failure leaves all three raw
            // values null.
            val json = JSONObject(extras["extra"])

            val aps = json.get("alert")

            if (aps is JSONObject) {
                rawTitle = aps.getString("title")
                rawBody = aps.getString("body")
            } else if (aps is String) {
                rawTickerText = aps
                if ("none" == rawTickerText) {
                    rawTickerText = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val pm = PendingMessage()
        // Title and body are used only as a pair; otherwise the ticker text becomes the body and
        // the title stays null.
        if (!TextUtils.isEmpty(rawTitle) && !TextUtils.isEmpty(rawBody)) {
            pm.title = AndroidUtil.removeIncorrectNewLineSymbols(rawTitle)
            pm.title = AndroidUtil.fixIncorrectDoubleQuotes(pm.title)
            pm.body = AndroidUtil.removeIncorrectNewLineSymbols(rawBody)
            pm.body = AndroidUtil.fixIncorrectDoubleQuotes(pm.body)
        } else {
            pm.body = AndroidUtil.removeIncorrectNewLineSymbols(rawTickerText)
            pm.body = AndroidUtil.fixIncorrectDoubleQuotes(pm.body)
        }
        // Pushes without displayable text return here, before any binding, so no releaseForExit is
        // needed.
        if (TextUtils.isEmpty(pm.body)) {
            return
        }

        // The optional packet_id is used both for the delivery wait and for dedupe against
        // notifiedPackets.
        val kv = parseExtras(extras["apns_extra"])
        val packetId = if (kv.containsKey("packet_id")) kv["packet_id"] else null

        //first grab state manager and bind to the service
        loader = StateManagerLoader.DefaultStateManagerLoader(this)
        val intent = Intent(this, ProximityXMPPService::class.java)
        this.bindService(intent, xmppConnection, BIND_AUTO_CREATE)
        waitForXMPPBinder()
        // Resources are stripped so the JID matches contact lookups by bare JID or public token.
        val contactJID = ProximityXMPPService.strip_resource(extras["fromjid"])
        var contact: ContactObj ? = null

        if (!TextUtils.isEmpty(contactJID)) {
            contact = loader!!.contactsStateManager.getContactByJIDOrPublicToken(contactJID)
            // Restarts the timeout window after waitForXMPPBinder. The contact lookup and the
            // delivery wait below share this second 7.5 second window.
            startXMPPTime = Date()
            val mgr: ChatViewStateManager = loader!!.chatViewStateManager
            if (xmppBinder != null && xmppBinder!!.isConnected()) {
                // Only solo contacts are polled for, every 500 ms. A group JID with no contact
                // does not wait.
                while (contact==null && !ProximityXMPPService.isGroupJID(contactJID) && !xmppTimedOut()) {
                    contact = loader!!.contactsStateManager.getContactByJIDOrPublicToken(contactJID)
                    try { Thread.sleep(500)
                    } catch (e: InterruptedException) { e.printStackTrace()
                    }
                }
            }
            // High-volume channels skip the wait. For others, each pass re-requests whatever is
            // still missing until the message and the name or roster are present.
            if(contact!=null && !contact.isHighVolumeChannel()) {
                val body = pm.body
                // Reaction notices are treated as already delivered, so only the name or roster is
                // awaited.
                val receiptType = body != null && body.contains("reacted with") && body.contains("to your message")
                while (!xmppTimedOut()) {
                    var messageReceived = receiptType || hasReceivedMessage(mgr, packetId)
                    var usernameReceived = false
                    var rosterComplete = false
                    if (contact.isSoloChat()) {
                        if (contact.firstNameOrNull != null) {
                            usernameReceived = true
                        } else {
                            xmppBinder?.lookupVCard(contactJID)
                        }
                    } else { //group chat
                        // Public channels need no roster; other groups count as complete once
                        // their roster count is non-zero.
                        rosterComplete = contact.isPublicChannel() || (contact.groupRosterCount != 0)
                        if (!rosterComplete) {
                            BaseProximityUtils.addXMPPAction(xmppBinder, XMPPActions.GetGroupRosterAction(contact))
                        }
                    }
                    if(messageReceived && (usernameReceived||rosterComplete)) {
                        break
                    }
                    try {Thread.sleep(500)}
                    catch (e: InterruptedException) { e.printStackTrace() }
                }
            }
        }
        // Dedupe runs after the wait, so a repeated push still binds and polls before being
        // dropped here.
        if (packetId != null) {
            if (notifiedPackets.contains(packetId)) {
                // we've already processed this push
                releaseForExit()
                return
            } else {
                notifiedPackets.add(packetId)
            }
        }

        if (kv.containsKey("type")) {
            val type = kv["type"]
            // The type value must be a decimal integer; toInt throws on anything else. Without a
            // type the message keeps type 0.
            pm.type = type!!.toInt()
        }
        pm.packetId = packetId
        if (null != contact) {
            pm.contactPublicTokenOrJid = contactJID
            // A title from the alert takes precedence; the contact's name fills in only when the
            // alert had none.
            if (null == pm.title) {
                pm.title = contact.displayableName
            }
        }

        // No sender, or the user's own JID or public token, marks the push as coming from the app:
        // the app name becomes the title and no avatar is shown.
        if (TextUtils.isEmpty(contactJID) || contactJID == MyInfo.getMyJID() || contactJID == MyInfo.getMyPublicToken()) {
            pm.isFromApp = true
            pm.title = getString(R.string.app_name)
            pm.avatar = null
        } else if (null != contact) {
            // Falls back to a rounded placeholder for solo chats or a composed group avatar. The
            // result is then resized and cropped to a circle.
            pm.avatar = contact.getSquareAvatar()
            if (null == pm.avatar) {
                if (contact.isSoloChat()) {
                    val cornerRadius =
                        resources.getDimension(R.dimen.user_avatar_corner_radius)
                            .toInt()
                    pm.avatar =
                        ImageUtils.roundCorners(
                            contact.getPlaceholderAvatar(this, null),
                            cornerRadius)
                } else {
                    val stateManager = loader
                    if (null != stateManager && null != stateManager.getContactsStateManager()) {
                        pm.avatar =
                            GroupAvatarHelper.getGroupAvatar(
                                this,
                                contact,
                                stateManager.getContactsStateManager())
                    }
                }
            }
            // now shrink down
            pm.avatar =
                ImageUtils.resizeNotificationIconIfNeeded(applicationContext, pm.avatar)
            // circular crop
            pm.avatar = ImageUtils.getCircularBitmap(pm.avatar)
        }

        var delayedProcessing = false

        // Chat-like types are suppressed while the main screen, or this contact's chat, is
        // showing. Keepalives only keep the bind and presence side effects and exit without
        // notifying.
        when (pm.type) {
            PendingMessage.PENDING_MESSAGE_TYPE_UNREAD_MESSAGES_OR_MENTION,
            PendingMessage.PENDING_MESSAGE_TYPE_FRIEND_WAVE,
            PendingMessage.PENDING_MESSAGE_TYPE_CHAT_REQUEST,
            PendingMessage.PENDING_MESSAGE_TYPE_GROUP_CHAT_MESSAGE,
            PendingMessage.PENDING_MESSAGE_TYPE_CHAT_MESSAGE -> {
                val existingChat = ChatViewActivity.getShowingContact()
                if (MyInfo.isInForeground(MainActivity::class.java) || (MyInfo.isInForeground(
                        ChatViewActivity::class.java
                    ) && null != contact && contact == existingChat)
                ) {
                    // the user is on the main screen, or in the chat view with this
                    // specific contact => no notification
                    releaseForExit()
                    return
                }
                pendingMessages.add(pm)
                if (MyInfo.isInForeground(MainActivity::class.java)) {
                    // delayedProcessing becomes isReshow in buildNotification, which drops the
                    // ticker, sound and vibration.
                    delayedProcessing = true
                }
            }
            PendingMessage.PENDING_MESSAGE_TYPE_JID_REQUEST -> {
                pendingMessages.add(pm)
                if (MyInfo.isInForeground(MainActivity::class.java)) {
                    delayedProcessing = true
                }
            }
            PendingMessage.PENDING_MESSAGE_TYPE_JID_ACCEPTED -> {
                // Passes the acceptance to the binder unless the contact's status is already 2.
                if (null != contact && contact.contactOrMembershipStatus != 2) {
                    xmppBinder?.processContactRequestResponse(
                        contactJID,
                        contactJID,
                        true,
                        contact
                    )
                }
                pendingMessages.add(pm)
            }
            PendingMessage.PENDING_MESSAGE_TYPE_KEEPALIVE -> {
                releaseForExit()
                return
            }
            else -> pendingMessages.add(pm)
        }

        buildNotification(this, delayedProcessing)
        releaseForExit()
    }

    /**
     * Safe to call more than once: the loader is nulled after release, and unbind errors are
     * swallowed.
     */
    private fun releaseForExit() {
        if (loader != null) {
            loader!!.release()
            loader = null
        }
        if(mBound) {
            try {unbindService(xmppConnection)} catch (e: Exception) {}
        }
    }

    @SuppressLint("ResourceType")
    private fun sendNotification(
        ctx: Context,
        intent: Intent?,
        title: String?,
        text: String?,
        history: List<String>,
        summary: String?,
        tickerText: String?,
        sound: Uri?,
        icon: Bitmap?,
        setLights: Boolean,
        setVibrate: Boolean,
        isReshow: Boolean
    ) {
        // Uses the channel id that createNotificationChannel saved, so that method must have run
        // for the notification to land on a current channel.
        val nb = Notification.Builder(
            ctx,
            PreferenceUtils.getStringPreference(ctx, "notification_channel_id"))

        if (title != null || text != null) {
            // The inbox style is built but not attached to the builder.
            val inbox = NotificationCompat.InboxStyle()
            for (s in history) {
                inbox.addLine(s)
            }
            inbox.setSummaryText(summary)
            // A single pending message shows its own text; otherwise the count summary replaces
            // it.
            if(pendingMessages.size==1) {
                nb.setContentText(text);
            } else {
                nb.setContentText(summary);
            }
            nb.setContentTitle(title);
        }

        if (sound != null && soundAllowed(ctx)) {
            nb.setSound(sound)
        }

        if (tickerText != null) {
            nb.setTicker(tickerText)
        }

        if (setLights) {
            nb.setLights(getLEDColor(ctx), 1000, 3000)
        }

        if (setVibrate && vibrateAllowed(ctx)) {
            // The pattern starts with a 0 ms delay, then alternates vibration and pause durations
            // in milliseconds.
            nb.setVibrate(longArrayOf(0, 100, 75, 75, 100))
        }

        // Clears the builder's defaults so that only the sound, lights and vibration set above
        // apply.
        nb.setDefaults(0)

        if (icon != null) {
            val res = ctx.resources
            val width = res.getDimension(android.R.dimen.notification_large_icon_width).toInt()
            val height = res.getDimension(android.R.dimen.notification_large_icon_height).toInt()

            // Scales the icon to the platform's large-icon size when either dimension differs.
            if (icon.width != width || icon.height != height) {
                val scaledIcon = Bitmap.createScaledBitmap(icon, width, height, false)
                nb.setLargeIcon(scaledIcon)

            } else {
                nb.setLargeIcon(icon)
            }
        }
        var smallIcon = R.drawable.ic_launcher_white
        nb.setSmallIcon(smallIcon)

        nb.setAutoCancel(true)
        nb.setColor(Color.parseColor("#101010"))
        // The intent to launch when the user clicks the expanded notification
        if (intent != null) {
            // Uses the same request code each time with FLAG_UPDATE_CURRENT, so the one pending
            // intent takes the extras of the newest intent.
            val pendingIntent = PendingIntent
                .getActivity(ctx, NOTIFICATION_ID, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            nb.setContentIntent(pendingIntent)
        }
        if(!isReshow) {
            if (shouldShowHeadsUpNotificationForMessage) {
                nb.setPriority(Notification.PRIORITY_DEFAULT)
            }
        }

        val mNotificationManager = ctx.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The fixed NOTIFICATION_ID replaces any previous notification, so only one summary for
        // all pending messages is ever shown.
        mNotificationManager.notify(NOTIFICATION_ID, nb.build())

    }

    private fun soundAllowed(ctx: Context): Boolean {
        val allowed = PreferenceUtils.getBooleanPreference(
            ctx, ctx.resources.getString(
                R.string.constants_alert_sound_enabled_key
            ), true
        )
        return allowed
    }

    /**
     * Polls every 100 ms until the binder is alive and authenticated. It returns false once 7.5
     * seconds have passed since this call.
     */
    private fun waitForXMPPBinder(): Boolean {
        startXMPPTime = Date()
        var ready = xmppBinder?.isAlive() == true && xmppBinder!!.isAuthenticated()
        while(!ready) {
            try {Thread.sleep(100)}
            catch (e: InterruptedException) { e.printStackTrace()
            }
            if(xmppTimedOut()) {
                return false
            }
            ready = xmppBinder?.isAlive() == true && xmppBinder!!.isAuthenticated()
        }
        return true
    }

    private fun xmppTimedOut(): Boolean {
        val now = System.currentTimeMillis()
        // Depends on startXMPPTime being set; both callers assign it before polling.
        var timedOut = (now - startXMPPTime!!.time > PUSH_XMPP_TIMEOUT_IN_MILLIS)
        if(timedOut) {
            return true
        }
        return false
    }

    /**
     * Holds one push as shown in the notification. Positive types are chat messages, which
     * countContacts uses to decide heads-up; negative types are other events.
     */
    class PendingMessage {
        var title: String? = null
        var body: String? = null
        var avatar: Bitmap? = null
        var type = 0
        var contactPublicTokenOrJid: String? = null
        var isFromApp: Boolean = false
        var packetId: String? = null

        companion object {
            val PENDING_MESSAGE_TYPE_CHAT_MESSAGE: Int = 1
            val PENDING_MESSAGE_TYPE_GROUP_CHAT_MESSAGE: Int = 2
            val PENDING_MESSAGE_TYPE_FRIEND_JOINED_MESSAGE: Int = -1
            val PENDING_MESSAGE_TYPE_JID_REQUEST: Int = -2
            val PENDING_MESSAGE_TYPE_KEEPALIVE: Int = -3
            val PENDING_MESSAGE_TYPE_NEW_SEEN_USERS: Int = -4
            val PENDING_MESSAGE_TYPE_JID_ACCEPTED: Int = -5
            val PENDING_MESSAGE_TYPE_NEARBY_REACTIVATION: Int = -6
            val PENDING_MESSAGE_TYPE_NEARBY_THRESHOLD: Int = -7
            val PENDING_MESSAGE_TYPE_FRIEND_NEARBY: Int = -8
            val PENDING_MESSAGE_TYPE_FRIEND_WAVE: Int = -9
            val PENDING_MESSAGE_TYPE_UNREAD_MESSAGES_OR_MENTION: Int = -13
            val PENDING_MESSAGE_TYPE_CHAT_REQUEST: Int = -14
            val PENDING_MESSAGE_TYPE_ADDED_YOU_BUT_NO_PUSH_PERMISSION: Int = -16
        }
    }

    fun vibrateAllowed(ctx: Context): Boolean {
        val allowed = PreferenceUtils.getBooleanPreference(
            ctx, ctx.resources.getString(
                R.string.constants_alert_vibration_enabled_key
            ), true
        )
        return allowed
    }

    /**
     * Rebuilds the single notification from every pending message. With isReshow true, the ticker
     * and sound are dropped and vibration is off, while the lights are still set.
     */
    fun buildNotification(ctx: Context, isReshow: Boolean) {
        if (pendingMessages.size == 0) {
            return
        }

        val uniqueContacts = countContacts()

        // Sender names are prefixed in history lines when messages come from several senders or
        // from the app.
        val history = getHistory(pendingMessageFromAppNotContact || uniqueContacts > 1)

        val soundUri = getSound(ctx)

        if (pendingMessages.size == 0) {
            return
        }

        val lastMessage = pendingMessages[pendingMessages.size - 1]

        var text: String ? = null
        var title: String ? = null
        var tickerText: String ? = null
        var bitmap: Bitmap ? = null
        val intent: Intent
        val summary: String

        // Several senders open the chats tab of the main screen. For example, 5 messages from 3
        // contacts fill the multiple-people string with 5 and 3.
        if (uniqueContacts > 1) {
            intent = Intent(ctx, MainActivity::class.java)
            intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            intent.putExtra("proximity.fragment_view", "chats")

            title = ctx.resources.getString(R.string.app_name)
            summary = String.format(ctx.resources.getString(R.string.notification_new_messages_multiple_people), pendingMessages.size, uniqueContacts)
        } else {
            if (pendingMessages.size > 1) {
                summary = ctx.resources.getString(R.string.notification_new_messages, pendingMessages.size)
            } else {
                summary = ctx.resources.getString(R.string.notification_new_message)
            }
            // For one sender, chat-related types open that contact's chat when the contact is
            // known; other types open the main screen, or its friends tab for an added-you notice.
            if (!pendingMessageFromAppNotContact) {
                when (lastMessage.type) {
                    PendingMessage.PENDING_MESSAGE_TYPE_CHAT_MESSAGE,
                    PendingMessage.PENDING_MESSAGE_TYPE_GROUP_CHAT_MESSAGE,
                    PendingMessage.PENDING_MESSAGE_TYPE_UNREAD_MESSAGES_OR_MENTION,
                    PendingMessage.PENDING_MESSAGE_TYPE_FRIEND_JOINED_MESSAGE,
                    PendingMessage.PENDING_MESSAGE_TYPE_CHAT_REQUEST,
                    PendingMessage.PENDING_MESSAGE_TYPE_FRIEND_WAVE,
                    PendingMessage.PENDING_MESSAGE_TYPE_JID_ACCEPTED -> {
                        if (lastMessage.contactPublicTokenOrJid != null) {
                            intent = Intent(ctx, ChatViewActivity::class.java)
                            intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", lastMessage.contactPublicTokenOrJid)
                        } else {
                            intent = Intent(ctx, MainActivity::class.java)
                        }
                    }
                    else -> {
                        intent = Intent(ctx, MainActivity::class.java)
                        if (lastMessage.type == PendingMessage.PENDING_MESSAGE_TYPE_ADDED_YOU_BUT_NO_PUSH_PERMISSION) {
                            intent.putExtra("proximity.fragment_view", "friends")
                        }
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // When any shown message has no title, the title falls back to the app name and no
                // avatar is shown.
                if (pendingMessageFromContactWithNoName) {
                        title = ctx.resources.getString(R.string.app_name)
                        text = lastMessage.body
                    } else {
                        title = lastMessage.title
                        if (title == null) {
                            title = ""
                        }
                        bitmap = lastMessage.avatar
                        text = lastMessage.body
                    }
            } else {
                intent = Intent(ctx, MainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("proximity.fragment_view", "chats")

                title = ctx.resources.getString(R.string.app_name)
                text = lastMessage.body
            }
        }

        if(!isReshow) {
            // The ticker uses the last message's title, which may be null for untitled messages.
            tickerText =
                ctx.resources.getString(R.string.ticker_notification_new_message_from, lastMessage.title)
        }

        if (!isReshow) {
            sendNotification(
                ctx,
                intent,
                title,
                text,
                history,
                summary,
                tickerText,
                soundUri,
                bitmap,
                true,
                true,
                isReshow
            )
        } else {
            sendNotification(
                ctx,
                intent,
                title,
                text,
                history,
                summary,
                null,
                null,
                bitmap,
                true,
                false,
                isReshow
            )
        }

    }

    /**
     * Channel sound, lights and vibration are fixed once a channel is created on Android. Settings
     * are therefore applied by deleting every channel with the prefix and creating one under a
     * fresh time-stamped id, which is saved for sendNotification.
     */
    fun createNotificationChannel(context: Context) {
        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        for (channel in notificationManager.getNotificationChannels()) {
            if (channel.getId().startsWith(CHANNEL_PREF_ID)) {
                notificationManager.deleteNotificationChannel(channel.getId())
            }
        }
        val channelId = CHANNEL_PREF_ID + "_" + System.currentTimeMillis()

        val channel = NotificationChannel(
            channelId,
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.enableLights(true)
        channel.lightColor = getLEDColor(context)
        channel.setShowBadge(true)
        channel.vibrationPattern = longArrayOf(0, 100, 75, 75, 100)
        channel.enableVibration(vibrateAllowed(context))
        if (soundAllowed(context)) {
            channel.setSound(getSound(context), Notification.AUDIO_ATTRIBUTES_DEFAULT)
        } else {
            channel.setSound(null, null)
        }
        notificationManager.createNotificationChannel(channel)

        PreferenceUtils.setStringPreference(context, "notification_channel_id", channelId)
    }

    /**
     * A missing or empty preference gives the system default notification sound.
     */
    fun getSound(ctx: Context): Uri {
        val soundStr: String? = PreferenceUtils.getStringPreference(
            ctx, ctx.resources.getString(
                R.string.constants_alert_sound_key
            )
        )

        if (soundStr != null && soundStr != "") {
            return Uri.parse(soundStr)
        } else {
            val defaultUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            return defaultUri
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        processPush(data)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Stores each new token under "firebase_token", replacing the previous one.
        PreferenceUtils.setStringPreference(this, "firebase_token", token);
    }

}
