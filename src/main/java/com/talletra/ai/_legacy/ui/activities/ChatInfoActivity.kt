/*
 * Shows a header for one contact or chat, looked up by the CONTACT_ID extra: avatar, title,
 * subtitle and, for non-group chats, a mute switch backed by PreferenceUtils. For a group chat the
 * subtitle opens EditValueActivity with request code 1. onActivityResult then takes the returned
 * new_value, shows it as the title and passes it to contactsStateManager as the new group subject.
 * If no contact is found for the ID, the header views are left unfilled.
 */
package com.talletra.ai._legacy.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.databinding.ActivityChatInfoBinding
import com.talletra.ai.utils.images.CoilImageUtils

class ChatInfoActivity : BaseProximityActionBarActivity() {

    private var displayableName: String? = null

    private val binding: ActivityChatInfoBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityChatInfoBinding.inflate(layoutInflater)
    }

    private var contact: ContactObj? = null
    private var mContactID = 0

    override fun getScreenName(): String {
        return "Chat Info"
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(binding.root)

        theme.applyStyle(R.style.NoToolbarShadow, true)
        binding.codeBack.setOnClickListener { onBackPressed() }

        // -1 is the fallback when the extra is absent; if the lookup yields a null contact, every
        // view set inside the let block below is left untouched.
        mContactID = intent.getIntExtra("CONTACT_ID", -1)
        contact = contactsStateManager.getContactByID(mContactID)
        val roundCornerRadius = resources.getDimension(R.dimen.explore_image_round_corner_radius)
        CoilImageUtils.applyRoundedCornersToImageView(
            binding.contactAvatar, roundCornerRadius
        )

        // The avatar source is chosen in order: the contact's small avatar, then a generated group
        // avatar for non-solo chats, then a placeholder.
        contact?.let {
            val smallAvatar = it.smallAvatar
            if (smallAvatar != null) {
                CoilImageUtils.renderBitmapWithRoundedCorners(
                    this,
                    binding.contactAvatar,
                    smallAvatar,
                    roundCornerRadius
                )
            } else if (!it.isSoloChat) {
                val bitmap = GroupAvatarHelper.getGroupAvatar(this, it)
                CoilImageUtils.renderBitmapWithRoundedCorners(
                    this,
                    binding.contactAvatar,
                    bitmap,
                    roundCornerRadius
                )
            } else {
                val imageView = binding.contactAvatar
                // The tag holds the contact last rendered into this view; a placeholder is drawn
                // only when the tag is a different contact or not a ContactObj, so the same
                // contact's image is not rendered again.
                if (imageView.tag is ContactObj) {
                    var tag = binding.contactAvatar.tag as ContactObj
                    if (tag.id != it.id) {
                        val placeholderAvatar = it.getPlaceholderAvatar(this, binding.contactAvatar)
                        CoilImageUtils.renderBitmapWithRoundedCorners(
                            this,
                            binding.contactAvatar,
                            placeholderAvatar,
                            roundCornerRadius
                        )
                    }
                } else {
                    val placeholderAvatar = it.getPlaceholderAvatar(this, binding.contactAvatar)
                    CoilImageUtils.renderBitmapWithRoundedCorners(
                        this,
                        binding.contactAvatar,
                        placeholderAvatar,
                        roundCornerRadius
                    )
                }
            }
            // Stored after rendering so the tag check above has a contact to compare against the
            // next time this code runs on the same view.
            binding.contactAvatar.tag = it
            displayableName = it.displayableName
            binding.contactTitle.text = displayableName
            if (it.isGroupChat) {
                binding.contactSubtitle.text = resources.getString(R.string.edit_group_info)
                binding.contactSubtitle.setOnClickListener {
                    val intent = Intent(this, EditValueActivity::class.java)
                    intent.putExtra("current_value", displayableName)
                    intent.putExtra("is_empty_value_not_allowed", true)
                    // Request code 1 is the one onActivityResult checks before applying new_value.
                    startActivityForResult(intent, 1)
                }
            } else {
                val displayableSubtitle = it.getDisplayableSubtitle(resources)
                binding.contactSubtitle.text = displayableSubtitle
            }
            if (it.isGroupChat) {
                binding.muteRow.hide()
            } else {
                binding.muteRow.show()
                // The switch shows the muted state, so it is the inverse of notifications being
                // enabled.
                binding.muteSwitch.isChecked = !PreferenceUtils.isChatNotificationEnabled(
                    this,
                    this.contact
                )
                binding.muteSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    val muteUntilTimestamp = if (isChecked) Long.MAX_VALUE else 0L
                    // Checked stores Long.MAX_VALUE as the mute-until timestamp, an end that no
                    // real time reaches; unchecked stores 0, a time already past.
                    PreferenceUtils.setChatNotificationTimestamp(
                        this,
                        contact,
                        muteUntilTimestamp
                    )
                }
            }
        }
    }

    override fun onActivityResult(reqCode: Int, returnCode: Int, intent: Intent?) {
        super.onActivityResult(reqCode, returnCode, intent)
        // Cancelled or failed edits return early, leaving the title and the stored subject
        // unchanged.
        if (returnCode != Activity.RESULT_OK) {
            return
        }
        if (reqCode == 1) {
            if (intent == null) {
                return
            }
            val newValue = intent.getStringExtra("new_value")
            // A missing new_value extra yields null from getStringExtra, and that null is still
            // shown and passed on as the subject.
            binding.contactTitle.text = newValue
            contactsStateManager.updateGroupOrSuperGroupSubject(contact, newValue)
        }
    }
}
