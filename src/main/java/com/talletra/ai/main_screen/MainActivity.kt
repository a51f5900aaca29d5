/*
 * Runs the signed-in home screen. onCreate sends a user without login credentials to registration;
 * otherwise it inflates the layout, builds the tab manager from the feature-flag variant and
 * routes the launch intent. Text typed in a tab flows into onSearch, which puts a
 * UniversalSearchFragment into the search container on the first non-empty query and passes it
 * each later one. endSearch, reached on an empty query or a page change, clears that fragment and
 * notifies the tab that started the search; isSearchActive and searchedTab carry this state
 * between the two methods. refreshToolbarState rebuilds the title and the top-right icon from the
 * current tab.
 */
package com.talletra.ai.main_screen

import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.provider.ContactsContract

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.hideKeyboard
import com.talletra.ai._legacy.extensions.showIf
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.activities.AddFriendsActivity
import com.talletra.ai._legacy.ui.activities.CreateChatActivity
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai._legacy.ui.universal_search.UniversalSearchCapable
import com.talletra.ai._legacy.ui.universal_search.UniversalSearchFragment
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchConfiguration
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.UpdateHelper
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.AddressBookContactsObserver
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.XMPPBinder
import com.talletra.ai._legacy.utils.ProximityPreferenceUtils
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.databinding.ActivityMainBinding
import com.talletra.ai.main_screen.tabs.MainActivityTabsManager
import com.talletra.ai.main_screen.tabs.MainActivityTabsVariant
import com.talletra.ai.main_screen.tabs.MainActivityTopRightIconCapable
import com.talletra.ai.main_screen.tabs.MainActivityTopRightIconCapable.MainActivityTopRightIcon
import com.talletra.ai.main_screen.tabs.configurations.MainActivityTabsConfigurationFactory
import com.talletra.ai.utils.ToolbarIconUtils
import com.talletra.ai.utils.unleash.FeatureFlags

/**
 * The signed-in home screen: the tabs of MainActivityTabsConfigurationFactory run by
 * MainActivityTabsManager, with universal search over the current tab in the search container.
 */
class MainActivity : BaseProximityActionBarActivity() {

