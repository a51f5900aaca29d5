/*
 * Hosts a CreateChatFragment in the shared single-fragment layout. onCreate inflates the common
 * binding, makes the back control finish the activity, sets the title to the new-chat string and
 * puts the fragment into the content container.
 */
package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.fragments.CreateChatFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.FragmentCommonBinding

class CreateChatActivity :
        BaseProximityActionBarActivity(), ActivityCompat.OnRequestPermissionsResultCallback {
  private val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentCommonBinding.inflate(layoutInflater) }

  override fun getScreenName(): String {
    return "Create Chat View"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    binding.codeBack.setOnClickListener { finish() }
    binding.title.text = resources.getString(R.string.new_chat)
    // replace, not add, keeps a single fragment in the content container even when the activity is
    // recreated.
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    fragmentTransaction.replace(R.id.content, CreateChatFragment())
    fragmentTransaction.commit()
  }
}
