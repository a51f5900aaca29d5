/*
 * Shows recently used AI agents and returns the one the user taps to the calling activity. The
 * UIUpdater made in onCreate wraps updateUIRunnable. While the fragment is added and attached,
 * that runnable reads the stored recent identifiers from ProximityPreferenceUtils, resolves them
 * to contacts through the activity's contacts state manager, and loads them into the adapter. A
 * single tap ends the screen, returning that contact's id as a one-element "contact_ids" list with
 * RESULT_OK.
 */
package com.talletra.ai._legacy.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.activities.RecentAgentsActivity
import com.talletra.ai._legacy.ui.adapters.RecentAgentsItemsAdapter
import com.talletra.ai._legacy.ui.adapters.SelectableContactItemsAdapter
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.utils.ProximityPreferenceUtils
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai.databinding.FragmentRecentAgentsBinding

class RecentAgentsFragment : BaseProximityFragment() {
    private var recentAgentsItemsAdapter: RecentAgentsItemsAdapter? = null
    
    override fun getScreenName(): String {
        return "Recent Agents View"
    }
    
    /**
     * The isAdded check stops the reload after the fragment is detached, since fetching needs the
     * hosting activity and its context.
     */
    var updateUIRunnable: Runnable = Runnable {
        if (this@RecentAgentsFragment.isAdded) {
            this@RecentAgentsFragment.runRunnable()
        }
    }
    
    fun notifyDataSetChanged() {
        recentAgentsItemsAdapter?.notifyDataSetChanged()
    }
    
    private fun fetchRecentSidekicks() {
        val mainActivity = getMainActivity()
        val contactsStateManager = mainActivity.getContactsStateManager()
        val recentSidekicksPubTokens = ProximityPreferenceUtils.getRecentSidekicks(context)
        
        // The stored identifiers are matched by JID or public token. The adapter receives the
        // resolved contacts, not the stored strings.
        val recentSidekicks = contactsStateManager.getContactsByJIDOrPublicToken(recentSidekicksPubTokens)
        
        recentAgentsItemsAdapter!!.setValues(recentSidekicks)
        recentAgentsItemsAdapter!!.notifyDataSetChanged()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiUpdater = UIUpdater(updateUIRunnable)
    }
    
    /**
     * Unchecked cast that throws ClassCastException if the host is not a RecentAgentsActivity.
     */
    private fun getMainActivity(): RecentAgentsActivity {
        return getActivity() as RecentAgentsActivity
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.list.setLayoutManager(linearLayoutManager)
        // The adapter is created here and fetchRecentSidekicks dereferences it with !!, so a
        // reload must not run before onCreateView.
        recentAgentsItemsAdapter = RecentAgentsItemsAdapter(requireContext())
        recentAgentsItemsAdapter!!.setOnItemClicked(object :
            SelectableContactItemsAdapter.OnItemSingleSelectionChanged() {
            override fun onItemSelected(contactObj: ContactObj) {
                val data = Intent()
                // This is always a one-element list under the same key that CreateChatFragment
                // uses. For example, tapping contact 7 returns [7].
                val selectedContactIds = arrayListOf(contactObj.id)
                data.putIntegerArrayListExtra("contact_ids", selectedContactIds)
                requireActivity().setResult(Activity.RESULT_OK, data)
                requireActivity().finish()
            }
        })
        
        binding.list.setAdapter(recentAgentsItemsAdapter)
        
        return binding.root
    }
    
    fun runRunnable() {
        if (getActivity() == null) {
            //fragment has been destroyed
            return
        }
        fetchRecentSidekicks()
    }
    
    private val binding: FragmentRecentAgentsBinding by viewBinding(FragmentRecentAgentsBinding::inflate)
}
