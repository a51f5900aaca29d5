/*
 * Shows two rows for adding friends: one opens ContactSelectionActivity, the other passes the host
 * activity to IntentHelper.sendInviteBySharingTextToApp. At creation the fragment wraps
 * updateUIRunnable in a new UIUpdater stored in the inherited uiUpdater. That runnable reaches
 * runRunnable only while the fragment is attached, and runRunnable returns early when there is no
 * activity.
 */
package com.talletra.ai._legacy.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.activities.AddFriendsActivity
import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.utils.IntentHelper
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai.databinding.FragmentAddFriendsBinding

class AddFriendsFragment : BaseProximityFragment() {

    /**
     * The isAdded guard makes a call that arrives after the fragment is detached do nothing.
     */
    var updateUIRunnable: Runnable = Runnable {
        if (isAdded) {
            runRunnable()
        }
    }

    /**
     * Nullable cast: it yields null when the fragment is detached, but a host of another type
     * throws ClassCastException.
     */
    private val mainActivity: AddFriendsActivity?
        get() = activity as AddFriendsActivity?

    private val binding by viewBinding(FragmentAddFriendsBinding::inflate)

    override fun getScreenName() = "Add Friends View";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiUpdater = UIUpdater(updateUIRunnable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Listeners are set each time the view is created, because each inflation yields new row
        // views.
        binding.inviteFriendsRow.setOnClickListener {
            val myIntent = Intent(requireActivity(), ContactSelectionActivity::class.java)
            myIntent.putExtra("choose_behavior", 18)
            startActivity(myIntent)
        }
        binding.shareUsernameRow.setOnClickListener {
            // The click can only fire while the view exists, so requireActivity has an activity to
            // return here.
            IntentHelper.sendInviteBySharingTextToApp(requireActivity())
        }

        return binding.root
    }

    fun runRunnable() {
        if (activity == null) {
            return
        }
    }
}
