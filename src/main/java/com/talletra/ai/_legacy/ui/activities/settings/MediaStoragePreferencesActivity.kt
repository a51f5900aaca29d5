/*
 * Binds a single switch to the camera-roll boolean in the default SharedPreferences, stored under
 * the constants_camera_roll string resource key.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.preference.PreferenceManager

import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.R
import com.talletra.ai.databinding.ActivityMediaStorageBinding

import kotlin.LazyThreadSafetyMode

class MediaStoragePreferencesActivity : BaseProximityActionBarActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMediaStorageBinding.inflate(layoutInflater) }

    override fun getScreenName(): String {
        return "Media Storage Settings View"
    }

    private fun initPrefs() {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key reads as true, so the switch starts on until the user turns it off.
        binding.cameraRollSwitch.isChecked =
            sp.getBoolean(resources.getString(R.string.constants_camera_roll), true)

        // Each toggle is written with commit, which saves synchronously on the calling thread
        // before the listener returns.
        binding.cameraRollSwitch.setOnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            sp.edit()
                .putBoolean(resources.getString(R.string.constants_camera_roll), b).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.codeBack.setOnClickListener { v: View? -> finish() }

        initPrefs()
    }
}
