/*
 * Wraps one Amplitude client held in a singleton. init builds the client once from string
 * resources and sets the user id. Every track, identify and flush call reaches the client through
 * a null check, so nothing is sent before init. The private helpers turn a JSONObject, a Map or
 * alternating key and value arguments into a single property map. The named track helpers only
 * choose an event name and pair up its properties, and trackImmediately is track followed by
 * flush.
 */
package com.talletra.ai.utils.analytics

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.provider.Settings
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.dal.ReactionEventObj
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.utils.PreferenceUtils
import org.jivesoftware.smack.packet.Packet
import org.json.JSONObject

/**
 * App events and user properties, sent through the Amplitude SDK. The API key and the events
 * endpoint come from the string resources analytics_api_key and analytics_server_url. Properties
 * are given as a JSONObject, a Map, or key, value, key, value...
 */
object AnalyticsUtils {
    /**
     * Null until init runs; every use is null-checked, so events sent before init are dropped, not
     * queued.
     */
    private var amplitude: Amplitude? = null
    /**
     * getContext throws UninitializedPropertyAccessException if it is called before init.
     */
    private lateinit var appContext: Context

    /** Safe to call again: the SDK is set up once. */
    @JvmStatic
    @Synchronized
    fun init(app: Application) {
        // The context is refreshed on every call, even when the client already exists.
        // @Synchronized stops two threads from building two clients at once.
        appContext = app.applicationContext
        if (amplitude == null) {
            amplitude = Amplitude(
                Configuration(
                    apiKey = app.getString(R.string.analytics_api_key),
                    context = appContext,
                    serverUrl = app.getString(R.string.analytics_server_url)
                )
            )
        }
        // Runs on every call, so calling init again after sign-in attaches the new JID.
        reinitAnalyticsUserData()
    }

    @JvmStatic
    fun getContext(): Context = appContext

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        amplitude?.getDeviceId() ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Ties later events to the signed-in account, if there is one. */
    @JvmStatic
    fun reinitAnalyticsUserData() {
        // Without a JID, any user id set earlier is left in place.
        MyInfo.getMyJID()?.let { amplitude?.setUserId(it) }
    }

    @JvmStatic
    fun setUserProperties(properties: JSONObject) {
        amplitude?.identify(toMap(properties))
    }

    @JvmStatic
    fun track(label: String, paramsJson: JSONObject?) {
        // A null paramsJson sends the event without properties.
        amplitude?.track(label, paramsJson?.let { toMap(it) })
    }

    @JvmStatic
    fun track(label: String, vararg keyValues: Any?) {
        amplitude?.track(label, toProperties(keyValues))
    }

    /** Sends the event and everything queued before it now, instead of with the next batch. */
    @JvmStatic
    @JvmOverloads
    fun trackImmediately(message: String, properties: JSONObject? = null) {
        track(message, properties)
        amplitude?.flush()
    }

    /** An event with one property. */
    @JvmStatic
    fun trackImmediately(title: String, eventName: String, value: Any?) {
        // Goes through the vararg track, so eventName becomes the key. For example, ("Tapped",
        // "button", "ok") sends the event "Tapped" with {button=ok}.
        track(title, eventName, value)
        amplitude?.flush()
    }

    /** An event with one property holding a group of values. */
    @JvmStatic
    fun trackImmediately(eventName: String, propertyName: String, properties: Map<String, Any?>) =
        trackImmediately(eventName, propertyName, properties as Any?)

    /** Diagnostic events, sent like any other. */
    @JvmStatic
    fun trackTemporary(message: String, properties: JSONObject?) = track(message, properties)

    @JvmStatic
    fun trackTemporary(message: String, vararg keyValues: Any?) = track(message, *keyValues)

    /** A Throwable, an error packet or any other error value. */
    @JvmStatic
    fun trackError(error: Any?) {
        // A Throwable without a message falls back to toString(), and a packet is sent as its XML.
        val message = when (error) {
            is Throwable -> error.message ?: error.toString()
            is Packet -> error.toXML().toString()
            else -> error.toString()
        }
        // For a null error, the type is null and the message is the string "null".
        track("Error", "type", error?.javaClass?.simpleName, "message", message)
    }

    @JvmStatic
    fun screen(screenName: String, properties: JSONObject) = track(screenName, properties)

    @JvmStatic
    fun createPropertiesForPrevScreens(current: String?, previous: String?, beforePrevious: String?): JSONObject =
        JSONObject().put("screen", current).put("previousScreen", previous).put("previousPreviousScreen", beforePrevious)

    @JvmStatic
    fun disconnected() = track("XMPP Disconnected")

