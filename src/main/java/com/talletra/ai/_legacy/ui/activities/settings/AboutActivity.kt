/*
 * Shows the about screen: the app version, links to the terms of service and privacy policy, and a
 * hidden panel for choosing a custom server domain. A tap counter on the debug-mode view flips
 * MyInfo.manualDebugModeActive on every seventh tap and shows or hides the custom-server panel to
 * match. The switch in that panel saves the typed domain into MyInfo and records whether to
 * connect to it. When debug mode flips while that switch is on, MyInfo.refreshServerConnection is
 * called so the connection is rebuilt under the new flag.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.ui.activities.PrivacyPolicyActivity
import com.talletra.ai._legacy.ui.activities.TermsOfServiceActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai.databinding.ActivityAboutBinding
import kotlin.LazyThreadSafetyMode

class AboutActivity : BaseProximityActionBarActivity() {
    override fun getScreenName(): String = "About Page"

    /**
     * Inflated on first access in onCreate; NONE skips locking because every access here comes
     * from onCreate or view listeners.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityAboutBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.codeBack.setOnClickListener { finish() }

        // Seven taps toggle the hidden debug mode
        binding.debugMode.setOnClickListener(object : View.OnClickListener {
            // Held in the listener object, so it persists across taps but starts at zero for each
            // new activity instance; taps 1 to 6 do nothing, tap 7 flips the mode and resets to 0.
            private var clickCount = 0

            override fun onClick(v: View) {
                clickCount++
                if (clickCount >= 7) {
                    if (MyInfo.manualDebugModeActive) {
                        MyInfo.manualDebugModeActive = false
                        // With the switch off no refresh happens, so turning debug mode on or off
                        // alone does not touch the connection.
                        if (binding.customServerConnectSwitch.isChecked) {
                            MyInfo.refreshServerConnection(this@AboutActivity)
                        }
                        binding.customServerEntryContainer.visibility = View.GONE
                        AndroidUtil.showErrorMessage(this@AboutActivity, "Debug mode deactivated")
                    } else {
                        MyInfo.manualDebugModeActive = true
                        if (binding.customServerConnectSwitch.isChecked) {
                            MyInfo.refreshServerConnection(this@AboutActivity)
                        }
                        binding.customServerEntryContainer.visibility = View.VISIBLE
                        AndroidUtil.showErrorMessage(this@AboutActivity, "Debug mode activated")
                    }
                    clickCount = 0
                }
            }
        })

        // Looked up by id rather than through the binding; the cast throws if the view is not a
        // TextView.
        val aboutVersionText = findViewById<View>(R.id.about_activity_version) as TextView
        try {
            // If the package lookup in appVersion throws, the version line is hidden instead of
            // showing a broken string.
            aboutVersionText.text =
                java.lang.String.format(getString(R.string.app_version), appVersion)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            aboutVersionText.visibility = View.GONE
        }

        binding.termsOfServiceRow.setOnClickListener {
            startActivity(Intent(this, TermsOfServiceActivity::class.java))
        }

        binding.privacyPolicyRow.setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }

        // Restored from MyInfo's current flag, so reopening the screen keeps the panel in step
        // with debug mode.
        binding.customServerEntryContainer.visibility = if (MyInfo.manualDebugModeActive) View.VISIBLE else View.GONE
        // A null or empty stored domain both fall back to the fixed default shown in the field.
        binding.customServerEntry.setText(
            if (!TextUtils.isEmpty(MyInfo.customServerDomain)) MyInfo.customServerDomain
            else "stage.x.siki.ai"
        )
        binding.customServerConnectSwitch.isChecked = MyInfo.getConnectToCustomServerDomain()
        // The domain is read from the field only when the switch turns on; edits made while it is
        // already on are saved only after toggling it off and on again.
        binding.customServerConnectSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                MyInfo.customServerDomain = binding.customServerEntry.text.toString()
                MyInfo.setConnectToCustomServerDomain(this, true)
            }
            else {
                MyInfo.setConnectToCustomServerDomain(this, false)
            }
        }
    }

    @get:Throws(PackageManager.NameNotFoundException::class)
    private val appVersion: String
        get() {
            //Get version name
            val versionName = packageManager.getPackageInfo(
                packageName,
                0
            ).versionName
            // A null versionName becomes an empty string, so the format never receives null.
            return versionName ?: ""
        }
}