    companion object {
        /**
         * Request code for CreateChatActivity; onActivityResult ignores results that carry any
         * other code, so both places must use this value.
         */
        private const val START_CHAT_REQUEST = 31

        /**
         * Lives in the companion, so it outlasts any single instance of this activity for the life
         * of the process; nothing here sets it back to false.
         */
        private var triedFetchRoster = false

        /** Whether a roster fetch was already started in this app run. */
        @JvmStatic
        fun getHaveTriedFetchRoster() = triedFetchRoster

        /**
         * One-way: it can only set the flag to true.
         */
        @JvmStatic
        fun setHaveTriedFetchRoster() {
            triedFetchRoster = true
        }

        /**
         * Syncs the address book now, handing its result to completionCallback, and again whenever
         * the phone's contacts change.
         */
        @JvmStatic
        fun setupAddressBookContactsObserver(
            activity: BaseProximityActionBarActivity,
            completionCallback: UpdateFromAndUploadAddressBookTask.UpdateFromAddressBookCompletionCallback?
        ) {
            // notifyForDescendants is true, so changes under any individual contact row also reach
            // the observer.
            activity.contentResolver.registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, AddressBookContactsObserver(activity, null)
            )
            // Runs on the shared thread pool rather than AsyncTask's serial executor, so the sync
            // does not queue behind other AsyncTasks.
            UpdateFromAndUploadAddressBookTask(activity, completionCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * lateinit: reading it before onCreate inflates the layout, or after the early return to
     * registration, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
        private set
    /**
     * Like binding, it is never set when onCreate returns early, so refreshToolbarState and the
     * public tab helpers throw in that case.
     */
    private lateinit var tabsManager: MainActivityTabsManager
    /**
     * Stays null until onCreate reads the flag; refreshToolbarState then falls back to DEFAULT.
     */
    private var tabsVariant: MainActivityTabsVariant? = null
    /**
     * Created on the first search and reused afterwards; later searches only swap its
     * configuration and do not replace the fragment.
     */
    private var searchFragment: UniversalSearchFragment? = null
    /**
     * The tab that started the running search, kept so that endSearch notifies that tab even after
     * the pager has moved to another one.
     */
    private var searchedTab: UniversalSearchCapable? = null

    /**
     * True from the first non-empty query until endSearch runs.
     */
    var isSearchActive = false
        private set

    /** Hides the keyboard as soon as a list is dragged. */
    val autohideKeyboardOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) recyclerView.hideKeyboard()
        }
    }

    override fun getScreenName(): String = "Main View"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A user who isn't signed in goes to registration, which ends this screen.
        if (!MyInfo.hasLoginCredentials()) return XMPPBinder.moveToRegistration(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        ContactsStateManager.setMainActivity(this)

        // The tab set is the feature flag's variant; a page change ends the search, whose results
        // belong to the tab that was left.
        tabsVariant = FeatureFlags.getMainActivityTabsVariant()
        tabsManager = MainActivityTabsManager(
            this, supportFragmentManager, MainActivityTabsConfigurationFactory.getConfiguration(this, tabsVariant), ::onSearch,
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = endSearch()
            })
        // Runs before handleIntent and refreshToolbarState, which both act on the manager's tabs.
        tabsManager.setup()
        // Whenever the base activity invokes its UIUpdater, the tabs are refreshed.
        setUIUpdater(UIUpdater { tabsManager.refreshTabs() })

        // Tabs are hidden only when both the intent extra and the stored preference are true; a
        // missing value reads as false, so the tabs stay visible.
        if (intent.getBooleanExtra("from_registration", false) &&
            PreferenceUtils.getBooleanPreference(this, "should_hide_tabs_after_registration", false)) {
            tabsManager.setTabsVisibility(false)
        }
        // Skipped on recreation, when savedInstanceState is non-null, so a restored screen does
        // not switch tabs or open the chat a second time.
        if (savedInstanceState == null) handleIntent(intent)
        UpdateHelper.performUpdatesAdditionalWorkIfNecessary(this)
        // Called last, so the toolbar matches whichever tab handleIntent may have activated.
        refreshToolbarState()
    }

    /** Notification and chat intents reach a running main screen here; the deep-link data stays in getIntent(). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return this newer intent instead of the launch intent.
        setIntent(intent)
        handleIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val contactIds = data?.getIntegerArrayListExtra("contact_ids")
        // Extras are read through a null check because data may be null. A cancelled picker,
        // another request code or an empty id list all stop here without opening anything.
        if (requestCode != START_CHAT_REQUEST || resultCode != RESULT_OK || contactIds.isNullOrEmpty()) return
        // One contact opens its chat; several make a new group chat of them.
        if (contactIds.size == 1) {
            // For example, picking only the contact with id 42 opens ChatViewActivity with
            // CONTACT_ID 42 and creates no group.
            startActivity(Intent(this, ChatViewActivity::class.java).putExtra("CONTACT_ID", contactIds[0]))
        } else {
            // The group JID is generated locally and passed with all the selected ids to the XMPP
            // action.
            addXMPPAction(XMPPActions.CreateGroupAction(ContactsStateManager.generateGroupJID(), contactIds, this))
        }
    }

    /** Friends' contacts requests (code 9): once granted the address book syncs, then Add friends opens. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request are left to the superclass alone.
        if (requestCode != PermissionsHelper.PERMISSION_REQUEST_ADD_PHONE_CONTACTS) return
        // An empty grantResults array counts as denied, and so does a single denial among several
        // permissions.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // The lambda is the completion callback, so Add friends opens only once this first
            // sync reports back.
            setupAddressBookContactsObserver(this) { startActivity(Intent(this, AddFriendsActivity::class.java)) }
        } else {
            PermissionsHelper.showPermissionDialog(this, requestCode, permissions)
        }
    }

    private fun handleIntent(intent: Intent) {
        // Any other value, or no extra at all, leaves the current tab unchanged.
        when (intent.getStringExtra("proximity.fragment_view")) {
            "chats" -> tabsManager.activateChatsTabIfExists()
            "friends" -> tabsManager.activateContactsTabIfExists()
        }
        // The chat gets the same CONTACT_ID / CONTACT_JID_OR_PUBLIC_TOKEN extras.
        if (intent.getBooleanExtra("opening_chat_from_nonchat", false)) {
            // The flag is removed from the activity's own intent, so handling the same intent
            // again does not reopen the chat, and the chat screen does not receive the flag.
            intent.removeExtra("opening_chat_from_nonchat")
            startActivity(Intent(this, ChatViewActivity::class.java).putExtras(intent))
        }
    }

    /** Queries typed in a tab's search field; the first non-empty one starts the search, an empty one ends it. */
    private fun onSearch(query: String) {
        // A query from a tab that cannot be searched is ignored and does not end a running search.
        val tab = tabsManager.getCurrentFragment() as? UniversalSearchCapable ?: return
        // endSearch does nothing when no search is running.
        if (query.isEmpty()) return endSearch()
        // Only the first non-empty query sets up the search. For example, typing "a" and then "ab"
        // starts the search on "a" and only updates it with "ab".
        if (!isSearchActive) {
            isSearchActive = true
            searchedTab = tab
            tab.onSearchStarted()
            val configuration = UniversalSearchConfiguration.createForSearch(tab.getDeclaredSearchResultTypes())
            // When the fragment already exists it just gets the new tab's result types; only the
            // very first search creates it and commits the replace into search_container.
            searchFragment?.updateSearchConfiguration(configuration) ?: UniversalSearchFragment.newInstance(configuration).also {
                searchFragment = it
                supportFragmentManager.beginTransaction().replace(R.id.search_container, it).commit()
            }
        }
        // Runs for every non-empty query, including the one that just started the search.
        searchFragment?.updateSearch(query)
    }

    private fun endSearch() {
        // This guard turns repeated calls into no-ops, such as page changes while no search is
        // running.
        if (!isSearchActive) return
        isSearchActive = false
        searchFragment?.clearSearch()
        // searchedTab is not cleared here; it keeps the last searched tab until the next search
        // replaces it.
        searchedTab?.onSearchEnded()
    }

    /** Title, toolbar visibility and the top-right icon of the current tab. */
    fun refreshToolbarState() = tabsManager.safeRefreshToolbarState {
        // When there is no current tab item, the toolbar is left as it was.
        val tabItem = tabsManager.currentTabItem ?: return@safeRefreshToolbarState
        binding.title.setText(tabItem.titleRes)
        binding.toolbar.showIf(!tabItem.hideToolbar)
        ToolbarIconUtils.showDefaultToolbar(this)
        // A tab that does not implement MainActivityTopRightIconCapable, or returns no config,
        // gives a null icon, and then all three icon views are hidden.
        val icon = (tabsManager.getCurrentFragment() as? MainActivityTopRightIconCapable)
            ?.getTopRightIconConfig(tabsVariant ?: MainActivityTabsVariant.DEFAULT)?.toolbarIcon
        // At most one of the three views is shown: the one that matches the icon's type.
        binding.ownAvatarIcon.showIf(icon is MainActivityTopRightIcon.Avatar)
        binding.customIconText.showIf(icon is MainActivityTopRightIcon.Custom.TextIcon)
        binding.customIconImage.showIf(icon is MainActivityTopRightIcon.Custom.DrawableResource)
        when (icon) {
            // As Settings draws it: the stored avatar, else the placeholder with the name's initial.
            is MainActivityTopRightIcon.Avatar -> MyInfo.getMyContact(this)?.let {
                // When there is no stored own contact, the avatar view stays visible and keeps its
                // previous image.
                binding.ownAvatarIcon.setImageBitmap(it.smallAvatar ?: it.getPlaceholderAvatar(this, binding.ownAvatarIcon))
            }
            is MainActivityTopRightIcon.Custom.TextIcon -> binding.customIconText.text = icon.text
            is MainActivityTopRightIcon.Custom.DrawableResource -> binding.customIconImage.setBackgroundResource(icon.iconResId)
            null -> {}
        }
        // Both custom views get the same handler, although only the view that matches the icon
        // type is visible.
        if (icon is MainActivityTopRightIcon.Custom) {
            binding.customIconText.setOnClickListener { icon.clickHandler() }
            binding.customIconImage.setOnClickListener { icon.clickHandler() }
        }
    }

    fun setCustomTextVisibility(visible: Boolean) = binding.customIconText.showIf(visible)

    /** Contacts who added me, without skipped ones and AI bots. */
    fun addedMeList(): List<ContactObj> {
        val skippedJids = ProximityPreferenceUtils.getAddedMeSkippedJids(this)
        // A contact is dropped if it is an AI bot or if its JID is among the stored skipped JIDs.
        return contactsStateManager.loadAddedMeContacts().filter { !it.isAIBot && it.jid !in skippedJids }
    }

    fun registerChatListFragment(fragment: ChatListFragment) = fragment.setDrawerLayout(findViewById(R.id.drawer_layout))

    /**
     * The picked contacts come back in onActivityResult under START_CHAT_REQUEST.
     */
    fun showStartChatScreen() = startActivityForResult(Intent(this, CreateChatActivity::class.java), START_CHAT_REQUEST)

    fun refreshTabBadges() = tabsManager.refreshTabBadges()

    fun activateExploreTab() = tabsManager.activateExploreTabIfExists()
}
