/*
 * Shows a group chat's name and media count, and lets the user rename the group or open its media
 * grid. onCreate reads the contact ID extra and looks up the contact through contactsStateManager;
 * initUI then fills the views and sets the click handlers. Tapping the name while online starts
 * EditValueActivity for a result under RENAME_GROUP, with empty names disallowed. onActivityResult
 * writes the returned name into the view and passes it to
 * contactsStateManager.updateGroupOrSuperGroupSubject.
 */
package com.talletra.ai._legacy.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai.databinding.ActivityGroupInfoBinding

class GroupInfoActivity : BaseProximityActionBarActivity() {
  private var contact: ContactObj? = null
  private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityGroupInfoBinding.inflate(layoutInflater) }

  public override fun getScreenName(): String {
    return "Group Info View"
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Cancelled edits, such as back or home in the editor, return here and leave the name
    // unchanged.
    if (resultCode != Activity.RESULT_OK) {
      return
    }

    if (requestCode == RENAME_GROUP) {
      if (data == null) {
        return
      }
      val value = data.getStringExtra(EditValueActivity.NEW_VALUE)

      binding.groupInfoName.text = value
      contactsStateManager.updateGroupOrSuperGroupSubject(contact, value)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)

    binding.codeBack.setOnClickListener { finish() }

    val intent = intent
    // Defaults to 0 when the extra is absent; initUI dereferences contact with !!, so the lookup
    // must return a contact.
    val chatID = intent.getIntExtra(GROUP_CONTACT_ID, 0)
    contact = contactsStateManager.getContactByID(chatID)

    initUI()
  }

  private fun initUI() {
    // TextUtils.isEmpty treats null and "" alike, so the layout's default text stays in both
    // cases.
    if (!TextUtils.isEmpty(contact!!.getDisplayableName())) {
      binding.groupInfoName.text = contact!!.getDisplayableName()
    }

    binding.mediaCount.text = chatViewStateManager.getImagesCount(contact).toString()

    binding.groupInfoNameRoot.setOnClickListener {
      // Connectivity is checked before the editor opens, so an offline tap only shows a toast.
      if (!AndroidUtil.isConnectedToInternet(applicationContext)) {
        Toast.makeText(
                applicationContext, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                .show()
      } else {
        renameGroup()
      }
    }

    binding.mediaCountRoot.setOnClickListener {
      val photos = Intent(this@GroupInfoActivity, MediaGridActivity::class.java)
      photos.putExtra("CONTACT_ID", contact!!.id)
      startActivity(photos)
    }
  }

  private fun renameGroup() {
    val intent = Intent(this, EditValueActivity::class.java)

    // The editor is prefilled from the view, which already shows any rename applied in
    // onActivityResult.
    intent.putExtra(EditValueActivity.CURRENT_VALUE, binding.groupInfoName.text.toString())
    intent.putExtra(EditValueActivity.HINT, getString(R.string.group_name))
    intent.putExtra(EditValueActivity.IS_EMPTY_VALUE_NOT_ALLOWED, true)

    if (contact != null) {
      if (contact!!.color != null) {
        intent.putExtra(EditValueActivity.THEME_COLOR, contact!!.color)
      }
    }
    startActivityForResult(intent, RENAME_GROUP)
  }

  companion object {
    const val GROUP_CONTACT_ID = "GROUP_CONTACT_ID"
    const val RENAME_GROUP = 1
  }
}
