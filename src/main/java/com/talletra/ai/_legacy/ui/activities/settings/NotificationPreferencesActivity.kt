/*
 * Binds three switches to notification booleans in the default SharedPreferences. Each boolean is
 * keyed by a string resource and reads as true when absent. onCreate sets the content view before
 * calling initPrefs, which reads the switches' starting states and attaches listeners that write
 * every change back with a synchronous commit.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.os.Bundle
import android.widget.CompoundButton
import androidx.preference.PreferenceManager

import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.R
import com.talletra.ai.databinding.ActivityNotificationsBinding

import kotlin.LazyThreadSafetyMode

class NotificationPreferencesActivity : BaseProximityActionBarActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityNotificationsBinding.inflate(layoutInflater) }

    override fun getScreenName(): String {
        return "Notification Settings View"
    }

    private fun initPrefs() {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // The mute switch shows the inverse of the message-alerts key: with no stored value the
        // key reads true, so mute starts unchecked.
        binding.muteSwitch.isChecked =
            !sp.getBoolean(resources.getString(R.string.constants_message_alerts_key), true)

        // Turning mute on stores false under the alerts key, and turning it off stores true.
        binding.muteSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            sp.edit()
                .putBoolean(resources.getString(R.string.constants_message_alerts_key), !b)
                .commit()
        }

        // The sound and vibration switches map directly to their keys, so checked means enabled.
        binding.soundSwitch.isChecked =
            sp.getBoolean(resources.getString(R.string.constants_alert_sound_enabled_key), true)

        binding.soundSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            sp.edit()
                .putBoolean(resources.getString(R.string.constants_alert_sound_enabled_key), b)
                .commit()

        }

        binding.vibrateSwitch.isChecked =
            sp.getBoolean(resources.getString(R.string.constants_alert_vibration_enabled_key), true)

        binding.vibrateSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            sp.edit()
                .putBoolean(resources.getString(R.string.constants_alert_vibration_enabled_key), b)
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.codeBack.setOnClickListener { finish() }
        initPrefs()
    }
}
