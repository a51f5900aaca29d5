package com.talletra.ai._legacy.dal

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.talletra.ai._legacy.statemanager.StateManager
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.UUID

/**
 * The signed-in user: XMPP credentials and identity (kept in the "my_info" preferences), the XMPP
 * host, the JWT of the HTTP API, and which screens of the app are in the foreground. Values read as
 * null until init has run.
 */
object MyInfo {
    private const val PREFS = "my_info"

    /** The XMPP domain of the app's JIDs (rooms live on "conference." + it). */
    private const val DEFAULT_XMPP_HOST = "x.chat.example"

    /** System property with the address to connect to (e.g. 127.0.0.1 for the stand-in server). */
    private const val XMPP_HOST_PROPERTY = "talletra.xmpp.host"

    /** Identity values cleared by logout. */
    private val IDENTITY = arrayOf("username", "password", "jid", "public_token", "nickname", "first_name", "last_name",
        "phone", "temp_token", "jwt", "profile_photos_count")

    private var prefs: SharedPreferences? = null
    private val foreground: MutableSet<Class<*>> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    var appContext: Context? = null
        private set

    @JvmStatic
    var manualDebugModeActive: Boolean
        get() = prefs?.getBoolean("manual_debug_mode", false) ?: false
        set(value) { prefs?.edit()?.putBoolean("manual_debug_mode", value)?.apply() }

    @JvmStatic
    var customServerDomain: String?
        get() = str("custom_server_domain")
        set(value) { prefs?.edit()?.putString("custom_server_domain", value)?.apply() }

    @get:JvmName("myJIDProperty")
    val myJID: String? get() = getMyJID()

    @get:JvmName("xmppUsernameProperty")
    val xmppUsername: String? get() = getXmppUsername()

    @get:JvmName("xmppHostProperty")
    val xmppHost: String? get() = getXmppHost()

    private fun str(key: String): String? = prefs?.getString(key, null)

    private fun put(context: Context, key: String, value: String?) {
        reinitMyInfoIfNeeded(context)
        prefs!!.edit().putString(key, value).apply()
    }

    /** A random value made once per installation and kept, so every later call gives the same. */
    private fun stored(context: Context, key: String): String {
        reinitMyInfoIfNeeded(context)
        return str(key) ?: UUID.randomUUID().toString().replace("-", "").also { put(context, key, it) }
    }

    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        appContext = app
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun reinitMyInfoIfNeeded(context: Context?) {
        if (prefs == null && context != null) init(context)
    }

    /* === XMPP connection === */

    /** The custom domain while debug mode and its switch are on, else the app's domain. */
    @JvmStatic
    fun getXmppHost(): String? {
        val p = prefs ?: return null
        val custom = p.getString("custom_server_domain", null)
        return if (!custom.isNullOrEmpty() && manualDebugModeActive && getConnectToCustomServerDomain()) custom else DEFAULT_XMPP_HOST
    }

    /** Where the socket connects: the talletra.xmpp.host system property when set, else the XMPP host. */
    @JvmStatic
    fun getXmppFQDN(): String? = if (prefs == null) null else System.getProperty(XMPP_HOST_PROPERTY) ?: getXmppHost()

    @JvmStatic
    fun getConnectToCustomServerDomain(): Boolean = prefs?.getBoolean("connect_to_custom_server", false) ?: false

    @JvmStatic
    fun setConnectToCustomServerDomain(context: Context, connect: Boolean) {
        reinitMyInfoIfNeeded(context)
        prefs!!.edit().putBoolean("connect_to_custom_server", connect).apply()
    }

    /** Reconnects the XMPP service with a new connection, so host and session are taken again. */
    @JvmStatic
    fun refreshServerConnection(context: Context?) {
        StateManager.getXMPPBinder()?.resetServiceAndRebuildConnection()
    }

    @JvmStatic
    fun getXmppUsername(): String? = str("username")

    @JvmStatic
    fun getXmppPassword(): String? = str("password")

    @JvmStatic
    fun hasLoginCredentials(): Boolean = !getXmppUsername().isNullOrEmpty() && !getXmppPassword().isNullOrEmpty()

    @JvmStatic
    fun setMyUsername(context: Context, username: String?) = put(context, "username", username)

    @JvmStatic
    fun setMyPassword(context: Context, password: String?) = put(context, "password", password)

    /** The password this installation registers with; the same on every call. */
    @JvmStatic
    fun generatePassword(context: Context): String = stored(context, "generated_password")

    /** The XMPP resource of this installation. */
    @JvmStatic
    fun getLoginResource(context: Context): String = "android_" + stored(context, "login_resource").substring(0, 12)

    /** "1" and "(555) 123-4567" give "15551234567". */
    @JvmStatic
    fun generateJIDUsername(countryCode: String?, phone: String?): String = digits(countryCode) + digits(phone)

    @JvmStatic
    fun generateGuestJIDUsername(countryCode: String?, id: String): String = "guest_" + (countryCode ?: "") + "_" + id

    /** "1" and "(555) 123-4567" give "+15551234567". */
    @JvmStatic
    fun formatPhone(countryCode: String?, phone: String?): String = "+" + generateJIDUsername(countryCode, phone)

    private fun digits(s: String?) = s?.filter { it.isDigit() } ?: ""

