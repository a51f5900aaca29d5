/*
 * Drives the sign-up screen through three paths: phone-number verification, guest registration,
 * and OAuth sign-in (web-based or native Google). Each step is a fragment swapped into one
 * container, and the flow ends by opening the main screen. Requests go out as XMPP actions, and
 * one shared IQ callback routes replies by packet ID: vCard lookups go to the prefetch methods,
 * vCard uploads go to the current step, and Registration replies go to the result and error
 * handlers. Lookups, uploads, SMS code requests and invite fetches are resent from Timer tasks
 * until answered, each guarded by an active flag. onCreate reads saved preferences to pick the
 * first step after a restart.
 */
package com.talletra.ai.registration

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.UpdateHelper
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai._legacy.xmpp.ProximityXMPPService
import com.talletra.ai._legacy.xmpp.XMPPBinder
import com.talletra.ai.data.models.OAuthItem
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.data.repo.XRepo
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.utils.SettingsUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import com.talletra.ai.utils.unleash.VariantFlagState
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.Registration
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Registration flow: phone entry and verification, guest registration and OAuth sign-in,
 * followed by vCard retrieval and profile creation.
 */
class RegistrationActivity :
    BaseProximityActionBarActivity(), ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set as soon as a normal-mode vCard reply is accepted, so that replies to later resends of
     * the lookup are not processed again while welcome bots load.
     */
    private var vcardProcessing = false
    /**
     * Phone entry held in memory; getEnteredCC and getEnteredPhone fall back to the stored
     * preferences when these are null, for example after the activity is recreated.
     */
    private var enteredCC: String? = null
    private var enteredPhone: String? = null
    private val analyticsEventForServerDateFormat: SimpleDateFormat =
        AndroidUtil.ISO8601SimpleDateFormatWithoutTimeZoneAndWithMilliSeconds()

    /**
     * One Timer per retry loop: vCard lookup, vCard upload, SMS code request and suggested-invites
     * fetch. Each is replaced by a fresh Timer on every reschedule and cancelled in onDestroy.
     */
    private var vCardTimeoutTimer: Timer? = null
    private var vCardUploadTimeoutTimer: Timer? = null
    private var smsTimeoutTimer: Timer? = null
    private var invitesFetchTimeoutTimer: Timer? = null

    /**
     * The pending task for each loop, kept so it can be cancelled before a replacement is
     * scheduled and when the activity is destroyed.
     */
    private var vCardTimeoutTimerTask: TimerTask? = null
    private var vCardUploadTimeoutTimerTask: TimerTask? = null
    private var smsTimeoutTimerTask: TimerTask? = null
    private var invitesFetchTimeoutTimerTask: TimerTask? = null

    /**
     * True while a retry is scheduled for that loop; the task clears it when it fires, before
     * re-entering the loop. The lookup, upload and invites methods send nothing while it is set.
     * verificationCodeProcess still sends its request but schedules no second timer.
     */
    private var vCardTimeoutActive = false
    private var vCardUploadTimeoutActive = false
    private var smsTimeoutActive: Boolean = false
    private var invitesFetchTimeoutActive = false

    /**
     * Packet ID of the latest SMS code request; a Registration reply carrying this ID moves the
     * flow to code entry. Each call to verificationCodeProcess overwrites it, so only the newest
     * request is matched.
     */
    private var smsRequestPacketId: String? = null
    /**
     * Set once a public token from a vCard reply is stored, after which iqResultCallback ignores
     * further lookup replies.
     */
    private var vCardReceived = false
    /**
     * Set after the first matching upload reply reaches the profile or welcome step, so replies to
     * resent uploads are ignored.
     */
    private var vcardUploadCompleted = false
    /**
     * Registration root layout, assigned in onCreate; moveToMain posts through it, so it must not
     * be called before onCreate.
     */
    private var root: ViewGroup? = null
    /**
     * Read by onBackPressed; fragments change it through setBackAllowed.
     */
    private var backAllowed = true

    /**
     * Null until onCreateOptionsMenu runs.
     */
    @JvmField
    var mMenu: Menu? = null

    /**
     * Every ID ever sent for a lookup or upload is kept, so a reply to any earlier resend, not
     * just the latest one, is still recognized.
     */
    private val mVCardRequestPacketIds: MutableList<String> = ArrayList()
    private val mVCardUploadPacketIds: MutableList<String> = ArrayList()

    /**
     * Created in onCreate; handleRegistrationError posts through it.
     */
    private var mUIUpdater: UIUpdater? = null
    /**
     * Counts SMS request timeouts since the user last confirmed the number in the dialog; it
     * decides between a silent retry and the error dialog.
     */
    private var silentRetryCount = 0

    /**
     * A transition deferred because fragments could not be committed yet; onResumeFragments runs
     * it once. Only the latest deferred transition is kept.
     */
    private var transitionRunnableAfterFragmentsResume: Runnable? = null

    /**
     * Set by the step fragments through updateCurrentFragment; used to route upload replies,
     * activity results, permission results and progress display.
     */
    private var currentFragment: BaseProximityFragment? = null

    /**
     * Single callback handed to every XMPP action sent from here. The order of checks matters: a
     * packet is matched first against lookup IDs, then against upload IDs. Only a packet matching
     * neither is treated as a registration reply by its type.
     */
    private val iqResultCallback: IQPacketCallback = object : IQPacketCallback() {
        override fun onReceiveResultResponse(packet: Packet) {
            // Packets without an ID cannot be matched to a request and are dropped.
            if (packet.packetID == null)
                return
            if (mVCardRequestPacketIds.contains(packet.packetID) && !vCardReceived && !vcardProcessing) {
                // Response to our own vCard request
                if (packet is VCard) {
                    // Guest mode uses its own prefetch, which defaults a missing first name to
                    // Guest.
                    if (PreferenceUtils.isInGuestMode(applicationContext)) {
                        prefetchForSingleChatGuestMode(packet)
                    } else {
                        prefetchForNormalMode(packet)
                    }
                }
            } else if (mVCardUploadPacketIds.contains(packet.packetID) && !vcardUploadCompleted) {
                // The step currently shown decides who consumes the upload reply; if neither step
                // is current, the completed flag stays false and a later reply can still be taken.
                if (currentFragment is ProfileCreationFragment) {
                    (currentFragment as ProfileCreationFragment).onVCardUploadResultResponse(
                        packet
                    )
                    vcardUploadCompleted = true
                }
                if (currentFragment is WelcomeFragment) {
                    onVCardUploadResultResponse(packet)
                    vcardUploadCompleted = true
                }
            } else if (packet is Registration) {
                handleRegistrationResult(packet)
            }
        }

        // Only Registration errors are handled; error replies to vCard lookups or uploads are
        // dropped here.
        override fun onReceiveErrorResponse(packet: Packet) {
            if (packet is Registration) {
                handleRegistrationError(packet)
            }
        }
    }

    /**
     * Properties are given as alternating keys and values, e.g.
     * trackTemporaryEvent("addContact", "added_chat_username", "test")
     */
    fun trackTemporaryEvent(eventName: String, vararg properties: Any?) {
        // Pairs are read two at a time: for ("a", 1, "b") the JSON is {"a":1}, the dangling "b" is
        // ignored, and the event goes out as "TMP: " plus eventName. A null key becomes "null_key"
        // and a null value becomes JSONObject.NULL. If put throws, the pairs added before the
        // failure are still sent.
        val propertiesJson = JSONObject()
        try {
            var i = 0
            while (i < properties.size) {
                // A trailing key without a value is skipped
                if (i + 1 < properties.size) {
                    val key = properties[i]?.toString() ?: "null_key"
                    val value = properties[i + 1] ?: JSONObject.NULL
                    propertiesJson.put(key, value)
                }
                i += 2
            }
        } catch (e: JSONException) {
            SentryLogcatAdapter.e(
                TAG,
                "Error creating JSON for event: " + eventName,
                e
            )
        }

        trackTemporaryRegistrationAnalyticsEvent(eventName, propertiesJson)
    }

    /**
     * Same as above, with the properties given as a map.
     */
    @Throws(JSONException::class)
    fun trackTemporaryEvent(eventName: String, properties: Map<String, *>) {
        // Null map values are stored as JSONObject.NULL so the key still appears; a JSONException
        // from put propagates to the caller and nothing is tracked.
        val propertiesJson = JSONObject()
        val entries = properties.entries
        for ((key, value1) in entries) {
            val value = value1 ?: JSONObject.NULL

            propertiesJson.put(key, value)
        }

        trackTemporaryRegistrationAnalyticsEvent(eventName, propertiesJson)
    }

    /**
     * True selects the ID-token option and false the sign-in-with-Google button option; the flag
     * only picks which option type is built here. Both carry the server client ID and a fresh
     * nonce. The request runs on an IO coroutine in a new scope that onDestroy does not cancel.
     */
    fun attemptGoogleSignIn(filterByAuthorizedAccounts: Boolean) {
        val signInOption = if(filterByAuthorizedAccounts) {
            GetGoogleIdOption.Builder()
            .setServerClientId(getString(R.string.server_client_id))
            .setNonce(generateNonce())
            .build()
        } else {
            GetSignInWithGoogleOption.Builder(getString(R.string.server_client_id))
                .setNonce(generateNonce())
                .build()
        }

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(signInOption)
            .build()

        val credentialManager = CredentialManager.create(this)

        CoroutineScope(Dispatchers.IO).launch {
            fetchGoogleCredential(
                credentialManager,
                this@RegistrationActivity,
                request
            )
        }
    }

    /**
     * The flag answer arrives in a callback and is written to a preference, so it can be read
     * later without querying flags again.
     */
    private fun checkFeatureFlags() {
        FeatureFlags.isEnabled(Flag.AndroidHideTabsForPrebadgedChat) { isEnabled  ->
            PreferenceUtils.setBooleanPreference(
                applicationContext,
                "should_hide_tabs_after_registration",
                isEnabled
            )
        }
    }

    /**
     * Any exception from the account manager goes to error tracking instead of propagating, so
     * native sign-in goes on regardless.
     */
    private fun clearGoogleAccountCache() {
        try {
            val am = AccountManager.get(this)
            val accounts = am.getAccountsByType("com.google")

            for (account in accounts) {
                am.invalidateAuthToken("com.google", null)
            }
        } catch (e: Exception) {
            AnalyticsUtils.trackError(e)
        }
    }

    /**
     * A picture URL such as .../photo_normal.jpg is stored as .../photo.jpg, with every occurrence
     * of _normal removed. A null or empty picture stores nothing. The sub from user_info is stored
     * even when it is null.
     */
    private fun extractAndSaveOAuthValues(oAuthValues: OAuthItem) {
        val picture = oAuthValues.user_info?.picture
        if(!picture.isNullOrEmpty()) {
            val avatarUrl = picture.replace("_normal", "")
            PreferenceUtils.setStringPreference(this, "oauth_avatar_url", avatarUrl)
        }
        PreferenceUtils.setStringPreference(this, "oauth_avatar_username", oAuthValues.user_info?.sub)
    }

    /**
     * The prefetch methods put all their vCard handling inside onFinished, so that work happens
     * only when loadWelcomeBots invokes it.
     */
    private fun fetchWelcomeBots(onFinished: () -> Unit) {
        val sidekickRepo = SidekickRepo()

        CoroutineScope(Dispatchers.IO).launch {
            loadWelcomeBots(
                sidekickRepo,
                onFinished,
                this@RegistrationActivity
            )
        }
    }

    /**
     * Generates a random 16-character nonce for the Google sign-in request
     */
    private fun generateNonce(): String {
        // A UUID string is 36 characters with four hyphens; removing them leaves 32 hex digits, of
        // which the first 16 are kept.
        val randomUUIDString = UUID.randomUUID().toString()
        return randomUUIDString.replace("-", "").substring(0, 16)
    }

    /**
     * The ID is recorded before the request is queued, so iqResultCallback already recognizes the
     * reply when it arrives.
     */
    private fun generateVCardRequestPacketId(): String {
        val requestPacketId = UUID.randomUUID().toString()
        mVCardRequestPacketIds.add(requestPacketId)
        return requestPacketId
    }

    private fun generateVCardUploadPacketId(): String {
        val requestPacketId = UUID.randomUUID().toString()
        mVCardUploadPacketIds.add(requestPacketId)
        return requestPacketId
    }

    /**
     * Any exception from AccountManager yields false rather than propagating.
     */
    fun hasGoogleAccountsOnDevice(): Boolean {
        return try {
            val am = AccountManager.get(this)
            val accounts = am.getAccountsByType("com.google")
            accounts.size != 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts; every other result code, including those asking for an
     * update, returns false.
     */
    fun isGooglePlayServicesAvailable(): Boolean {
        val api = GoogleApiAvailability.getInstance()
        return api.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
    }

    /**
     * Reached from handleReceivingVCard in OAuth guest mode. The JID is set before MyInfo.init and
     * the analytics and flag refresh, so those see the new identity. If the stored contact has a
     * parsed vCard, the names held by MyInfo are written into it and uploaded until the server
     * replies. That reply, on the welcome step, calls onVCardUploadResultResponse, which opens the
     * main screen.
     */
    private fun postOAuthRegistrationInitialization() {
        MyInfo.setMyJid(this, MyInfo.getXmppUsername())
        trackRegistrationAnalyticsEvent("Reg: Google Registration Successful", null)

        MyInfo.init(this)
        AnalyticsUtils.reinitAnalyticsUserData()
        AnalyticsUtils.logReferrerInfo(applicationContext)
        AnalyticsUtils.logFacebookApplinkInfo(applicationContext)
        FeatureFlags.getInstance().unleash.updateContext()
        FeatureFlags.logUnleashToAmplitude(this)

        val vCard = MyInfo.getMyContact(this)?.parsedVCard

        if(vCard != null) {
            //Saving to vCard
            vCard.firstName = MyInfo.getFirstName()
            vCard.lastName = MyInfo.getLastName()
            uploadVCardUntilReceivedByServer(vCard)
        }
    }

    /**
     * Marks processing at once, so repeated lookup replies are ignored. After welcome bots load,
     * the token, JID, username and nickname are copied from the vCard only if no public token is
     * stored yet. The name is copied only if no first name is stored. handleReceivingVCard runs
     * only when a public token exists afterwards; if the vCard had none, vCardReceived stays
     * false.
     */
    private fun prefetchForNormalMode(vCard: VCard) {
        vcardProcessing = true
        fetchWelcomeBots(onFinished = {
            if (MyInfo.getMyPublicToken() == null) {
                MyInfo.setMyPublicToken(
                    this@RegistrationActivity,
                    vCard.getField("PUBLICTOKEN")
                )
                val jid = vCard.getField("JABBERID")
                // The username derived from the JABBERID field is used for both username and JID;
                // when the helper returns null, neither is changed.
                val publicTokenUsername = ProximityXMPPService.getJidOrPublicTokenUsername(jid)
                if (publicTokenUsername != null) {
                    MyInfo.setMyUsername(this@RegistrationActivity, publicTokenUsername)
                    MyInfo.setMyJid(this@RegistrationActivity, publicTokenUsername)
                }
                val username = vCard.getField("USERNAME")
                if (username != null)
                    MyInfo.setMyNickname(this@RegistrationActivity, username)
            }

            if (MyInfo.getFirstName() == null) {
                MyInfo.setMyName(this@RegistrationActivity, vCard.firstName, vCard.lastName)
            }

            if (MyInfo.getMyPublicToken() != null) {
                vCardReceived = true
                handleReceivingVCard()
            }
        })
    }

    /**
     * Only the public token and the name are taken from the vCard here. A missing first name is
     * stored locally as Guest. If the server copy has no first name, Guest is written into the
     * vCard and uploaded until acknowledged.
     */
    private fun prefetchForSingleChatGuestMode(vCard: VCard) {
        fetchWelcomeBots {
            if (MyInfo.getMyPublicToken() == null) {

                MyInfo.setMyPublicToken(
                    this@RegistrationActivity,
                    vCard.getField("PUBLICTOKEN")
                )
            }

            if (MyInfo.getFirstName() == null) {
                MyInfo.setMyName(
                    this@RegistrationActivity,
                    vCard.firstName ?: "Guest",
                    vCard.lastName
                )
            }

            if (MyInfo.getMyPublicToken() != null) {
                handleReceivingVCard()
                vCardReceived = true
            }

            // isNullOrEmpty covers both a missing and a blank-string first name, so both lead to
            // the Guest upload.
            if (vCard.firstName.isNullOrEmpty()) {
                vCard.firstName = "Guest"

                uploadVCardUntilReceivedByServer(vCard)
            }
        }
    }

    /**
     * This method queries for a vcard until one is received, resending the request on a timer
     */
    private fun queryForVCardUntilReceived() {
        // A stored public token means the vCard was already handled, so no lookup is sent.
        // Otherwise a lookup with a new ID goes out, and a task rearms the loop after
        // IQ_RESEND_TIMEOUT_IN_MILLIS (5 s). handleReceivingVCard cancels the timer to end it. The
        // resend runs on the Timer thread, not the main thread.
        if (MyInfo.getMyPublicToken() != null) {
            handleReceivingVCard()
        } else {
            if (!vCardTimeoutActive) {
                vCardTimeoutActive = true
                addXMPPAction(
                    XMPPActions.LookUpMyVCardAction(
                        generateVCardRequestPacketId(),
                        iqResultCallback,
                        true
                    )
                )
                vCardTimeoutTimerTask?.cancel()
                vCardTimeoutTimerTask = object : TimerTask() {
                    override fun run() {
                        // Cleared before the finishing check, so a later call can restart the loop
                        // even if this run stops here.
                        vCardTimeoutActive = false
                        if (isFinishing) return
                        queryForVCardUntilReceived()
                    }
                }
                vCardTimeoutTimer?.cancel()
                vCardTimeoutTimer = Timer()
                vCardTimeoutTimer?.schedule(
                    vCardTimeoutTimerTask,
                    IQ_RESEND_TIMEOUT_IN_MILLIS.toLong()
                )
            }
        }
    }

    /**
     * isConnected comes from the base activity; callers invoke this before queuing their own
     * request, so the reset action is queued first.
     */
    private fun resetServiceIfConnectionLost() {
        //Non-obvious usage reset if connection lost
        if (!isConnected) {
            addXMPPAction(ResetServiceIfConnectionLostAction())
        }
    }

    /**
     * Splits at the first space: "First Middle Last" gives first "First" and last "Middle Last",
     * and "First" alone gives an empty last name. A null or empty first part becomes "User", so "
     * Last" stores "User" and "Last".
     */
    private fun setFirstLastNames(context: Context, name: String?) {
        var name = name
        var last = ""
        if (name != null && name.indexOf(" ") != -1) {
            val first = name.substring(0, name.indexOf(" "))
            last = name.substring(name.indexOf(" ") + 1)
            name = first
        }

        if (name == null || name.isEmpty())
            name = "User"

        MyInfo.setMyName(context, name, last)
    }

    /**
     * Registers a global layout listener on the root layout that watches the keyboard height
     */
    private fun setupKeyboardHeightCheck(parentLayout: View) {
        // The listener receives the layout and this activity and stays registered on the view tree
        // observer.
        parentLayout.viewTreeObserver.addOnGlobalLayoutListener(
            KeyboardHeightListener(
                parentLayout,
                this
            )
        )
    }

    /**
     * finish removes this screen after the main screen starts, so back does not return to
     * registration.
     */
    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("from_registration", true)
        startActivity(intent)
        finish()
    }

    /**
     * Every temporary event name is prefixed with "TMP: ".
     */
    private fun trackTemporaryRegistrationAnalyticsEvent(eventName: String, propertiesJson: JSONObject?) {
        trackRegistrationAnalyticsEvent("TMP: $eventName", propertiesJson)
    }

    private fun tryToLogin() {
        addXMPPAction(TryToLoginAction())
    }

    /**
     * Commits only when the fragment manager allows it; otherwise the transition is stored and
     * replayed by onResumeFragments. The transaction goes on the back stack, so back returns to
     * the previous step.
     */
    fun transitionToVerificationEntry() {
        if ( canCommitFragment() ) {
            val fragment: BaseProximityFragment = VerificationFragment()
            supportFragmentManager.beginTransaction().setCustomAnimations(
                com.talletra.ai.R.anim.enter,
                com.talletra.ai.R.anim.exit,
                com.talletra.ai.R.anim.popenter,
                com.talletra.ai.R.anim.popexit
            )
                .replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
                .addToBackStack(fragment.TAG).commit()
        } else {
            transitionRunnableAfterFragmentsResume = Runnable {
                transitionToVerificationEntry()
            }
        }
    }

    /**
     * Runs loadOAuthLogin on an IO coroutine. Note the argument order differs from this method's:
     * the refresh token comes before the ID token. Every caller wraps its onFailed Toast in
     * runOnUiThread, so it works whatever thread invokes it.
     */
    fun fetchOAuthLogin(accessToken: String, idToken: String, refreshToken: String, onFailed: () -> Unit) {
        val unleashClient = XRepo()
        CoroutineScope(Dispatchers.IO).launch {
            loadOAuthLogin(unleashClient, accessToken, refreshToken, idToken, this@RegistrationActivity, onFailed)
        }
    }

    /**
     * Prefers the in-memory value, else the stored preference; if recordEntry never ran and
     * neither exists, the !! throws.
     */
    fun getEnteredCC(): String {
        return if (enteredCC != null) enteredCC!! else PreferenceUtils.getStringPreference(
            this,
            STORED_CC
        )!!
    }

    fun getEnteredPhone(): String {
        return if (enteredPhone != null) enteredPhone!! else PreferenceUtils.getStringPreference(
            this,
            STORED_PHONE
        )!!
    }

    /**
     * For country code 44 and phone 7000000 this returns "+44 7000000".
     */
    fun getFormattedEntry(): String {
        return "+" + getEnteredCC() + " " + getEnteredPhone()
    }

    override fun getScreenName(): String {
        return "Registration View"
    }

    /**
     * Stores the OAuth username, password and split name, then reinitializes identity and
     * analytics. It queues OAuthRegistrationResultAction and sleeps the calling thread 500 ms
     * before tryToLogin and the vCard lookup loop. The lookup reply leads to handleReceivingVCard,
     * which in OAuth guest mode runs postOAuthRegistrationInitialization. The OAuth avatar values
     * are saved last.
     */
    fun handleOAuthRegistrationResult(oAuthItem: OAuthItem) {
        AnalyticsUtils.trackImmediately("oAuth username result", "username", oAuthItem.username)
        MyInfo.setMyUsername(this, oAuthItem.username)
        MyInfo.setMyPassword(this, oAuthItem.password)
        setFirstLastNames(this, oAuthItem.user_info?.name)

        MyInfo.init(this)
        AnalyticsUtils.reinitAnalyticsUserData()
        AnalyticsUtils.logReferrerInfo(applicationContext)
        AnalyticsUtils.logFacebookApplinkInfo(applicationContext)

        addXMPPAction(OAuthRegistrationResultAction())

        try {
            Thread.sleep(500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tryToLogin()
        queryForVCardUntilReceived()
        extractAndSaveOAuthValues(oAuthItem)
        trackRegistrationAnalyticsEvent("OAuth Registration Successful", null)
    }

    /**
     * Called from both prefetch paths and from queryForVCardUntilReceived when a token is already
     * stored. The step in the container decides what follows: on code entry, saved verification
     * progress is cleared, follow-up sync work is flagged and the profile step opens. In OAuth
     * guest mode, post-OAuth setup runs. In any other state only the timer is cancelled.
     */
    fun handleReceivingVCard() {
        try {
            AnalyticsUtils.trackImmediately("Got reg vcard", "JID", MyInfo.getMyJID())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cancelling this Timer ends the lookup loop whichever branch below applies.
        vCardTimeoutTimer?.cancel()
        val fragment =
            supportFragmentManager.findFragmentById(com.talletra.ai.R.id.registrationfragmentcontainer)
        if (fragment is VerificationFragment) {
            PreferenceUtils.setLongPreference(
                this, "endtimepref",
                -1L
            )
            PreferenceUtils.setStringPreference(
                this, "partialverificationcode",
                null
            )
            PreferenceUtils.setBooleanPreference(
                this, ON_VERIFICATION_STEP,
                false
            )
            UpdateHelper.updateAdditionalWorkNeeded(this, "get-notification-preferences")
            UpdateHelper.updateAdditionalWorkNeeded(this, "get-blocked-users")
            transitionToProfileCreation()
        } else if(PreferenceUtils.isInOAuthGuestMode(this)) {
            postOAuthRegistrationInitialization()
        }
    }

    /**
     * A verificationcode attribute marks a rejected code, and the verification fragment, found by
     * its tag, is told to accept another entry; the !! throws if that fragment is not in the
     * manager. Other errors are only tracked. They are posted through mUIUpdater and skipped if
     * the activity is finishing.
     */
    fun handleRegistrationError(packet: Registration) {
        if (packet.attributes["verificationcode"] != null) {
            trackRegistrationAnalyticsEvent("Reg: Phone Verification Error", null)
            // wrong verification code; wait for another one
            val fragment =
                supportFragmentManager.findFragmentByTag(VerificationFragment().TAG) as VerificationFragment?
            fragment!!.wrongCodeEntered()
        } else {
            // error in registration
            mUIUpdater!!.post {
                if (!isFinishing) {
                    try {
                        AnalyticsUtils.trackImmediately("error in registration", "xml", packet.toXML())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Two independent checks. First, in OAuth guest mode any Registration reply opens the main
     * screen; otherwise a reply carrying a verification code completes registration. Second, a
     * reply whose ID matches the latest SMS request moves to code entry, so both can apply to one
     * packet.
     */
    fun handleRegistrationResult(packet: Registration) {
        val vCode = packet.attributes["verificationcode"] as String?
        if (PreferenceUtils.isInOAuthGuestMode(this)) {
            moveToMain()
        } else if (vCode != null) {
            MyInfo.setMyJid(this, MyInfo.getXmppUsername())
            MyInfo.setMyPassword(this, MyInfo.generatePassword(this))

            // A code beginning with "sc:" takes the username and password from the reply,
            // replacing the generated password set above. Any other code builds the username and
            // phone from the entered country code and number, which getEnteredCC and
            // getEnteredPhone must be able to supply.
            if (vCode.startsWith("sc:")) {
                MyInfo.setMyUsername(this, packet.attributes["username"] as String?)
                MyInfo.setMyPassword(this, packet.attributes["password"] as String?)
                trackRegistrationAnalyticsEvent("Reg: Guest Registration Successful", null)
            } else {
                MyInfo.setMyUsername(this, MyInfo.generateJIDUsername(getEnteredCC(), getEnteredPhone()))
                MyInfo.setMyPhoneNumber(
                    this,
                    MyInfo.formatPhone(getEnteredCC(), getEnteredPhone())
                )
                trackRegistrationAnalyticsEvent("Reg: Phone Verification Successful", null)
            }

            // Identity is set before MyInfo.init and the analytics and flag context refresh, so
            // these pick up the new user.
            MyInfo.init(this)
            AnalyticsUtils.reinitAnalyticsUserData()
            AnalyticsUtils.logReferrerInfo(applicationContext)
            AnalyticsUtils.logFacebookApplinkInfo(applicationContext)
            SettingsUtils.syncSensitiveContentWithServer(this, this, null)

            val verificationFragment =
                supportFragmentManager.findFragmentByTag(VerificationFragment().TAG) as VerificationFragment?
            verificationFragment?.correctCodeEntered()

            FeatureFlags.getInstance().unleash.updateContext()
            FeatureFlags.logUnleashToAmplitude(this)

            // The action is queued and the calling thread sleeps 500 ms; then login and the vCard
            // lookup loop start. The lookup reply leads on to profile creation through
            // handleReceivingVCard.
            addXMPPAction(RegistrationResultAction())

            try {
                Thread.sleep(500)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            tryToLogin()
            queryForVCardUntilReceived()
        }
        // Reply to the latest SMS code request: it stops that request's retry timer. It also marks
        // the verification step in preferences so a restart reopens code entry, clears any saved
        // countdown and partial code, and shows code entry. The !! assumes verificationCodeProcess
        // created the timer.
        if (packet.packetID == smsRequestPacketId) {
            smsTimeoutTimer!!.cancel()
            smsTimeoutActive = false

            PreferenceUtils.getStringPreference(
                this,
                "partialPhoneEntry",
                null
            )
            PreferenceUtils.getStringPreference(this, "partialCCEntry", null)
            PreferenceUtils.setBooleanPreference(
                this, ON_VERIFICATION_STEP,
                true
            )
            PreferenceUtils.setLongPreference(
                this, "endtimepref",
                -1L
            )
            PreferenceUtils.setStringPreference(
                this, "partialverificationcode",
                null
            )
            transitionToVerificationEntry()
        }
    }

    /**
     * Only a custom credential of the Google ID token type is accepted. It switches to OAuth guest
     * mode, shows the loading step and exchanges the ID token, with empty strings as access and
     * refresh tokens. A token that fails to parse, or any other credential type, is logged and
     * tracked, and the current step stays shown.
     */
    fun handleSignIn(result: GetCredentialResponse) {
        // Handle the successfully returned credential.
        val credential = result.credential

        when (credential) {
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)

                        AnalyticsUtils.trackImmediately("Google Native Auth Success")
                        PreferenceUtils.enableOAuthGuestMode(this)
                        moveToOAuthLoadingState()

                        fetchOAuthLogin("", googleIdTokenCredential.idToken, "", onFailed = {
                            runOnUiThread {
                                Toast.makeText(this, "Something wrong with authorization process", Toast.LENGTH_SHORT).show()
                            }
                        })
                    } catch (e: GoogleIdTokenParsingException) {
                        SentryLogcatAdapter.e(TAG, "Received an invalid google id token response", e)
                        AnalyticsUtils.trackImmediately("OAuth Google Auth Failed", "error", e.localizedMessage)
                    }
                } else {
                    // Catch any unrecognized custom credential type here.
                    SentryLogcatAdapter.e(TAG, "Unexpected type of credential")
                    AnalyticsUtils.trackImmediately("OAuth Google Auth Failed", "error", "Unexpected type of credential " + credential.type)
                }
            }

            else -> {
                // Catch any unrecognized credential type here.
                SentryLogcatAdapter.e(TAG, "Unexpected type of credential")
                AnalyticsUtils.trackImmediately("OAuth Google Auth Failed", "error", "Unexpected type of credential " + credential.type)
            }
        }
    }

    /**
     * Builds a guest JID from the locale country and the device ID plus a fresh UUID, with a
     * generated password. Guest mode is enabled before the request is queued, so iqResultCallback
     * sends the later vCard reply to the guest prefetch. Returns the UUID sent with the request.
     */
    fun initGuestRegistration(): String {
        resetServiceIfConnectionLost()

        val uuid = UUID.randomUUID().toString()
        val deviceId = AnalyticsUtils.getDeviceId(this)
        val countryCode = Locale.getDefault().country

        val guestJidString = MyInfo.generateGuestJIDUsername(countryCode, AnalyticsUtils.getDeviceId(this) + uuid)
        // Locale.ROOT keeps the lowercasing independent of the device language.
        val guestJidLowerCaseString = guestJidString.lowercase(Locale.ROOT)
        val password = MyInfo.generatePassword(this)

        PreferenceUtils.enableGuestMode(this) //Enabling guest mode
        addXMPPAction(
            XMPPActions.RequestGuestCodeAction(
                guestJidLowerCaseString,
                deviceId,
                uuid,
                password,
                MyInfo.getLoginResource(this),
                iqResultCallback
            )
        )

        moveToOAuthLoadingState()

        return uuid
    }

    /**
     * Web sign-in through Auth0 with the Google connection from resources. On success the flow
     * enters OAuth guest mode and the loading step before the token exchange; a missing refresh
     * token is passed as an empty string. Failures are only tracked and leave the current step
     * showing.
     */
    fun initOAuthWithGoogle() {
        AnalyticsUtils.trackImmediately("OAuth Google Clicked")

        val account = Auth0(
            getString(R.string.com_auth0_client_id),
            getString(R.string.com_auth0_domain)
        )

        WebAuthProvider.login(account)
            .withConnection(getString(R.string.com_auth0_google_scheme))
            .withRedirectUri(getString(R.string.com_auth0_callback))
            .start(this, object : Callback<Credentials, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    AnalyticsUtils.trackImmediately("OAuth Google Auth Failed", "error", error.localizedMessage)
                }

                override fun onSuccess(result: Credentials) {
                    AnalyticsUtils.trackImmediately("OAuth Google Auth Success")
                    PreferenceUtils.enableOAuthGuestMode(this@RegistrationActivity)
                    moveToOAuthLoadingState()

                    fetchOAuthLogin(result.accessToken, result.idToken, result.refreshToken ?: "", onFailed = {
                        runOnUiThread {
                            Toast.makeText(this@RegistrationActivity, "Something wrong with authorization process", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            })
    }

    /**
     * Falls back to the web flow when Play services are unavailable; otherwise it starts the
     * button-style native request.
     */
    fun initOAuthWithNativeGoogle() {
        clearGoogleAccountCache()

        AnalyticsUtils.trackImmediately("Google Native Clicked")

        if (!isGooglePlayServicesAvailable()) {
            AnalyticsUtils.trackImmediately("Google Play Services Is Not Available")

            initOAuthWithGoogle()
            return
        }

        attemptGoogleSignIn(false)
    }

    /**
     * Same as initOAuthWithGoogle, but with the X connection and the scope "openid profile".
     */
    fun initOAuthWithX() {
        AnalyticsUtils.trackImmediately("OAuth X Clicked")

        val account = Auth0(
            getString(R.string.com_auth0_client_id),
            getString(R.string.com_auth0_domain)
        )

        WebAuthProvider.login(account)
            .withConnection(getString(R.string.com_auth0_twitter_scheme))
            .withScope("openid profile")
            .withRedirectUri(getString(R.string.com_auth0_callback))
            .start(this, object : Callback<Credentials, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    AnalyticsUtils.trackImmediately("OAuth X Auth Failed", "error", error.localizedMessage)
                }

                override fun onSuccess(result: Credentials) {
                    AnalyticsUtils.trackImmediately("OAuth X Auth Success")
                    PreferenceUtils.enableOAuthGuestMode(this@RegistrationActivity)

                    moveToOAuthLoadingState()

                    fetchOAuthLogin(result.accessToken, result.idToken, result.refreshToken ?: "", onFailed = {
                        runOnUiThread {
                            Toast.makeText(this@RegistrationActivity, "Something wrong with authorization process", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            })
    }

    /**
     * Posting through the root view runs the switch on the main thread, so this may be called from
     * reply callbacks on other threads. It requires onCreate to have set root.
     */
    fun moveToMain() {
        root!!.post {
            ViewUtils.setStatusBarVisible(this@RegistrationActivity, true, false)
            startMainActivity()
        }
    }

    /**
     * commitAllowingStateLoss lets the loading step appear even after the activity state is saved,
     * though such a change may not be restored. With no back stack entry, back does not return to
     * the previous step.
     */
    fun moveToOAuthLoadingState() {
        val ft = supportFragmentManager.beginTransaction()
        //Adding the fragment without a back stack or transitions
        val fragment: BaseProximityFragment = RegistrationLoadingFragment()
        ft.replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
        ft.commitAllowingStateLoss()
    }

    fun networkErrorOccurred() {
        addXMPPAction(NetworkErrorAction())
    }

    /**
     * Forwarded to the current step fragment, if one is registered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back navigation is ignored while backAllowed is false
     */
    override fun onBackPressed() {
        if (backAllowed) super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Sets up the layout and shows the fragment for the current registration step
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order of checks matters. An unfinished OAuth sign-in shows loading. Otherwise the
        // welcome step shows, since its flag defaults to true. Otherwise a registered user without
        // a basic name goes to profile creation. Otherwise a pending code shows phone entry with
        // code entry stacked on it. Otherwise phone entry shows.
        super.onCreate(savedInstanceState)

        val isStartingFromWelcomeScreen =
            PreferenceUtils.getBooleanPreference(this, ON_WELCOME_STEP, true)
        val isAlreadySentVerififcationCode =
            PreferenceUtils.getBooleanPreference(this, ON_VERIFICATION_STEP)
        // OAuth guest mode with no stored first name is treated as a sign-in still in progress.
        val isInProgressOAuthState = PreferenceUtils.isInOAuthGuestMode(this) && MyInfo.getFirstName().isNullOrEmpty()

        mUIUpdater = UIUpdater()

        //Setting our default layout
        setContentView(R.layout.activity_registration)

        root = findViewById(R.id.registration_root)

        // The !! throws if the layout has no registration_root view.
        setupKeyboardHeightCheck(root!!)

        removeActionBarElevation()

        checkFeatureFlags()

        //Track in analytics that we have entered the registration flow
        AnalyticsUtils.trackImmediately("Registration Opened")
        AnalyticsUtils.logReferrerInfo(applicationContext)
        AnalyticsUtils.logFacebookApplinkInfo(applicationContext)

        //Transaction for the initial fragment
        val ft = supportFragmentManager.beginTransaction()

        if(isInProgressOAuthState) {
            //Adding the fragment without a back stack or transitions
            val fragment: BaseProximityFragment = RegistrationLoadingFragment()
            ft.replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
            ft.commit()
        } else if (isStartingFromWelcomeScreen) {
            val fragment: BaseProximityFragment = WelcomeFragment()
            ft.replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
            ft.commit()
        } else if (MyInfo.hasLoginCredentials() && MyInfo.getMyPublicToken() != null && !MyInfo.hasBasicName()) { // if the user already registered and needs to add name
            // The verification flag is cleared so a later start does not reopen code entry.
            PreferenceUtils.setBooleanPreference(this, ON_VERIFICATION_STEP, false)
            val fragment: BaseProximityFragment = ProfileCreationFragment()
            ft.replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
            ft.commit()
        } else if (isAlreadySentVerififcationCode) {
            // Phone entry is committed first and code entry is added on the back stack, so back
            // from code entry returns to phone entry.
            val fragment: BaseProximityFragment = PhoneEntryFragment()
            ft.replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
            ft.commit()

            val fragment1: BaseProximityFragment = VerificationFragment()
            supportFragmentManager.beginTransaction().setCustomAnimations(
                com.talletra.ai.R.anim.enter,
                com.talletra.ai.R.anim.exit,
                com.talletra.ai.R.anim.popenter,
                com.talletra.ai.R.anim.popexit
            )
                .replace(
                    com.talletra.ai.R.id.registrationfragmentcontainer,
                    fragment1,
                    fragment1.TAG
                )
                .addToBackStack(fragment1.TAG).commit()
        } else {
            //Adding the fragment without a back stack or transitions
            val fragment: BaseProximityFragment = PhoneEntryFragment()
            ft.replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
            ft.commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.okmenu, menu)
        mMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Cancelling both the Timers and their tasks stops every retry loop; the task bodies also
     * check isFinishing in case one is already running.
     */
    override fun onDestroy() {
        //Cancel all retry timers and their tasks
        vCardTimeoutTimer?.cancel()
        vCardTimeoutTimer = null
        vCardUploadTimeoutTimer?.cancel()
        vCardUploadTimeoutTimer = null
        smsTimeoutTimer?.cancel()
        smsTimeoutTimer = null
        invitesFetchTimeoutTimer?.cancel()
        invitesFetchTimeoutTimer = null
        vCardTimeoutTimerTask?.cancel()
        vCardTimeoutTimerTask = null
        vCardUploadTimeoutTimerTask?.cancel()
        vCardUploadTimeoutTimerTask = null
        smsTimeoutTimerTask?.cancel()
        smsTimeoutTimerTask = null
        invitesFetchTimeoutTimerTask?.cancel()
        invitesFetchTimeoutTimerTask = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Stays false when grantResults is empty, which the platform reports when a request is
        // interrupted; otherwise it is true only if every permission was granted.
        var allPermissionsAccepted = false
        if (grantResults.isNotEmpty()) {
            allPermissionsAccepted = true
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsAccepted = false
                    break
                }
            }
        }

        // Only request code 10, refused while on the profile step, re-prompts through a dialog.
        if(requestCode == 10) {
            if(currentFragment is ProfileCreationFragment && !allPermissionsAccepted) {
                PermissionsHelper.showPermissionDialog(this, requestCode, permissions)
            }
        }
    }

    /**
     * Runs a transition deferred by one of the transitionTo methods, now that commits are allowed.
     * If the activity is finishing, the runnable is neither run nor cleared.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        if (transitionRunnableAfterFragmentsResume != null && !isFinishing) {
            transitionRunnableAfterFragmentsResume!!.run()
            transitionRunnableAfterFragmentsResume = null
        }
    }

    override fun onServiceConnected(binder: XMPPBinder) {
        //Intentionally blank
    }

    public override fun onStart() {
        super.onStart()
    }

    /**
     * Used for the welcome step's upload reply; the packet itself is not read. It saves the parsed
     * vCard back into the stored contact, tracks completion and opens the main screen. With no
     * stored contact or no parsed vCard, it returns without moving on.
     */
    fun onVCardUploadResultResponse(packet: Packet?) {
        val myContact = MyInfo.getMyContact(this)
        if (myContact == null) {
            return
        }

        val vCardToUse = myContact.parsedVCard
        if (vCardToUse == null) {
            return
        }

        myContact.vcard = vCardToUse
        contactsStateManager.save(myContact)

        trackRegistrationAnalyticsEvent("Reg: Submitted Profile Info", null)
        trackRegistrationAnalyticsEvent("Reg: Profile Info Uploaded Successfully", null)
        AnalyticsUtils.track("Registration complete", "reinstall", false)

        moveToMain()
    }

    /**
     * Polls every INVITES_FETCH_RETRY_TIMEOUT_IN_MILLIS (3 s) until the address-book task reports
     * non-empty suggested invites, then cancels the timer. It uses the same single-timer guard as
     * the vCard loops.
     */
    fun queryForServerSuggestedInvitesUntilReceiveNonEmptyResponse() {
        if (UpdateFromAndUploadAddressBookTask.haveReceivedNonEmptyServerSuggestedInvites()) {
            invitesFetchTimeoutTimer?.cancel()
        } else {
            if (!invitesFetchTimeoutActive) {
                invitesFetchTimeoutActive = true

                UpdateFromAndUploadAddressBookTask.fetchServerSuggestedInvites(this, null)
                invitesFetchTimeoutTimerTask?.cancel()
                invitesFetchTimeoutTimerTask = object : TimerTask() {
                    override fun run() {
                        invitesFetchTimeoutActive = false
                        if (isFinishing) {
                            return
                        }
                        queryForServerSuggestedInvitesUntilReceiveNonEmptyResponse()
                    }
                }
                invitesFetchTimeoutTimer?.cancel()
                invitesFetchTimeoutTimer = Timer()
                invitesFetchTimeoutTimer?.schedule(
                    invitesFetchTimeoutTimerTask,
                    INVITES_FETCH_RETRY_TIMEOUT_IN_MILLIS.toLong()
                )
            }
        }
    }

    /**
     * Kept both in memory and in preferences, so getEnteredCC and getEnteredPhone still work after
     * recreation.
     */
    fun recordEntry(cc: String?, phone: String?) {
        enteredCC = cc
        enteredPhone = phone

        PreferenceUtils.setStringPreference(this, STORED_PHONE, phone)
        PreferenceUtils.setStringPreference(this, STORED_CC, cc)
    }

    fun sendVerificationCall(): Boolean {
        return true
    }

    /**
     * Queues the code together with the entered number and the shared callback; the outcome
     * arrives as a Registration result or error. Always returns true.
     */
    fun sendVerificationCode(enteredCode: String?): Boolean {
        resetServiceIfConnectionLost()
        addXMPPAction(
            XMPPActions.SendVerificationCodeAction(
                this,
                getEnteredCC(),
                getEnteredPhone(), enteredCode, MyInfo.getLoginResource(this), iqResultCallback
            )
        )
        return true
    }

    /**
     * The UUID is returned so verificationCodeProcess can match the Registration reply by packet
     * ID.
     */
    fun sendVerificationCodeToUser(): String {
        resetServiceIfConnectionLost()
        val uuid = UUID.randomUUID().toString()
        addXMPPAction(
            XMPPActions.RequestVerificationCodeAction(
                getEnteredCC(),
                getEnteredPhone(), uuid, iqResultCallback
            )
        )
        return uuid
    }

    fun setBackAllowed(allowed: Boolean) {
        this.backAllowed = allowed
    }

    /**
     * Shows a dialog popup asking to confirm that this number is correct
     */
    fun showSMSConfirmDialog() {
        // No dialog is shown on a finishing activity. The negative button only tracks the shown
        // message and leaves the user on phone entry.
        if (isFinishing) return
        val title = getString(com.talletra.ai.R.string.registration_sms_verification_dialog_title)
        val message = getString(
            com.talletra.ai.R.string.registration_sms_verification_dialog_info,
            getEnteredCC() + " " + getEnteredPhone()
        )

        val alertDialog = AlertDialog.Builder(this).setTitle(title)
            .setMessage(message).setPositiveButton(R.string.yes_thats_my_number) { dialog, which ->
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("response", true)
                    trackRegistrationAnalyticsEvent(
                        "Reg: Responded To SMS Confirmation Alert",
                        jsonObject
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Confirming the number restarts the retry budget, so the user gets two more
                // silent retries before the error dialog.
                silentRetryCount = 0
                verificationCodeProcess()
            }.setNegativeButton(R.string.no_thats_not_my_number) { dialog, which ->
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("number", message)
                    trackRegistrationAnalyticsEvent(
                        "Reg: Not responded To SMS Confirmation Alert",
                        jsonObject
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }.create()
        alertDialog.show()
    }

    /**
     * The address-book task runs on the thread pool while the invites poll starts at once; neither
     * waits for the other.
     */
    fun syncContacts() {
        UpdateFromAndUploadAddressBookTask(this, null).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
        queryForServerSuggestedInvitesUntilReceiveNonEmptyResponse()
    }

    /**
     * Every registration event, including the "TMP: " ones, is sent through trackImmediately.
     */
    fun trackRegistrationAnalyticsEvent(event: String, properties: JSONObject?) {
        AnalyticsUtils.trackImmediately(event, properties)
    }

    /**
     * Deferred the same way as transitionToVerificationEntry when commits are not allowed.
     */
    fun transitionToCountryCodeSelection() {
        if (canCommitFragment()) {
            val fragment: BaseProximityFragment = CountryCodeFragment()
            supportFragmentManager.beginTransaction().setCustomAnimations(
                com.talletra.ai.R.anim.enter,
                com.talletra.ai.R.anim.exit,
                com.talletra.ai.R.anim.popenter,
                com.talletra.ai.R.anim.popexit
            )
                .replace(com.talletra.ai.R.id.registrationfragmentcontainer, fragment, fragment.TAG)
                .addToBackStack(fragment.TAG).commit()
        } else {
            transitionRunnableAfterFragmentsResume = Runnable {
                transitionToCountryCodeSelection()
            }
        }
    }

    /**
     * Replaces the container with no back stack entry or animation.
     */
    fun transitionToPhoneEntry() {
        if ( canCommitFragment() ) {
            val fragment: BaseProximityFragment = PhoneEntryFragment()
            supportFragmentManager.beginTransaction().replace(
                com.talletra.ai.R.id.registrationfragmentcontainer,
                fragment,
                fragment.TAG
            ).commit()
        } else {
            transitionRunnableAfterFragmentsResume = Runnable {
                transitionToPhoneEntry()
            }
        }
    }

    /**
     * A user who already has a basic name is tracked as a reinstall and goes straight to the main
     * screen. Others get the profile step, deferred if commits are not allowed.
     */
    fun transitionToProfileCreation() {
        if (MyInfo.hasBasicName()) {
            AnalyticsUtils.track("Registration complete", "reinstall", true)
            moveToMain()
        } else {
            if ( canCommitFragment() ) {
                val fragment: BaseProximityFragment = ProfileCreationFragment()
                supportFragmentManager.beginTransaction().setCustomAnimations(
                    com.talletra.ai.R.anim.enter,
                    com.talletra.ai.R.anim.exit,
                    com.talletra.ai.R.anim.popenter,
                    com.talletra.ai.R.anim.popexit
                )
                    .replace(
                        com.talletra.ai.R.id.registrationfragmentcontainer,
                        fragment,
                        fragment.TAG
                    )
                    .addToBackStack(fragment.TAG).commit()
            } else {
                transitionRunnableAfterFragmentsResume = Runnable {
                    transitionToProfileCreation()
                }
            }
        }
    }

    fun updateCurrentFragment(fragment: BaseProximityFragment?) {
        this.currentFragment = fragment
    }

    /**
     * Sends the vCard with a new upload ID and resends it every IQ_RESEND_TIMEOUT_IN_MILLIS (5 s),
     * reusing the same vCard object. While a resend is pending, further calls send nothing, even
     * with a different vCard.
     */
    fun uploadVCardUntilReceivedByServer(vCard: VCard?) {
        if (!vCardUploadTimeoutActive) {
            vCardUploadTimeoutActive = true
            addXMPPAction(
                XMPPActions.UploadMyVCardAction(
                    this,
                    generateVCardUploadPacketId(),
                    vCard,
                    iqResultCallback
                )
            )
            vCardUploadTimeoutTimerTask?.cancel()
            vCardUploadTimeoutTimerTask = object : TimerTask() {
                override fun run() {
                    vCardUploadTimeoutActive = false
                    if (isFinishing) return
                    uploadVCardUntilReceivedByServer(vCard)
                }
            }
            vCardUploadTimeoutTimer?.cancel()
            vCardUploadTimeoutTimer = Timer()
            vCardUploadTimeoutTimer?.schedule(
                vCardUploadTimeoutTimerTask,
                IQ_RESEND_TIMEOUT_IN_MILLIS.toLong()
            )
        }
    }

    /**
     * Requests a verification code for the entered phone number, retrying silently on timeout
     * before showing an error dialog
     */
    fun verificationCodeProcess() {
        // Each call shows progress and sends a new request, replacing smsRequestPacketId. Only one
        // timeout is scheduled at a time; a matching reply cancels it in handleRegistrationResult.
        if (isFinishing) {
            return
        }
        if (currentFragment is PhoneEntryFragment) {
            (currentFragment as PhoneEntryFragment).showVerificationProgress()
        }

        smsRequestPacketId = sendVerificationCodeToUser()

        if (!smsTimeoutActive) {
            smsTimeoutActive = true
            smsTimeoutTimerTask?.cancel()
            smsTimeoutTimerTask = object : TimerTask() {
                override fun run() {
                    // The timeout body moves to the main thread because it touches fragments and
                    // shows a dialog.
                    runOnUiThread {
                        smsTimeoutActive = false
                        if (isFinishing) {
                            return@runOnUiThread
                        }
                        // Starting from 0, the first two timeouts (count 1 and 2) queue a
                        // network-error action and resend silently; the third shows the error
                        // dialog and stops. With 5 s timeouts, the dialog appears about 15 s after
                        // the first request if no reply matches.
                        silentRetryCount++
                        if (silentRetryCount < 3) {
                            networkErrorOccurred()
                            verificationCodeProcess()
                        } else {
                            if (currentFragment is PhoneEntryFragment) {
                                (currentFragment as PhoneEntryFragment).hideVerificationProgress()
                            }
                            AnalyticsUtils.trackImmediately("3 errors in verificationCodeProcess")
                            AlertDialog.Builder(this@RegistrationActivity)
                                .setTitle(R.string.xmpp_error_title)
                                .setMessage(R.string.xmpp_error)
                                .setPositiveButton(R.string.ok, null)
                                .create().show()
                            networkErrorOccurred()
                        }
                    }
                }
            }
            smsTimeoutTimer?.cancel()
            smsTimeoutTimer = Timer()
            smsTimeoutTimer?.schedule(
                smsTimeoutTimerTask,
                IQ_RESEND_TIMEOUT_IN_MILLIS.toLong()
            )
        }
    }

    /**
     * Counts how often the single-chat start flag has been checked, using a counter kept in
     * preferences.
     */
    object FeatureFlagTracker {
        private const val EVENT_FEATURE_FLAG_CHECK = "feature_flag_check_single_chat_start"
        private const val SINGLE_CHAT_START_CHECK_COUNT = "single_chat_start_check_count"

        /**
         * Tracks feature flag checks for single chat start using count-based approach
         */
        @Throws(JSONException::class)
        fun trackSingleChatStartCheck(context: Context, state: VariantFlagState) {
            // The stored count defaults to 0, so the first call sends check_count 1. Each call
            // increments and saves the count before tracking, and the flag state is sent in its
            // string form.
            val currentCount: Int = PreferenceUtils.getIntegerPreferenceWithDefaultValue(
                context,
                SINGLE_CHAT_START_CHECK_COUNT,
                0
            )

            val newCount = currentCount + 1
            PreferenceUtils.setIntegerPreference(
                context,
                SINGLE_CHAT_START_CHECK_COUNT,
                newCount
            )

            val propertiesJson = JSONObject()
            propertiesJson.put("enabled", state.toString())
            propertiesJson.put("check_count", newCount)

            AnalyticsUtils.trackImmediately(EVENT_FEATURE_FLAG_CHECK, propertiesJson)
        }
    }

    /**
     * Preference keys and timings shared with the fragments. IQ_RESEND_TIMEOUT_IN_MILLIS paces the
     * vCard lookup, vCard upload and SMS request retries; INVITES_FETCH_RETRY_TIMEOUT_IN_MILLIS
     * paces the invites poll.
     */
    companion object {
        @JvmField
        val ON_WELCOME_STEP: String = "moved_to_welcome"
        @JvmField
        val ON_VERIFICATION_STEP: String = "moved_to_verification"

        /**
         * Preference keys written by recordEntry and read when the in-memory entry is null.
         */
        val STORED_PHONE = "regStoredPhone"
        val STORED_CC = "regStoredCC"

        @JvmField
        val INITIAL_PERMISSION_ASKED: String = "initial_permission_asked"

        val MIN_KEYBOARD_HEIGHT = 200
        @JvmField
        val IQ_RESEND_TIMEOUT_IN_MILLIS: Int = 5000
        val INVITES_FETCH_RETRY_TIMEOUT_IN_MILLIS = 3000
        val WELCOME_BOTS_PARSING_TIMEOUT_IN_MILLIS = 3000L
        val SINGlE_START_TIMEOUT_IN_MILLIS = 500L
    }
}
