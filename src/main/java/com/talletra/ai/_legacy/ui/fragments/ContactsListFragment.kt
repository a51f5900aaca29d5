/*
 * Shows the user's roster contacts as a list grouped under letter headers, and routes taps to the
 * chat, profile, Added Me, Add Friends and privacy policy screens. onCreateView builds the
 * RecyclerView with an empty ContactItemsAdapter and registers this fragment as its click
 * listener. The list is filled only when updateUIRunnable, handed to UIUpdater in onCreate,
 * reaches runRunnable and then loadAllContacts. loadAllContacts reads the host MainActivity's
 * ContactsStateManager, so it needs onCreateView to have run and the host to be a MainActivity.
 * The companion builds a deduplicated copy of the state manager's sorted chats that keeps their
 * order, for any BaseProximityInterface.
 */
package com.talletra.ai._legacy.ui.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.activities.AddFriendsActivity
import com.talletra.ai._legacy.ui.activities.AddedMeListActivity
import com.talletra.ai._legacy.ui.activities.PrivacyPolicyActivity
import com.talletra.ai._legacy.ui.activities.ProfileActivity
import com.talletra.ai._legacy.ui.adapters.ContactItemsAdapter
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.main_screen.MainActivity

import java.util.Collections

class ContactsListFragment : BaseProximityFragment(), ContactItemsAdapter.OnContactItemsClickListener {

    /**
     * Only calls runRunnable while attached, because the loading path dereferences mainActivity
     * with !! and would throw without an activity.
     */
    var updateUIRunnable: Runnable = Runnable {
        if (isAdded) {
            runRunnable()
        }
    }

    /**
     * Null when detached, and ClassCastException if the host is not a MainActivity. Most uses in
     * this class apply !!, so they assume an attached MainActivity.
     */
    private val mainActivity: MainActivity? get() = activity as MainActivity?

