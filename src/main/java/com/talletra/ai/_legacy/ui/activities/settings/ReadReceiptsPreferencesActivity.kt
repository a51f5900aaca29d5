/*
 * Shows one read-receipts switch backed by the default shared preferences. onCreate sets up the
 * layout and back control, then loads the stored value into the switch and saves each later
 * change.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.os.Bundle
import androidx.preference.PreferenceManager
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivityReadReceiptsBinding

class ReadReceiptsPreferencesActivity : BaseProximityActionBarActivity() {

    private val binding: ActivityReadReceiptsBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityReadReceiptsBinding.inflate(layoutInflater)
    }

    private fun initPrefs() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key reads as true, so read receipts start on.
        val readReceiptsOn = prefs.getBoolean(resources.getString(com.talletra.ai.R.string.constants_read_receipts), true)
        binding.readReceiptsSwitch.setChecked(readReceiptsOn)
        // The listener is attached after setChecked so the initial load does not write back;
        // commit saves synchronously on the calling thread.
        binding.readReceiptsSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(resources.getString(com.talletra.ai.R.string.constants_read_receipts), isChecked).commit()
        }
    }

    override fun getScreenName(): String = "Read Receipts Settings View"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.codeBack.setOnClickListener { finish() }
        initPrefs()
    }
}
