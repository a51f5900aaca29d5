/*
 * Shows search results for one UniversalSearchConfiguration in a single UniversalSearchFragment.
 * Callers must start this screen with the Intent from createIntent, which stores the configuration
 * under a private extra key that onCreate reads back. A missing extra makes onCreate throw
 * IllegalArgumentException. The codeBack view and the action bar home item both go through
 * onBackPressed.
 */
package com.talletra.ai._legacy.ui.universal_search.all_results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.talletra.ai.R
import com.talletra.ai._legacy.ui.universal_search.UniversalSearchFragment
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchConfiguration
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivityUniversalSearchShowAllResultsBinding

class UniversalSearchShowAllResultsActivity : BaseProximityActionBarActivity() {
    override fun getScreenName() = "Universal Search Show All Results"

    private lateinit var binding: ActivityUniversalSearchShowAllResultsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUniversalSearchShowAllResultsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The content view is already set when this check runs, so a launch without createIntent
        // fails after inflation rather than showing an empty screen.
        val configuration =
            intent.getParcelableExtra<UniversalSearchConfiguration>(EXTRA_CONFIGURATION)
                ?: throw IllegalArgumentException("Configuration must be provided")

        binding.codeBack.setOnClickListener { onBackPressed() }

        // The configuration reaches the fragment only through newInstance, and the fragment is
        // placed in fragment_container from the inflated layout.
        val fragment = UniversalSearchFragment.newInstance(configuration)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the action bar Up button. It behaves like back and returns true to
        // mark the event handled, while other items go to the superclass.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val EXTRA_CONFIGURATION = "extra_configuration"

        fun createIntent(
            context: Context, configuration: UniversalSearchConfiguration
        ): Intent {
            return Intent(context, UniversalSearchShowAllResultsActivity::class.java).apply {
                putExtra(EXTRA_CONFIGURATION, configuration)
            }
        }
    }
}
