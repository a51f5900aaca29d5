/*
 * Shows two privacy switches backed by the app's default shared preferences and keeps them in step
 * with stored values. onCreate inflates the layout, wires the back control to finish the screen,
 * then calls initPrefs. initPrefs loads each stored value into its switch, then attaches a
 * listener that saves the change and logs an analytics event. The sensitive-content switch also
 * sends the new value to the server through SettingsUtils. The sensitive rows are hidden last,
 * when MyInfo does not allow enabling sensitive content.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.os.Bundle
import androidx.preference.PreferenceManager
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivityPrivacyBinding
import com.talletra.ai.utils.SettingsUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils

class PrivacyPreferencesActivity : BaseProximityActionBarActivity() {

    /**
     * Lazy without locking, so it relies on access from the main thread only; the first access, in
     * onCreate's setContentView, inflates it.
     */
    private val binding: ActivityPrivacyBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityPrivacyBinding.inflate(layoutInflater)
    }

    private fun initPrefs() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key reads as false, so sensitive content starts switched off.
        val useV2 = prefs.getBoolean(resources.getString(com.talletra.ai.R.string.constants_show_all_images), false)
        // The switch state is set before the listener is attached, so loading the stored value
        // does not trigger a save, an analytics event or a server update.
        binding.sensitiveAiContentSwitch.setChecked(useV2)
        binding.sensitiveAiContentSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(resources.getString(com.talletra.ai.R.string.constants_show_all_images), isChecked).apply()
            AnalyticsUtils.track("Setting Changed",
                    "setting", "show_all_images",
                    "settingState", isChecked.toString()
                    )
            updateSensitiveContentWithServer(isChecked)
        }

        // Unlike the sensitive setting, a missing key reads as true, so last seen starts visible.
        val lastSeenVisible = prefs.getBoolean(resources.getString(com.talletra.ai.R.string.constants_last_seen), true)
        binding.lastSeenSwitch.setChecked(lastSeenVisible)
        binding.lastSeenSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(resources.getString(com.talletra.ai.R.string.constants_last_seen), isChecked).apply()
            AnalyticsUtils.track("Setting Changed",
                    "setting", "last_seen_visible",
                    "settingState", isChecked.toString()
                    )
        }
    }

    /**
     * Both branches yield Unit, so the expression body has type Unit; the switch and its listener
     * are still set up even when the rows are hidden.
     */
    private fun notAllowChangeSensitiveIfNeeded() =
            if (!MyInfo.allowToEnableSensitive()) {
                binding.sensitiveAiContentRow.hide()
                binding.sensitiveAiContentDescRow.hide()
            } else Unit

    private fun updateSensitiveContentWithServer(newValue: Boolean) {
        SettingsUtils.updateSensitiveContentWithServer(this, this, newValue)
    }

    override fun getScreenName(): String = "Privacy Settings View"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.codeBack.setOnClickListener { finish() }
        initPrefs()
        notAllowChangeSensitiveIfNeeded()
    }
}
