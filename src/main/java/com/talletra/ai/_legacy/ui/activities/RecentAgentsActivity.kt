/*
 * Hosts a RecentAgentsFragment under a header titled from the recent_agents string, with a back
 * button that finishes the activity.
 */
package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.fragments.RecentAgentsFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.FragmentCommonBinding

class RecentAgentsActivity : BaseProximityActionBarActivity(), ActivityCompat.OnRequestPermissionsResultCallback{

    private val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentCommonBinding.inflate(layoutInflater) }

    override fun getScreenName(): String = "Recent Agents View"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(binding.root)
        binding.codeBack.setOnClickListener { finish() }
        binding.title.setText(resources.getString(R.string.recent_agents))

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // A new fragment is created on every onCreate, and replace swaps out any fragment already
        // in the content container, which exists only after setContentView.
        val recents = RecentAgentsFragment()
        fragmentTransaction.replace(R.id.content, recents)
        fragmentTransaction.commit()
    }

}
