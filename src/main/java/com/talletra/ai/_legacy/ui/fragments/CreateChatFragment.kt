/*
 * Lets the user pick contacts for a new chat and hands their ids back to the calling activity. The
 * UIUpdater built in onCreate wraps updateUIRunnable. While the fragment is added and attached,
 * that runnable loads two groups into the adapter, each sorted by display name. The first is AI
 * bots that have a parsed vCard, an avatar and a description; the second is roster contacts that
 * are not bots and carry a public token. Selection changes switch the create button between
 * grey-and-disabled and black-and-enabled, and pressing it returns the selected ids under
 * "contact_ids" with RESULT_OK before finishing the activity.
 */
package com.talletra.ai._legacy.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.activities.CreateChatActivity
import com.talletra.ai._legacy.ui.adapters.CreateChatTypedItemsAdapter
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai.databinding.FragmentCreateChatBinding
import java.util.HashSet

class CreateChatFragment : BaseProximityFragment() {
    private var createChatItemsAdapter: CreateChatTypedItemsAdapter? = null
    
    override fun getScreenName(): String {
        return "Create Chat View"
    }
    
    /**
     * Handed to the UIUpdater in onCreate. The isAdded check skips the reload once the fragment is
     * detached, because runRunnable needs the hosting activity.
     */
    var updateUIRunnable: Runnable = Runnable {
        if (this@CreateChatFragment.isAdded) {
            this@CreateChatFragment.runRunnable()
        }
    }
    
    fun notifyDataSetChanged() {
        createChatItemsAdapter?.notifyDataSetChanged()
    }
    
    private fun fetchAllSidekicks() {
        val mainActivity = getMainActivity()
        val contactsStateManager = mainActivity.getContactsStateManager()
        // Lists only bots complete enough to show: bot flag set, parsed vCard present, and
        // non-empty avatar path and description. For example, a bot with an empty description is
        // dropped.
        val allSidekicks = contactsStateManager.loadAllContacts().filter { 
            it.isAIBot && it.parsedVCard != null && !it.avatarPath.isNullOrEmpty() && !it.description.isNullOrEmpty()
        }.sortedBy {
            it.displayableName
        }.toList()
        
        
        // Bots go in through setAIValues, while fetchContacts uses setValues, so the two groups
        // reach the same adapter separately.
        createChatItemsAdapter!!.setAIValues(allSidekicks)
        createChatItemsAdapter!!.notifyDataSetChanged()
    }
    
    private fun fetchContacts() {
        val mainActivity = getMainActivity()
        val contactsStateManager = mainActivity.getContactsStateManager()
        // Keeps human contacts only, leaving out bots and any contact without a public token.
        val allSidekicks = contactsStateManager.rosterContactsAndSetupIfNecessary.filter { 
            !it.isAIBot && it.publictoken != null
        }.sortedBy {
            it.displayableName
        }.toList()
        
        
        createChatItemsAdapter!!.setValues(allSidekicks)
        createChatItemsAdapter!!.notifyDataSetChanged()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiUpdater = UIUpdater(updateUIRunnable)
    }
    
    /**
     * Unchecked cast that throws ClassCastException if the fragment is hosted by any activity
     * other than CreateChatActivity.
     */
    private fun getMainActivity(): CreateChatActivity {
        return getActivity() as CreateChatActivity
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.list.setLayoutManager(linearLayoutManager)
        // The adapter only exists from here on, and the fetch methods and refreshCreateButtonState
        // dereference it with !!, so they must not run before onCreateView.
        createChatItemsAdapter = CreateChatTypedItemsAdapter(requireContext())
        binding.list.setAdapter(createChatItemsAdapter)
        
        createChatItemsAdapter!!.setOnItemSelectedListener(object : CreateChatTypedItemsAdapter.OnItemSelectedListener {
            override fun onItemSelected(selectedItems: HashSet<ContactObj>) {
                refreshCreateButtonState()
            }
        })
        
        // Sets the starting state, which is grey and disabled because nothing is selected yet.
        refreshCreateButtonState()
        
        binding.createButton.setOnClickListener {
            val data = Intent()
            val selectedContacts = createChatItemsAdapter!!.getSelectedContacts()
            // putIntegerArrayListExtra requires an ArrayList, so the mapped ids are copied into
            // one. For example, selected contacts with ids 4 and 9 give [4, 9].
            val selectedContactIds = ArrayList<Int>(selectedContacts.map { it.id })
            data.putIntegerArrayListExtra("contact_ids", selectedContactIds)
            requireActivity().setResult(Activity.RESULT_OK, data)
            requireActivity().finish()
        }
        
        return binding.root
    }
    
    private fun refreshCreateButtonState() {
        // The button is enabled only when at least one contact is selected, so the click handler
        // never returns an empty id list.
        if (createChatItemsAdapter!!.getSelectedContacts().isEmpty()) {
            AndroidUtil.initGreyPressedButton(context, binding.createButton)
            binding.createButton.isEnabled = false
        } else {
            AndroidUtil.initBlackPressedButton(context, binding.createButton)
            binding.createButton.isEnabled = true
        }
    }

    fun runRunnable() {
        if (getActivity() == null) {
            //fragment has been destroyed
            return
        }
        fetchAllSidekicks()
        fetchContacts()
    }
    
    private fun refreshSidekicksList(sidekickTypedItems: List<ContactObj>) {
        val mainActivity = getMainActivity()
        mainActivity.runOnUiThread {
            if (getMainActivity().isFinishing()) {
                return@runOnUiThread
            }
            createChatItemsAdapter!!.setValues(sidekickTypedItems)
            createChatItemsAdapter!!.notifyDataSetChanged()
        }
    }
    
    private val binding: FragmentCreateChatBinding by viewBinding(FragmentCreateChatBinding::inflate)
    
    inner class ChatListItem {
        var contact: ContactObj? = null
        var tojid: String? = null
        var avatar: ImageView? = null
        var tonick: TextView? = null
        var previewText: TextView? = null
        var unreadCount: TextView? = null
        var timestamp: TextView? = null
    }
}