    @JvmStatic
    fun getJwt(): String? = str("jwt")

    @JvmStatic
    fun setJwt(context: Context, jwt: String?) = put(context, "jwt", jwt)

    /* === Identity === */

    /** The bare JID: the stored local part at the XMPP host. */
    @JvmStatic
    fun getMyJID(): String? {
        val jid = str("jid") ?: return null
        return if (jid.contains("@")) jid else jid + "@" + getXmppHost()
    }

    @JvmStatic
    fun getMyJIDUsername(): String? = str("jid")?.substringBefore("@")

    /** Takes a JID or only its local part. */
    @JvmStatic
    fun setMyJid(context: Context, jid: String?) = put(context, "jid", jid?.substringBefore("@"))

    /** The public token with its server part, e.g. "pt_1a2b@x.chat.example". */
    @JvmStatic
    fun getMyPublicToken(): String? = str("public_token")

    @JvmStatic
    fun getMyPublicTokenWithoutServerInfo(): String? = getMyPublicToken()?.substringBefore("@")

    @JvmStatic
    fun setMyPublicToken(context: Context, publicToken: String?) = put(context, "public_token", publicToken)

    @JvmStatic
    fun setMyTempToken(context: Context, tempToken: String?) = put(context, "temp_token", tempToken)

    /** The chosen @username. */
    @JvmStatic
    fun setMyNickname(context: Context, nickname: String?) = put(context, "nickname", nickname)

    @JvmStatic
    fun getFirstName(): String? = str("first_name")

    @JvmStatic
    fun getLastName(): String? = str("last_name")

    @JvmStatic
    fun getMyFullName(): String = listOfNotNull(getFirstName(), getLastName()).joinToString(" ").trim()

    @JvmStatic
    fun hasBasicName(): Boolean = !getFirstName().isNullOrEmpty()

    @JvmStatic
    fun setMyName(context: Context, firstName: String?, lastName: String?) {
        put(context, "first_name", firstName)
        put(context, "last_name", lastName)
    }

    @JvmStatic
    fun setMyPhoneNumber(context: Context, phone: String?) = put(context, "phone", phone)

    /** The stored phone number in international format, as stored when it can't be parsed. */
    @JvmStatic
    fun getMyPhoneNumberFormatted(context: Context): String? {
        reinitMyInfoIfNeeded(context)
        val phone = str("phone") ?: return null
        return try {
            val util = PhoneNumberUtil.getInstance()
            util.format(util.parse(phone, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: Exception) {
            phone
        }
    }

    @JvmStatic
    fun getMyProfilePhotosCount(): Int = prefs?.getInt("profile_photos_count", 0) ?: 0

    @JvmStatic
    fun setMyProfilePhotosCount(context: Context, count: Int) {
        reinitMyInfoIfNeeded(context)
        prefs!!.edit().putInt("profile_photos_count", count).apply()
    }

    /** The user's own row in "contacts", or null before the own vCard was stored. */
    @JvmStatic
    fun getMyContact(context: Context): ContactObj? {
        reinitMyInfoIfNeeded(context)
        val key = getMyJID() ?: getMyPublicToken() ?: return null
        val orm = Contact(context)
        try {
            return orm.getContactByJIDOrPublicToken(key)
        } finally {
            orm.release()
        }
    }

    /** Sends the own stored vCard to the server through the given screen. */
    @JvmStatic
    fun uploadMyVcard(context: Context) {
        val vCard = getMyContact(context)?.parsedVCard ?: return
        (context as? BaseProximityInterface)?.addXMPPAction(XMPPActions.UploadMyVCardAction(context, vCard))
    }

    /** JPEG bytes for a vCard avatar. */
    @JvmStatic
    fun formatAvatar(avatar: Bitmap): ByteArray =
        ByteArrayOutputStream().also { avatar.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    /** Gives the analytics the current user data again (after a name change or sign-in). */
    @JvmStatic
    fun identify(context: Context?) = AnalyticsUtils.reinitAnalyticsUserData()

    /** Whether the sensitive-content setting may be offered, as the feature flag says. */
    @JvmStatic
    fun allowToEnableSensitive(): Boolean = FeatureFlags.isEnabled(Flag.AndroidSensitiveSettingOptions)

    @JvmStatic
    fun logout(context: Context) {
        reinitMyInfoIfNeeded(context)
        val editor = prefs!!.edit()
        for (key in IDENTITY) editor.remove(key)
        editor.apply()
    }

    /* === App state === */

    @JvmStatic
    fun isOffTheRadar(): Boolean = prefs?.getBoolean("off_the_radar", false) ?: false

    @JvmStatic
    fun setIsOffTheRadar(context: Context, offTheRadar: Boolean) {
        reinitMyInfoIfNeeded(context)
        prefs!!.edit().putBoolean("off_the_radar", offTheRadar).apply()
    }

    /** Whether any screen of the app is in the foreground. */
    @JvmStatic
    fun isInForeground(): Boolean = foreground.isNotEmpty()

    @JvmStatic
    fun isInForeground(screen: Class<*>): Boolean = foreground.contains(screen)

    @JvmStatic
    fun setInForeground(activity: Activity) {
        foreground.add(activity.javaClass)
    }

    @JvmStatic
    fun setNotInForeground(activity: Activity) {
        foreground.remove(activity.javaClass)
    }
}
