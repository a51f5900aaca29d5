package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import android.view.MenuItem

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityCompat

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.SimpleContactObj
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.ProximityPreferenceUtils

@StabilityInferred(parameters = 0)
class LootBoxInviteFriendsActivity : BaseProximityActionBarActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    private var nonSochatPhoneContacts  : ArrayList<SimpleContactObj> = ArrayList()

    override fun getScreenName(): String {
        return "Lootbox Invite Friends View"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        theme.applyStyle(R.style.NoToolbarShadow, true)

        setContentView(R.layout.lootbox_invite_friends)

        nonSochatPhoneContacts = UpdateFromAndUploadAddressBookTask.getSortedServerInviteContactsWithLocalInviteContactsAsFallback(this)
        val alreadySkipped = ProximityPreferenceUtils.getSuggestedInvitesSkippedPhoneNumbers(this@LootBoxInviteFriendsActivity)
        val iter = nonSochatPhoneContacts.iterator()
        while (iter.hasNext()) {
            // Drops contacts whose phone number the user already skipped. Removing through the
            // iterator avoids a ConcurrentModificationException during the scan.
            if (alreadySkipped.contains(iter.next().phoneNumber)) {
                iter.remove()
            }
        }
        // With no contacts left there is nothing to invite, so the screen closes at once. The
        // return skips list setup, the UI updater and action bar configuration.
        if (nonSochatPhoneContacts.size == 0) {
            finish()
            return
        }

        this.prepareInviteList()

        this.setUIUpdater(UIUpdater(this.uiUpdateRunnable))

        this.removeActionBarElevation()

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.title = getString(R.string.invite_friends)
        }
    }

    fun prepareInviteList() {

    }

    private val uiUpdateRunnable: Runnable = Runnable {
    }

    /**
     * Returns true for every item, so all menu events are consumed here. Only the home/up arrow
     * closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean { // also called upon HomeAsUp navigation!!
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }
}
