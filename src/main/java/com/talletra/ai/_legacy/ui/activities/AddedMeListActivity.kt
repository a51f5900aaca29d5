/*
 * Lists contacts who added the user, with skipped JIDs and AI bots removed, sorted by the
 * chat-list timestamp comparator. initUI loads the list once to build a ContactListFragment
 * holding a single section keyed 20. It also registers a UIUpdater that reloads the list and
 * pushes it into that same section on later updates. The fragment is created only when the first
 * load is non-empty, so the updater does nothing if the screen opened empty.
 */
package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.setTextResource
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.adapters.SectionedContactRecyclerAdapter
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai._legacy.ui.fragments.ContactListFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.ProximityPreferenceUtils
import com.talletra.ai.databinding.ActivityUsersListBinding

class AddedMeListActivity : BaseProximityActionBarActivity() {

    private val binding: ActivityUsersListBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityUsersListBinding.inflate(layoutInflater)
    }

    private var contactsFragment: ContactListFragment? = null
    private var themeColor: String? = null
    override fun getScreenName(): String {
        return "ADDED ME View"
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(binding.root)
        initUI();
    }

    private fun initUI() {
        binding.codeBack.setOnClickListener {
            finish()
        }
        binding.title.setTextResource(R.string.added_me)
        initContactsFragment();
        setUIUpdater(UIUpdater {
            if (contactsFragment != null) {
                // The section key here must match the 20 used when the section was created in
                // initContactsFragment, or the refresh would target a different section.
                contactsFragment!!.updateSectionWithContacts(
                    20,
                    getAddedMeList()
                )
                contactsFragment!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Returns a fresh filtered list on each call; entries are dropped through the iterator so they
     * can be removed during traversal without a ConcurrentModificationException.
     */
    private fun getAddedMeList(): MutableList<ContactObj> {
        val list = contactsStateManager.loadAddedMeContacts()

        val dndList = ProximityPreferenceUtils.getAddedMeSkippedJids(this)
        val itr = list.iterator()
        while (itr.hasNext()) {
            val contact: ContactObj = itr.next()
            if (dndList.contains(contact.jid) || contact.isAIBot) {
                itr.remove()
            }
        }
        list.sortWith(ChatListFragment.chatListTimestampComparator)
        return list
    }

    /**
     * Returns the number of entries found; with zero entries no fragment is committed and
     * contactsFragment stays null.
     */
    private fun initContactsFragment(): Int {
        val addedMeList = getAddedMeList()
        if (getAddedMeList().size > 0) {
            contactsFragment = ContactListFragment();
            val sectionAddedMe = SectionedContactRecyclerAdapter.ContactsSection(20, null, null)
            sectionAddedMe.setContactObjContacts(addedMeList)
            contactsFragment!!.addSection(sectionAddedMe);
            contactsFragment!!.setBehavior(7)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.contactlistparent,
                contactsFragment!!
            )
            transaction.commit()
        }
        return addedMeList.size
    }

}
