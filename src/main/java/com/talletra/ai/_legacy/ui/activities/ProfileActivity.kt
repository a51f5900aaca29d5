/*
 * Shows one contact's profile inside a ProfileFragment, resolving the contact in onCreate from an
 * integer ID extra, a JID-or-public-token extra, or a raw vCard XML extra. The ID wins over the
 * token, and the raw vCard overrides the stored one. contact, mVCard and mJIDorPublicToken are
 * settled there and handed to the fragment, which later receives activity results, permission
 * results and update triggers forwarded from here. The options menu lets the user block, unblock
 * or remove a contact that is not public, not themselves and not a bot. Block and unblock resend
 * the whole blocked-JID list and record the local flag only when the server answers with a result.
 */
package com.talletra.ai._legacy.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.fragments.ProfileFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai._legacy.xmpp.XMPPBinder
import com.talletra.ai.databinding.ActivityProfileBinding
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider

class ProfileActivity : BaseProximityActionBarActivity(), ActivityCompat.OnRequestPermissionsResultCallback {


    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityProfileBinding.inflate(layoutInflater) }

    /**
     * -1 means no ID extra was given; when the contact is found by JID or token instead, it is
     * filled with that contact's ID.
     */
    private var mContactID = 0
    var contact: ContactObj? = null
    /**
     * These three are assigned only when settings are visible, and onOptionsItemSelected
     * dereferences them with !! when settings is tapped.
     */
    var blockUserMenuItem: MenuItem? = null
    var unblockUserMenuItem: MenuItem? = null
    var removeFromContactsMenuItem: MenuItem? = null

    /**
     * After an ID lookup this holds the public token for public contacts and the JID otherwise;
     * the fragment receives it.
     */
    private var mJIDorPublicToken: String? = null
    private var mVCard: VCard? = null

    private var profileFragment: ProfileFragment? = null
    /**
     * Adds the JID to the stored list without duplicating it and sends the full list; for example
     * [a] becomes [a, b] when blocking b, while blocking a again sends [a]. Only a result response
     * sets the local blocked flag and refreshes the server connection.
     */
    private fun blockUser() {
        val blockedUsers = PreferenceUtils.getBlockedUserJIDs(this)
        if (!blockedUsers.contains(contact!!.jid)) blockedUsers.add(contact!!.jid)
        addXMPPAction(XMPPActions.SetBlockedUsersAction(xmppBinder, blockedUsers, object : IQPacketCallback() {
            override fun onReceiveResultResponse(packet: Packet) {
                PreferenceUtils.setUserIsBlocked(this@ProfileActivity, contact!!.jid, true)
                MyInfo.refreshServerConnection(this@ProfileActivity)
            }
        }))
    }

    /**
     * A contact with a null JID never shows "Me"; with no contact resolved, the title falls back
     * to "Profile".
     */
    private val displayableName: String
        get() = if (contact != null) {
            if (contact!!.jid != null && contact!!.jid == MyInfo.getMyJID()) "Me" else contact!!.displayableName
        } else "Profile"

    /**
     * Must run after onCreate has settled contact, mVCard and mJIDorPublicToken, because it passes
     * them to the fragment as they stand at call time; the OPEN_EDIT_PROFILE extra decides whether
     * the fragment clicks its edit button.
     */
    private fun initFragment() {
        profileFragment = ProfileFragment()

        profileFragment!!.contact = contact
        profileFragment!!.setVCard(mVCard)
        profileFragment!!.setJIDOrPublicToken(mJIDorPublicToken)
        profileFragment!!.setParentActivity(this)
        profileFragment!!.setClickOnEditProfileButton(intent.getBooleanExtra(OPEN_EDIT_PROFILE, false))

    }

    override fun getScreenName(): String = "Profile View"

    /**
     * Forwarded so results of activities the fragment started reach it; while no fragment exists
     * they are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        profileFragment?.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //register this activity with the contacts state manager
        ContactsStateManager.setProfileActivity(this)

        val startIntent = intent
        mContactID = startIntent.getIntExtra("CONTACT_ID", -1)
        mJIDorPublicToken = startIntent.getStringExtra("CONTACT_JID_OR_PUBLIC_TOKEN")

        // A found ID replaces the token extra with the contact's public token or JID, depending on
        // isPublic.
        if (mContactID != -1) {
            contact = contactsStateManager.getContactByID(mContactID)
            if (contact != null) {
                mVCard = contact!!.parsedVCard
                mJIDorPublicToken = if (contact!!.isPublic) contact!!.publictoken else contact!!.jid
            }
        } else if (mJIDorPublicToken != null) {
            contact = contactsStateManager.getContactByJIDOrPublicToken(mJIDorPublicToken)
            if (contact != null) {
                mVCard = contact!!.parsedVCard
                mContactID = contact!!.id
            }

        }

        // A parsing exception is only printed, leaving mVCard at whatever the ID or token lookup
        // produced.
        val vcardRaw = startIntent.getStringExtra(CONTACT_CARD_EXTRA)
        if (vcardRaw != null) {
            try {
                mVCard = VCardProvider.createVCardFromXML(vcardRaw)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A temporary contact is built only when no stored one matched; the JABBERID field has
            // its resource stripped before it becomes the JID.
            if (mVCard != null && contact == null) {
                contact = ContactObj()
                contact!!.vcard = mVCard
                contact!!.publictoken = mVCard!!.getField("PUBLICTOKEN")
                contact!!.stripResourceAndSetJID(mVCard!!.getField("JABBERID"))
                mJIDorPublicToken = contact!!.jidOrPublicTokenIfNoJid
            }
        }

        //close if there is no contact or no logged-in user
        if (contact == null || MyInfo.getMyJID() == null) {
            // Returning here skips setContentView and fragment setup entirely.
            finish()
            return
        } else if (mVCard == null && !contact!!.isPhoneUser && MyInfo.getMyJID() != contact!!.jid) {
            //if vcard is null try to get a vcard from your server.
            addXMPPAction(XMPPActions.LookUpVCardAction(contact!!.jid, contact!!.publictoken, null))
            // The queued vCard lookup is the only work left; the profile is not shown in this
            // case.
            finish()
            return
        }

        // For the logged-in user, their vCard is uploaded and MyInfo's own contact replaces the
        // resolved one before the fragment is built.
        if (MyInfo.getMyJID() == contact!!.jid) {
            //if this profile activity is opened to edit the logged in user's profile, then upload the user's vcard
            MyInfo.uploadMyVcard(this)
            contact = MyInfo.getMyContact(this)
            mVCard = contact!!.parsedVCard
        }

        setContentView(binding.root)
        // Read after the self-contact swap, so the logged-in user sees "Me".
        binding.title.text = displayableName

        //back button closes the activity
        binding.codeBack.setOnClickListener { finish() }

        //initialize fragment
        initFragment()
        //replace fragment with transaction
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace clears anything already in profile_root, so a recreated activity holds one
        // fragment, not two.
        fragmentTransaction.replace(R.id.profile_root, profileFragment!!)
        fragmentTransaction.commit()
    }


    /**
     * When shouldHideSettings is true, the whole settings entry is hidden and the three action
     * items are never captured.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.profile_menu, menu)

        // remove settings from the menu if there is no contact, or it is public, you (logged in user) or an AI bot
        if (shouldHideSettings(contact)) {
            menu.findItem(R.id.profile_settings).isVisible = false
        } else {
            // user is a contact (not public) and not you (by JID verification)
            blockUserMenuItem = menu.findItem(R.id.action_block_user)
            unblockUserMenuItem = menu.findItem(R.id.action_unblock_user)
            removeFromContactsMenuItem = menu.findItem(R.id.action_remove_from_contacts)
        }
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_block_user -> blockUser()

            R.id.action_unblock_user -> unblockUser()

            R.id.action_remove_from_contacts -> removeFromContacts()

            // Visibility is recomputed on each tap from the stored blocked flag, so exactly one of
            // block and unblock shows; remove shows only for roster members.
            R.id.profile_settings -> {
                if (PreferenceUtils.getUserIsBlocked(this, contact!!.jid)) {
                    blockUserMenuItem!!.isVisible = false
                    unblockUserMenuItem!!.isVisible = true
                } else {
                    blockUserMenuItem!!.isVisible = true
                    unblockUserMenuItem!!.isVisible = false
                }
                removeFromContactsMenuItem!!.isVisible = contact!!.isInRoster
            }

            android.R.id.home ->
                // Respond to the action bar's Up/Home button
                finish()


            else -> {}
        }

        // Every item, including unmatched IDs, is reported as handled.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {

        // Only request code 10 is passed to the fragment; any other code is ignored here.
        if (requestCode == 10) {
            profileFragment!!.onRequestPermissionsResult(requestCode, permissions, grantResults)

        }
    }

    /**
     * Runs once the XMPP service binds; the logged-in user's own profile is not refreshed this
     * way.
     */
    override fun onServiceConnected(binder: XMPPBinder) {
        // always download an up-to-date version of this contact's profile upon viewing it
        if (MyInfo.getMyJID() != null && MyInfo.getMyJID() != contact!!.jid)
            contactsStateManager.updateVCard(contact)
    }

    override fun onStart() {
        // Reloaded before super.onStart runs; then the subscription status for the contact's JID
        // is queried.
        contact = contactsStateManager.reload(contact)
        super.onStart()

        addXMPPAction(XMPPActions.GetSubscriptionStatusAction(contactsStateManager, contact!!.jid))

    }

    /**
     * The contact is reloaded only when the base class has a uiUpdater; the base update and the
     * fragment update run either way.
     */
    override fun triggerUpdate() {
        val uiUpdater = uiUpdater
        if (uiUpdater != null) {
            contact = contactsStateManager.reload(contact)
        }

        super.triggerUpdate()

        if (profileFragment != null)
            profileFragment!!.triggerUpdate()


    }

    /**
     * Unblock the user
     */
    private fun unblockUser() {
        // Removing an absent JID changes nothing, and the list is still sent. Unlike blocking, the
        // result response clears only the local flag and does not refresh the connection.
        val blockedUserJIDs = PreferenceUtils.getBlockedUserJIDs(this)
        blockedUserJIDs.remove(contact!!.jid)
        addXMPPAction(XMPPActions.SetBlockedUsersAction(xmppBinder, blockedUserJIDs, object : IQPacketCallback() {
            override fun onReceiveResultResponse(packet: Packet) {
                PreferenceUtils.setUserIsBlocked(this@ProfileActivity, contact!!.jid, false)
            }
        }))
    }

    /**
     * Sets membership status 6 and maps subscription status 4 to 3 and any other value to 0. The
     * contact is then saved and dropped from the cached roster before the roster-removal request
     * is queued. Finally pending fragment updates are flagged and triggerUpdate refreshes this
     * screen.
     */
    private fun removeFromContacts() {
        // remove from contact list
        contact!!.contactOrMembershipStatus = 6
        if (contact!!.subscriptionStatus == 4) {
            contact!!.setSubscriptionStatusDirectly(3)
        } else {
            contact!!.setSubscriptionStatusDirectly(0)
        }

        contactsStateManager.save(contact)

        ContactsStateManager.removeCachedRosterContact(contact)
        addXMPPAction(XMPPActions.RemoveJidFromRosterAction(contact!!.jid))

        // send update
        ContactsStateManager.setPendingFragmentsUpdate()
        triggerUpdate()
    }

    /**
     * Whether the profile settings menu should be hidden for the given contact
     */
    fun shouldHideSettings(contact: ContactObj?): Boolean {
        return contact == null || contact.isPublic || contact.jid == MyInfo.getMyJID() || contact.isAIBot
    }

    companion object {
        const val CONTACT_ID_EXTRA = "contactID"
        const val CONTACT_JID_EXTRA = "contactJID"
        const val CONTACT_CARD_EXTRA = "contactcard"

        /**
         * Pass along this extra, if you want profile activity to launch in edit mode
         */
        const val OPEN_EDIT_PROFILE = "openEditProfile"
    }

}
