/*
 * Shows an invite screen for a contact and lets the user share its invite link. onCreate looks up
 * the contact from the GROUP_CONTACT_ID extra, initData obtains the link, initUI sets up the share
 * control, and the title is chosen by contact kind. Group chats and private channels get the link
 * at once from getGroupInviteUrl. Any other contact queues an XMPP request, and the link is filled
 * in only when the result packet arrives. The share handler reads this shared field and logs an
 * error instead of sharing while it is null.
 */
package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import android.view.MenuItem
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.setTextResource
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.TeamsHelper
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.IntentHelper
import com.talletra.ai._legacy.utils.ParseHelper
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.databinding.ActivityInviteBinding
import io.sentry.android.core.SentryLogcatAdapter
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.XPacket

class InstantInviteActivity : BaseProximityActionBarActivity() {
  private var instantInviteUrl: String? = null
  private var groupContact: ContactObj? = null
  private var teamsHelper: TeamsHelper? = null

  private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityInviteBinding.inflate(layoutInflater) }

  public override fun getScreenName(): String {
    return "Instant Invite View"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)

    binding.codeBack.setOnClickListener { finish() }

    // Defaults to 0 when the extra is absent; initData and the title code dereference groupContact
    // with !!, so the lookup must return a contact.
    groupContact = contactsStateManager.getContactByID(intent.getIntExtra(GROUP_CONTACT_ID, 0))

    teamsHelper = TeamsHelper(this)
    initData()
    initUI()

    // set title
    if (groupContact!!.isGroupChat) {
      binding.title.setTextResource(R.string.invite_to_group)
    } else if (groupContact!!.isPrivateChannel) {
      binding.title.setTextResource(R.string.invite_to_private_group)
    } else {
      binding.title.setTextResource(R.string.invite_to_group)
    }
  }

  private fun initData() {
    if (groupContact!!.isGroupChat || groupContact!!.isPrivateChannel) {
      instantInviteUrl = groupContact!!.getGroupInviteUrl(contactsStateManager)
    } else {
      // The callback runs when the server answers, after onCreate has returned. It sets
      // instantInviteUrl from the invite_url element of the packet body and ignores results that
      // are not XPacket.
      addXMPPAction(
              XMPPActions.GetNetworkInviteURLAction(
                      groupContact,
                      object : IQPacketCallback() {
                        override fun onReceiveResultResponse(packet: Packet) {
                          if (packet is XPacket) {
                            val xml = packet.getBody()
                            instantInviteUrl =
                                    ParseHelper.parseElementValueFromXML(xml!!, "invite_url")
                          }
                        }

                        // An error response only shows a message, so instantInviteUrl stays null
                        // and a later share tap just logs.
                        override fun onReceiveErrorResponse(packet: Packet) {
                          AndroidUtil.showErrorMessage(this@InstantInviteActivity, "Server error")
                        }
                      }))
    }

    // If the caller passes true, the screen closes. finish only schedules the close, so onCreate
    // still runs initUI and sets the title first.
    if (intent.getBooleanExtra(SHARE_LINK_DISABLED, false)) {
      finish()
    }

    "### instantURL: " + instantInviteUrl
  }

  private fun initUI() {
    binding.shareLink.setOnClickListener {
      // Null covers both a pending network reply and a failed one.
      if (instantInviteUrl != null) {
        IntentHelper.shareInviteLinkSmall(
                this@InstantInviteActivity, groupContact, instantInviteUrl!!)
      } else {
        SentryLogcatAdapter.e(TAG, "### Instant url is null for some unknown reason")
      }
    }
  }

  /**
   * Returns true for every item, which marks all menu selections as handled; only home finishes
   * the activity.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> this.finish()
    }
    return true
  }

  companion object {
    const val GROUP_CONTACT_ID = "GROUP_CONTACT_ID"
    const val SHARE_LINK_DISABLED = "SHARE_LINK_DISABLED"
    const val THEME_COLOR = "theme_color"
  }
}