    @JvmStatic
    fun createPropertiesForChatHistoryRow(row: ChatHistoryRow, contact: ContactObj?): JSONObject {
        // The checks run in order, so a row flagged as both video and gif is reported as video;
        // "image" needs either image field to be non-null.
        val type = when {
            row.isVideo -> "video"
            row.isGif -> "gif"
            row.isContactCard -> "contact"
            row.fullImgURL != null || row.fullImgLocalUri != null -> "image"
            else -> "text"
        }
        // isGroup is false when the contact is unknown, because a null contact cannot be checked
        // for solo chat.
        return JSONObject().put("messageType", type).put("xmppId", row.xmppid)
            .put("chatWith", contact?.jid ?: row.contactjid).put("isGroup", contact != null && !contact.isSoloChat)
            .put("isAIBot", contact?.isAIBot() == true)
    }

    @JvmStatic
    fun trackReactionEvent(reaction: ReactionEventObj, contact: ContactObj?, reactions: List<ReactionEventObj>?, added: Boolean, isOwn: Boolean) {
        track(if (added) "Added Reaction" else "Removed Reaction", "reaction", reaction.reaction, "messageId", reaction.messageID,
            "chatWith", contact?.jid, "reactionsCount", reactions?.size ?: 0, "isOwn", isOwn)
    }

    @JvmStatic
    fun trackImageExpanded(xmppId: String?, contact: ContactObj?, source: String) =
        track("Image Expanded", "xmppId", xmppId, "chatWith", contact?.jid, "source", source)

    @JvmStatic
    fun trackAddedUsers(stateManager: ContactsStateManager, contactIds: List<Int>?) =
        track("Added Users", "count", contactIds?.size ?: 0,
            "users", stateManager.loadContacts(contactIds ?: emptyList()).joinToString(",") { it.jid ?: "" })

    @JvmStatic
    fun trackGroupCreated(members: List<ContactObj>?, shouldTrack: Boolean) {
        // The event is sent only when shouldTrack is true.
        if (shouldTrack) track("Created Group Chat", "membersCount", members?.size ?: 0)
    }

    @JvmStatic
    fun trackChannelCreated(name: String?, chatType: Int) = track("Created Subgroup", "name", name, "type", chatType)

    @JvmStatic
    fun trackChannelPressed(channel: ContactObj) = track("Subgroup Pressed", "jid", channel.jid)

    @JvmStatic
    fun trackChatReport(lastMessages: String?, jid: String?) = track("Reported Chat", "jid", jid, "lastMessages", lastMessages)

    @JvmStatic
    fun trackImageSearchReport(reporterJid: String?, imageUri: String?) =
        track("Reported Image", "reporter", reporterJid, "image", imageUri)

    @JvmStatic
    fun trackShowcaseImagePressedAtIndex(creatorJid: String?, botName: String?, prompt: String?, index: Int) =
        track("Showcase Image Pressed", "creatorJid", creatorJid, "botName", botName, "prompt", prompt, "index", index)

    @JvmStatic
    fun trackImageLayoutThumbEvent(thumbsUp: Boolean, thumbsDown: Boolean, xmppId: String?) =
        track("Image Feedback", "thumbsUp", thumbsUp, "thumbsDown", thumbsDown, "xmppId", xmppId)

    @JvmStatic
    fun trackImageLayoutVideoGenEvent(xmppId: String?) = track("Video Generation From Image", "xmppId", xmppId)

    /** The feature-flag states, as user properties. */
    @JvmStatic
    fun logUnleashFeatures(context: Context, flags: JSONObject) = setUserProperties(flags)

    @JvmStatic
    fun logReferrerInfo(context: Context) = identifyFromPreferences(context, "fb_ads_referrer_data")

    @JvmStatic
    fun logFacebookApplinkInfo(context: Context) =
        identifyFromPreferences(context, "fb_ads_campaign", "fb_ads_uri", "fb_ads_app_link_data")

    @JvmStatic
    fun logSingularLinkInfo(context: Context) = identifyFromPreferences(
        context, "Client Singular Deeplink", "Client Singular Passthrough", "Client Singular URL Parameters"
    )

    /** Stored non-empty values become user properties under their preference keys. */
    private fun identifyFromPreferences(context: Context, vararg keys: String) {
        // Keys whose stored value is null or empty are dropped.
        val values = keys.associateWith { PreferenceUtils.getStringPreference(context, it) }.filterValues { !it.isNullOrEmpty() }
        // identify is skipped when no keys remain, so an empty identify is never sent.
        if (values.isNotEmpty()) amplitude?.identify(values)
    }

    private fun toProperties(args: Array<out Any?>): Map<String, Any?>? = when {
        // With no arguments the event carries null properties.
        args.isEmpty() -> null
        // A single Map argument is used as the properties, with each key converted to a string.
        args.size == 1 && args[0] is Map<*, *> -> (args[0] as Map<*, *>).entries.associate { it.key.toString() to it.value }
        else -> (0 until args.size / 2).associate { args[2 * it].toString() to args[2 * it + 1] }
    }

    private fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { key -> json.opt(key).takeUnless { it == JSONObject.NULL } }
}
