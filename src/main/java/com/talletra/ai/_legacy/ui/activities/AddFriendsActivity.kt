/*
 * Hosts the add-friends screen: onCreate inflates a shared common layout, wires the back control
 * to finish the activity, sets the title from resources, and swaps an AddFriendsFragment into the
 * content container, which supplies the screen's actual content.
 */
package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.fragments.AddFriendsFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.FragmentCommonBinding

class AddFriendsActivity : BaseProximityActionBarActivity(),
    ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Inflated on first access; NONE mode skips synchronization, so it relies on being first read
     * from a single thread, here onCreate.
     */
    private val binding: FragmentCommonBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentCommonBinding.inflate(layoutInflater)
    }


    override fun getScreenName(): String {
        return "Add Friends View"
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(binding.root)
        binding.codeBack.setOnClickListener { finish() }
        binding.title.text = resources.getString(R.string.add_friends)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, AddFriendsFragment())
        transaction.commit()
    }
}