    private var noContactsContainerView: LinearLayout? = null
    private var requestContactPermissionsContainerView: LinearLayout? = null
    private var requestContactPermissionsView: LinearLayout? = null
    private var contactsRecyclerView: RecyclerView? = null
    private var privacyPolicyLink: TextView? = null
    private var contactItemsAdapter: ContactItemsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiUpdater = UIUpdater(updateUIRunnable)
    }

    /**
     * Row holder read back from a view's tag in itemClick; its contact field decides between the
     * chat branch and the profile branch.
     */
    inner class ChatListItem {
        var tojid: String? = null
        var tonick: TextView? = null
        var timestamp: TextView? = null
        var previewText: TextView? = null
        var unreadCount: TextView? = null
        var avatar: ImageView? = null
        var contact: ContactObj? = null
    }

    override fun getScreenName() = "Contacts AI List"

    private fun botAlreadyAdded(contactObj: ContactObj?): Boolean {
        return mainActivity!!.contactsStateManager.contactAlreadyAdded(contactObj)
    }

    /**
     * A contact that is neither solo nor group gets an empty array. Solo is checked first, so a
     * contact flagged as both gets the solo menu.
     */
    private fun getMenuItems(contactObj: ContactObj): Array<String> {
        var menu_item_array = arrayOf<String>()
        if (contactObj.isSoloChat) {
            menu_item_array = resources.getStringArray(R.array.proximity_chat_list_context_menu_items)
        } else if (contactObj.isGroupChat) {
            menu_item_array = resources.getStringArray(R.array.proximity_chat_list_context_menu_items_group)
        }
        return menu_item_array
    }

    fun itemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The row's tag must be a ChatListItem or the cast throws ClassCastException. Its contact
        // must also be non-null, because both branches use !!.
        val chatListItem: ChatListItem = view.tag as ChatListItem
        // Contacts already added open the chat by id. Any other contact opens its profile, keyed
        // by JID, or by public token when there is no JID.
        if (botAlreadyAdded(chatListItem.contact)) {
            val chat_view_intent = Intent(mainActivity, ChatViewActivity::class.java)
            chat_view_intent.putExtra("CONTACT_ID", chatListItem.contact!!.id)
            startActivity(chat_view_intent)
        } else {
            val profile_intent = Intent(mainActivity, ProfileActivity::class.java)
            profile_intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", chatListItem.contact!!.getJidOrPublicTokenIfNoJid())
            startActivity(profile_intent)
        }
    }

    private fun loadAllContacts() {
        // CONTACTS LOAD
        // skip AI bots and contacts without a public token
        val contacts = mainActivity!!.contactsStateManager.rosterContactsAndSetupIfNecessary.filterNotTo(ArrayList<ContactObj>()) { contactObj -> contactObj.isAIBot || contactObj.publictoken == null }
        // The header pass below relies on this order: names with the same first character must be
        // adjacent for their letter to get only one header.
        Collections.sort(contacts, ContactsStateManager.contactDisplayNameComparator)

        var letterListNotNull: MutableList<ContactObj> = mutableListOf()

        // insert a letter header whenever the first character of the name changes
        var charDisplayName = "*"
        for (obj in contacts) {
            val displayName = obj.getDisplayableName()
            if (!displayName.startsWith(charDisplayName)) {
                charDisplayName = obj.getDisplayableName().substring(0, 1)
                val objHeader = ContactObj.createLetterUserContact(charDisplayName)
                letterListNotNull.add(objHeader)
            }

            letterListNotNull.add(obj)
        }

        // The adapter receives headers and contacts interleaved in one list.
        contactItemsAdapter!!.setValues(letterListNotNull)

        // The Added Me count is read from the host's addedMeList on every load, not only when the
        // fragment is created.
        contactItemsAdapter!!.setAddedMeUnreadCount(mainActivity!!.addedMeList().size)
        contactItemsAdapter!!.notifyDataSetChanged()

        // This list is empty only when no contact passed the filter, since a header is added only
        // together with a contact.
        if (letterListNotNull.isEmpty()) {
            // No Contacts
            noContactsContainerView?.visibility = View.VISIBLE

            // if we have no contacts permission we should ask user about it
            if (!PermissionsHelper.hasPermissions(mainActivity, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                AndroidUtil.initBlackPressedButton(getContext(), requestContactPermissionsView)
                // The listener is set again on every empty load. Because mainActivity is passed to
                // requestPermissions, the result is delivered to the host activity, not to this
                // fragment.
                requestContactPermissionsView!!.setOnClickListener(View.OnClickListener {
                    ActivityCompat.requestPermissions(
                        mainActivity!!,
                        arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                        9
                    )
                })

                requestContactPermissionsContainerView?.visibility = View.VISIBLE
            } else {
                // we already have contacts permission

                requestContactPermissionsContainerView?.visibility = View.GONE
            }
        } else {
            noContactsContainerView?.visibility = View.GONE
        }

        // end of CONTACTS LOAD
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.contacts_list, container, false)
        contactsRecyclerView = view.findViewById<View>(R.id.explorelist) as RecyclerView

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        contactsRecyclerView!!.layoutManager = layoutManager
        // Uses the host's scroll listener, so the host must already be a MainActivity when the
        // view is created.
        contactsRecyclerView!!.addOnScrollListener(mainActivity!!.autohideKeyboardOnScrollListener)
        // The adapter starts empty and gets its data only from loadAllContacts.
        contactItemsAdapter = ContactItemsAdapter(requireContext())
        contactsRecyclerView!!.adapter = contactItemsAdapter

        // Routes the adapter's row callbacks to the on...Clicked overrides below.
        contactItemsAdapter!!.setContactItemsClickListener(this)

        noContactsContainerView = view.findViewById<View>(R.id.no_contacts_container_view) as LinearLayout

        requestContactPermissionsView = view.findViewById<View>(R.id.request_contact_permissions) as LinearLayout
        requestContactPermissionsContainerView = view.findViewById<View>(R.id.request_contact_permissions_container) as LinearLayout

        privacyPolicyLink = view.findViewById<View>(R.id.privacy_policy) as TextView
        privacyPolicyLink!!.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    mainActivity,
                    PrivacyPolicyActivity::class.java
                )
            )
        })

        return view
    }

    /**
     * Taps on the AI item do nothing on this screen.
     */
    override fun onAIClicked() {}

    override fun onAddFriendsClicked() {
        // Without the permissions, the tap only requests them and does not open Add Friends; the
        // user has to tap again after granting.
        if (!PermissionsHelper.hasPermissions(requireActivity(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
            // request read contacts permission without question about reason
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                9
            )
        } else {
            // we already have contacts permission so just open the Add Friends screen
            val addFriendsIntent = Intent(requireActivity(), AddFriendsActivity::class.java)
            startActivity(addFriendsIntent)
        }
    }

    override fun onAddedMeClicked() {
        val addedMeIntent = Intent(requireContext(), AddedMeListActivity::class.java)
        startActivity(addedMeIntent)
    }

    override fun onContactClicked(contact: ContactObj) {
        val profile_intent = Intent(requireContext(), ProfileActivity::class.java)
        // Uses the same extra key as the profile branch of itemClick, reading the same value
        // through its property form.
        profile_intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", contact.jidOrPublicTokenIfNoJid)
        startActivity(profile_intent)
    }

    override fun onChatClicked(contact: ContactObj) {
        val chat_view_intent = Intent(requireContext(), ChatViewActivity::class.java)
        chat_view_intent.putExtra("CONTACT_ID", contact.id)
        startActivity(chat_view_intent)
    }

    override fun onResume() {
        super.onResume()
        // Only redraws the adapter's current data; the roster is read again only through
        // runRunnable.
        contactItemsAdapter?.notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        contactItemsAdapter?.notifyDataSetChanged()
    }

    fun runRunnable() {
        // Returns when detached, because loadAllContacts dereferences mainActivity with !!.
        if (activity == null) {
            return
        }
        loadAllContacts()
    }

    companion object {
        /**
         * cached set of sorted chats
         */
        private var chatsSet: HashSet<ContactObj>? = null

        private val teamJidToChannelsWithChatsMap = HashMap<String, Set<ContactObj>>()

        /**
         * Returns a copy of the cached chats, reloading them on each call.
         * @return cached or new created chats
         */
        fun getSortedChatsAndSetupIfNecessary(activity: BaseProximityInterface): ArrayList<ContactObj> {
            // The cache is rebuilt on each call, so later changes to sortedChats are seen.
            run {
                val sortedChats = activity.contactsStateManager.sortedChats
                // A LinkedHashSet drops entries that are equal and keeps the sorted order. The
                // returned list follows the set's iteration order.
                val set = LinkedHashSet<ContactObj>(sortedChats.size)
                for (obj in sortedChats) {
                    set.add(obj)
                }
                // Every call replaces the static chatsSet, and the previous set is dropped.
                chatsSet = set
            }

            // Locks the set just stored and copies it into a new ArrayList. Callers can change the
            // result without affecting chatsSet. Example: sortedChats [a, b, a] with equal a
            // entries gives [a, b].
            synchronized(chatsSet!!) { return ArrayList<ContactObj>(chatsSet) }
        }
    }
}
