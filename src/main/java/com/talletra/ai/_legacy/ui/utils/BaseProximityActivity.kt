/*
 * Abstract Activity base that forwards BaseProximityInterface calls and lifecycle callbacks to the
 * BaseProximityUtils in utils, with non-null binder and state-manager types. onCreate refreshes
 * MyInfo, starts utils, locks portrait and sets the overview entry, and onStart refreshes MyInfo
 * again before utils.start. The stateSaved flag that canCommitFragment reads is cleared in
 * onResume and set in onSaveInstanceState. Launches of ChatViewActivity or MainActivity gain
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.talletra.ai._legacy.ui.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.main_screen.MainActivity

abstract class BaseProximityActivity : Activity(), BaseProximityInterface {

    // Sets the overview-screen entry to the app name, launcher icon and a dark background color
    private fun hackForWhiteTextInAndroidOverviewScreen() {
        val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        setTaskDescription(
            ActivityManager.TaskDescription(getString(R.string.app_name), icon, Color.parseColor("#191d24"))
        )
        icon.recycle()
    }

    /**
     * Uses the runtime class name, so each subclass gets its own tag, also returned by getTag.
     */
    val TAG: String = javaClass.simpleName

    /**
     * Created at field initialization with this, before onCreate; the overrides below read and
     * write state only through this instance.
     */
    var utils = BaseProximityUtils(this)

    override fun getUIUpdater(): com.talletra.ai._legacy.ui.UIUpdater = utils.uiUpdater

    override fun setUIUpdater(updater: com.talletra.ai._legacy.ui.UIUpdater) {
        utils.uiUpdater = updater
    }

    /**
     * Declared non-null and fetched from utils on every access, then handed to addXMPPAction.
     */
    val XMPPBinder: com.talletra.ai._legacy.xmpp.XMPPBinder
        get() = utils.xmppBinder
    override fun getConnectionStatus(): Int = utils.connectionStatus
    override fun getContactsStateManager(): com.talletra.ai._legacy.statemanager.ContactsStateManager = utils.contactsStateManager
    override fun getChatViewStateManager(): com.talletra.ai._legacy.statemanager.ChatViewStateManager = utils.chatViewStateManager
    override fun getTag(): String = TAG

    override fun addXMPPAction(action: XMPPAction) {
        BaseProximityUtils.addXMPPAction(XMPPBinder, action)
    }

    override fun isAuthenticated(): Boolean {
        return utils.isAuthenticated
    }

    override fun isConnected(): Boolean {
        return utils.isConnected
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to utils whether or not data is null, then to super.
        utils.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConnectionStatusChange(): Boolean {
        return utils.onConnectionStatusChange()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MyInfo is refreshed before utils.onStart, then orientation and task description follow.
        MyInfo.reinitMyInfoIfNeeded(this)
        utils.onStart()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        hackForWhiteTextInAndroidOverviewScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        utils.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        utils.onStop()
    }

    override fun onResume() {
        // Cleared ahead of super.onResume so fragment commits made during resume are allowed.
        stateSaved = false
        super.onResume()
        utils.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set before super saves state; canCommitFragment stays false until onResume clears it.
        stateSaved = true
        super.onSaveInstanceState(outState)
    }

    override fun onServiceConnected(binder: com.talletra.ai._legacy.xmpp.XMPPBinder) {
        // Empty by default; subclasses may override
    }

    override fun onStart() {
        super.onStart()
        MyInfo.reinitMyInfoIfNeeded(this)
        utils.start(this, true)
    }

    override fun onStop() {
        super.onStop()
        utils.onPause()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Intents without an explicit component skip the flag check.
        if (intent.component != null) {
            if (intent.component!!.className == ChatViewActivity::class.java.name) {
                // CLEAR_TOP finishes activities above an existing instance of the target so it
                // receives the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            } else if (intent.component!!.className == MainActivity::class.java.name) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun triggerUpdate() {
        utils.triggerUpdate()
    }

    override fun updateOffTheRadar(isOff: Boolean) {
        utils.updateOffTheRadar(this, isOff)
    }

    override fun updateOnce() {
        utils.uiUpdater.updateOnce()
    }

    /**
     * True between onSaveInstanceState and the next onResume.
     */
    private var stateSaved = false

    fun canCommitFragment(): Boolean {
        return !stateSaved
    }
}
