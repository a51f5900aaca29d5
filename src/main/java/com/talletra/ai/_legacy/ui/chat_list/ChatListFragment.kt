package com.talletra.ai._legacy.ui.chat_list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.statemanager.StateManager
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.universal_search.UniversalSearchCapable
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.RateUsHelper
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.ui.utils.comparators.ChatListTimestampComparator
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.data.models.SidekickDeleteRequest
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.databinding.FragmentChatListBinding
import com.talletra.ai.impressiontracker.ImpressionLogger
import com.talletra.ai.impressiontracker.RecyclerViewScrollTracker
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.main_screen.tabs.MainActivityTabsVariant
import com.talletra.ai.main_screen.tabs.MainActivityTopRightIconCapable
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatListFragment @JvmOverloads constructor(
    private val showCreateChatView: Boolean = true,
    allowsFeedInteractions: Boolean = true
) : BaseProximityFragment(), UniversalSearchCapable, MainActivityTopRightIconCapable {


    companion object {

        @JvmStatic
        var unreadChatsCount: Int = 0


        /**
         * Three refresh states, from weakest to strongest: NO, CONTENT_CHANGED, ORDER_CHANGED.
         * Only ORDER_CHANGED, or a cache that is still null, makes refreshChats rebuild the
         * adapter; any non-NO state makes a UI tick call refreshChats.
         */
        private var shouldRefreshChats = REFRESH_CHATS_ORDER_CHANGED

        const val HIDE_TRY_STARTING_HERE = "hide_try_starting_here"

        var chatListTimestampComparator = ChatListTimestampComparator()

        /**
         * The instance the static cache methods push changes to. It is set in onCreate and cleared
         * in onDestroy only while it still points at that same fragment.
         */
        private var fragmentInstance: ChatListFragment? = null
        /**
         * A process-wide cache of chats shared by every instance of this fragment. It stays null
         * until first filled from the activity's sorted chats, and every read or write of its
         * contents locks on the set itself.
         */
        private var chatsSet: HashSet<ContactObj>? = null

        private const val REFRESH_CHATS_NO: Int = 0
        private const val REFRESH_CHATS_CONTENT_CHANGED: Int = 1
        private const val REFRESH_CHATS_ORDER_CHANGED: Int = 2

        @JvmStatic
        fun removeCachedChat(chatContact: ContactObj) {
            val chatsSet = this.chatsSet ?: return
            synchronized(chatsSet) { chatsSet.remove(chatContact) }
            
            val fragment = fragmentInstance
            if (fragment != null && fragment.isAdded && fragment.chatsArrayAdapter != null) {
                fragment.activity?.runOnUiThread {
                    // Checked again inside the posted block because the fragment can be detached
                    // between posting and running.
                    if (!fragment.isAdded || fragment.chatsArrayAdapter == null) {
                        return@runOnUiThread
                    }
                    fragment.chatsArrayAdapter!!.removeItem(chatContact)
                }
            } else {
                // With no live adapter to edit, the next refresh is forced to rebuild the list
                // from the cache.
                shouldRefreshChats = REFRESH_CHATS_ORDER_CHANGED
            }
        }

        @JvmStatic
        fun cacheOrUpdateChatContactTimestampAndRefreshChatsOrder(chatContact: ContactObj) {
            val chatsSet = this.chatsSet ?: return
            synchronized(chatsSet) {
                // The set keeps the old instance when an equal one is added, so removing first is
                // what stores the contact carrying the new timestamp.
                chatsSet.remove(chatContact)
                chatsSet.add(chatContact)
            }
            
            val fragment = fragmentInstance
            if (fragment != null && fragment.isAdded && fragment.chatsArrayAdapter != null) {
                val adapter = fragment.chatsArrayAdapter!!
                // The old position is read on the calling thread before posting, so the move below
                // is computed against the list as it was before this update.
                val oldIndex = adapter.allChats.indexOfFirst { it.jid == chatContact.jid }
                
                if (oldIndex >= 0) {
                    fragment.activity?.runOnUiThread {
                        if (!fragment.isAdded || fragment.chatsArrayAdapter == null) {
                            return@runOnUiThread
                        }
                        
                        // Update the contact's data
                        adapter.updateSingleItem(chatContact)
                        
                        // Re-sort the chats with the new timestamp
                        val sortedChats = getSortedChatsAndSetupIfNecessary(fragment.mainActivity)
                        val newIndex = sortedChats.indexOfFirst { it.jid == chatContact.jid }
                        
                        // Move the item if the position changed
                        if (newIndex >= 0 && newIndex != oldIndex) {
                            adapter.moveItem(oldIndex, newIndex)
                        }
                    }
                    // Returning here skips the flag below; the flag is raised only when no live
                    // adapter holds the contact, so the next refresh rebuilds the whole list.
                    return
                }
            }
            shouldRefreshChats = REFRESH_CHATS_ORDER_CHANGED
        }

        @JvmStatic
        fun refreshCachedChats() {
            val chatsSet = this.chatsSet
            if (chatsSet == null) {
                return
            }
            // Never downgrades a pending order change, because only ORDER_CHANGED makes
            // refreshChats rebuild and re-sort the list.
            if (shouldRefreshChats != REFRESH_CHATS_ORDER_CHANGED) {
                shouldRefreshChats = REFRESH_CHATS_CONTENT_CHANGED
            }
        }

        fun getSortedChatsAndSetupIfNecessary(activity: BaseProximityInterface?): ArrayList<ContactObj> {
            if (chatsSet == null) {
                // On first use the activity must be non-null, because the cache is seeded from it.
                // Later calls ignore the activity.
                val sortedChats = activity!!.contactsStateManager.sortedChats
                chatsSet = HashSet(sortedChats)
            }
            
            var result: ArrayList<ContactObj>
            // A copy is taken under the lock and sorted outside it, so callers get a private list
            // and the lock is held only briefly.
            synchronized(chatsSet!!) {
                result = ArrayList(chatsSet!!)
            }
            
            result.sortWith(chatListTimestampComparator)
            return result
        }

        fun getMenuItems(context: Context?, contact: ContactObj?): Array<String> {
            if (context == null) {
                throw IllegalArgumentException("Context cannot be null")
            }
            if (contact == null) {
                throw IllegalArgumentException("Contact cannot be null")
            }
            
            val menuItems = when {
                // Solo and sidekick chats share one menu and group chats get another. Any other
                // contact throws.
                contact.isSoloChat -> {
                    context.resources.getStringArray(R.array.proximity_chat_list_context_menu_items)
                }
                contact.isSidekick -> {
                    context.resources.getStringArray(R.array.proximity_chat_list_context_menu_items)
                }
                contact.isGroupChat -> {
                    context.resources.getStringArray(R.array.proximity_chat_list_context_menu_items_group)
                }
                else -> {
                    throw IllegalStateException("Contact must be either solo or group chat")
                }
            }
            
            return menuItems
        }
    }

    enum class ViewItemType {
        SEARCH,
        CONTACT,
        TRY_STARTING_HERE
    }

    internal val authenticatedSideKickRepo: AuthenticatedSideKickRepo by lazy {
        AuthenticatedSideKickRepo(this, null, null)
    }

    private var _binding: FragmentChatListBinding? = null

    private val chatListView: RecyclerView get() {
        return binding.chatlist
    }
    private val noChatsView: LinearLayout get() {
        return binding.emptyState.noChatsView
    }
    private val noChatImage: ImageView get() {
        return binding.emptyState.noChatsImage
    }
    private val noChats1TextView: TextView get() {
        return binding.emptyState.noChatsText1
    }
    private val noChats2TextView: TextView get() {
        return binding.emptyState.noChatsText2
    }
    private val actionButton: LinearLayout get() {
        return binding.emptyState.actionButton
    }
    private val createChatView: TextView get() {
        return binding.createChat
    }

    private lateinit var linearLayoutManager: RecyclerView.LayoutManager
    private var chatsArrayAdapter: ChatListAdapter? = null
    private var searchListener: ((String) -> Unit)? = null
    private var drawerLayout: DrawerLayout? = null
    private var numberBadgeMinWidthAndHeight: Int = 0
    private var dotBadgeWidthAndHeight: Int = 0
    /**
     * Ticks are ignored while the fragment is not added.
     */
    var updateUIRunnable: Runnable = Runnable {
        if (isAdded) {
            runRunnable()
        }
    }

    
    private var impressionLogger: ImpressionLogger? = null
    private var impressionTracker: RecyclerViewScrollTracker? = null

    /**
     * This throws when accessed before onCreateView or after onDestroy.
     */
    private val binding: FragmentChatListBinding
        get() = _binding!!

    private val mainActivity: MainActivity?
        get() = activity as MainActivity?

    override fun getTopRightIconConfig(variant: MainActivityTabsVariant): MainActivityTopRightIconCapable.MainActivityTopRightIconConfig {
        return MainActivityTopRightIconCapable.MainActivityTopRightIconConfig(
            MainActivityTopRightIconCapable.MainActivityTopRightIcon.Avatar
        )
    }

    override fun getDeclaredSearchResultTypes(): Int {
        return 11
    }

    override fun getScreenName(): String {
        return "Chat List"
    }

    override fun onCreateContextMenu(
        menu: ContextMenu, v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // item.order is one more than the index into allChats. item.itemId indexes the menu array
        // returned by getMenuItems.
        val selectedChat = chatsArrayAdapter!!.allChats[item.order - 1]
        val contextMenuItems = getMenuItems(context, selectedChat)
        
        // An item id outside the menu array is ignored but still reported as handled. A known
        // index with an unmatched title throws.
        if (item.itemId < contextMenuItems.size) {
            val menuItemTitle = contextMenuItems[item.itemId]
            
            if (menuItemTitle == getString(R.string.chat_list_context_menu_delete_conversation)) {
                confirmDeleteConversation(selectedChat)
            } else if (menuItemTitle == getString(R.string.chat_list_context_menu_delete_conversation_and_leave_group)) {
                confirmDeleteConversation(selectedChat)
            } else {
                throw IllegalStateException("Unknown context menu item selected")
            }
        }
        
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity!!.registerChatListFragment(this)
        fragmentInstance = this
        uiUpdater = UIUpdater(updateUIRunnable)
        updateBinder()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChatListBinding.inflate(inflater, container, false)
        
        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        chatListView.layoutManager = linearLayoutManager
        chatListView.addOnScrollListener(mainActivity!!.autohideKeyboardOnScrollListener)
        chatListView.setHasFixedSize(true)
        
        chatsArrayAdapter = ChatListAdapter(requireContext(), 
            { contact -> itemClicked(contact) },
            { scrollToTop() })
        
        // A listener set before the view existed is only stored. It is handed to the adapter here.
        searchListener?.let { chatsArrayAdapter!!.setSearchListener(it) }
        chatListView.adapter = chatsArrayAdapter

        // Badge sizes in pixels: 20dp for numbered badges and 14dp for dot badges.
        numberBadgeMinWidthAndHeight = ViewUtils.getPxFromDP(context, 20f)
        dotBadgeWidthAndHeight = ViewUtils.getPxFromDP(context, 14f)

        // Forces the next refresh to fill the newly created adapter from the cache.
        shouldRefreshChats = REFRESH_CHATS_ORDER_CHANGED

        if (showCreateChatView) {
            createChatView.setOnClickListener {
                mainActivity!!.showStartChatScreen()
            }
            createChatView.show()
        } else {
            createChatView.hide()
        }

        registerForContextMenu(chatListView)

        
        if (FeatureFlags.isVariantEnabled(Flag.AndroidImpressions)) {
            initializeImpressionLogger()
        }

        return binding.root
    }

    override fun onDestroy() {
        
        impressionLogger?.endAndReportAllImpressions()
        impressionLogger = null
        impressionTracker?.onDestroy()
        impressionTracker = null
        
        // A newer instance may already have replaced this one in onCreate, and it must not be
        // unset here.
        if (fragmentInstance === this) {
            fragmentInstance = null
        }
        _binding = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        uiUpdater?.stopUpdates()
        
        // Pause impression tracking
        impressionLogger?.setFragmentVisibility(false)
        impressionTracker?.setEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        
        uiUpdater?.startUpdates()
        refreshChats()
        
        if (RateUsHelper.isRateUsNeedToBeShown(activity as BaseProximityInterface)) {
            showRateUsWidget()
        }

        // Set after refreshChats has cleared it, so the first UI tick after resuming rebuilds the
        // list again.
        shouldRefreshChats = REFRESH_CHATS_ORDER_CHANGED

        
        // Posted so the visibility check runs after layout. Impressions stay off while search is
        // showing.
        view?.post {
            val mainActivity = this.mainActivity
            if (mainActivity == null || !mainActivity.isSearchActive) {
                impressionLogger?.setFragmentVisibility(true)
                impressionTracker?.setEnabled(true)
                
                
                impressionTracker?.checkVisibleItems()
            }
        }
    }

    override fun onSearchEnded() {
        showCreateChatView()
        chatsArrayAdapter?.clearSearch()
        
        
        impressionLogger?.setFragmentVisibility(true)
        impressionTracker?.checkVisibleItems()
    }

    override fun onSearchStarted() {
        hideCreateChatView()
        hideEmptyState()
        
        endImpressionForSearch()
    }

    override fun onStart() {
        super.onStart()
        shouldRefreshChats = REFRESH_CHATS_ORDER_CHANGED
    }

    fun setDrawerLayout(drawerLayout: DrawerLayout?) {
        this.drawerLayout = drawerLayout
    }

    override fun setSearchListener(listener: (String) -> Unit) {
        searchListener = listener
        chatsArrayAdapter?.setSearchListener(listener)
    }

    fun notifyDataSetChanged() {
        chatsArrayAdapter?.notifyDataSetChanged()
    }

    fun updateBinder() {
        StateManager.setChatListFragment(this)
    }

    
    /**
     * Counts chats that have any unread messages, not the total number of unread messages. For
     * example, three chats with 5, 0 and 2 unread give 2.
     */
    private fun calculateUnreadCount(chats: Collection<ContactObj>): Int {
        var count = 0
        for (chat in chats) {
            if (chat.getUnreadCount() > 0) {
                count++
                
                if (count < 0) {
                    throw ArithmeticException("Count overflow has happened.")
                }
            }
        }
        return count
    }

    
    private fun confirmDeleteConversation(contact: ContactObj) {
        // No dialog is shown on an activity that is finishing.
        if (requireActivity().isFinishing) {
            return
        }

        val titleMessageResId = if (contact.isSoloChat) 
            R.string.chat_list_confirm_delete_chat 
        else 
            R.string.chat_list_confirm_delete_group

        val activity = mainActivity!!
        val confirmDeleteConversationDialog = AlertDialog.Builder(activity)
            .setMessage(getString(titleMessageResId, contact.displayableName))
            .setPositiveButton(R.string.delete) { _, _ ->
                AnalyticsUtils.track("Deleted Chat")

                // Solo chats are deleted directly. Every other kind is left through an XMPP
                // action, after re-registering this fragment with StateManager.
                if (contact.isSoloChat) {
                    mainActivity!!.contactsStateManager
                        .deleteAndOrLeaveConversation(contact.jidOrPublicTokenIfNoJid)
                } else {
                    updateBinder()
                    addXMPPAction(XMPPActions.LeaveGroupAction(contact))
                }

                // The sidekick delete request is sent for every confirmed deletion, whatever the
                // chat type, and runs off the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    authenticatedSideKickRepo.deleteChat(
                        SidekickDeleteRequest(
                            contact.jid
                        )
                    )
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        confirmDeleteConversationDialog.show()
    }

    
    private fun handleImpressionCallback(
        position: Int,
        isVisible: Boolean,
        offset: Float,
        visibilityPercentage: Float,
        view: View?
    ) {
        // Position 0 and positions past the adapter's item count are not tracked. A valid position
        // maps to allChats at position - 1, so position 3 is chat index 2.
        if (position <= 0 || position >= (chatsArrayAdapter?.itemCount ?: 0)) {
            
            return
        }
        
        // Get the contact for this position
        val adapterIndex = position - 1 // Adjust for potential headers
        val contact = chatsArrayAdapter?.allChats?.getOrNull(adapterIndex) ?: return
        
        val itemId = contact.jid
        
        // Store the item ID in the view's tag for later reference
        view?.tag = itemId
        
        if (isVisible) {
            // Item is becoming visible
            impressionLogger?.let { logger ->
                
                // We should use a display name, or fallback to another available name
                val itemTitle = contact.displayableName ?: contact.vCardFullName ?: contact.firstName!!
                
                // Start tracking this impression
                logger.startImpression(
                    itemId!!,
                    itemTitle,
                    offset,
                    adapterIndex,
                    null,
                    visibilityPercentage,
                    false,
                    screenName
                )
            }
        } else {
            // Item is no longer visible - end its impression
            impressionLogger?.endImpression(itemId!!)
            
        }
    }

    
    private fun initializeImpressionLogger() {
        
        val screenName = screenName
        
        impressionLogger = ImpressionLogger(screenName)
        
        // Create a scroll tracker for the RecyclerView
        impressionTracker = RecyclerViewScrollTracker(
            chatListView,
            impressionLogger!!,
            { position, isVisible, offset, visibilityPercentage, view ->
                handleImpressionCallback(position, isVisible, offset, visibilityPercentage, view)
            }
        )
        
        // Bound to the view lifecycle, so tracking follows the view rather than the fragment.
        impressionTracker?.attachToLifecycle(viewLifecycleOwner.lifecycle)
        
        // Initial state - visible by default
        impressionLogger?.setFragmentVisibility(true)
    }

    
    /**
     * Call this method when search is explicitly started/canceled to ensure proper impression handling
     */
    fun endImpressionForSearch() {
        
        // End all current impressions as we're now showing search results
        impressionLogger?.setFragmentVisibility(false)
        // Clears the tracker's visible set so the same rows start new impressions when the list is
        // shown again.
        impressionTracker?.emptyVisibleList()
    }
    
    private fun hideCreateChatView() {
        createChatView.hide()
    }

    private fun hideEmptyState() {
        chatListView.show()
        noChatsView.hide()
    }

    private fun initNoChatsUI() {
        noChatImage.show()
        noChats1TextView.text = resources.getString(R.string.no_chats_yet_1)
        noChats2TextView.text = resources.getString(R.string.no_chats_yet_2)

        AndroidUtil.initBlackPressedButton(context, actionButton)
        
        actionButton.setOnClickListener {
            mainActivity!!.activateExploreTab()
        }
        
        actionButton.show()
    }

    private fun itemClicked(contact: ContactObj) {
        val intent = Intent(mainActivity, ChatViewActivity::class.java)
        intent.putExtra("CONTACT_ID", contact.id)
        startActivity(intent)
        
        // Opening any chat sets this preference, which is keyed by HIDE_TRY_STARTING_HERE.
        PreferenceUtils.setBooleanPreference(context, HIDE_TRY_STARTING_HERE, true)
    }

    private fun precacheAvatarsIfNeeded(chatsList: List<ContactObj>) {
        if (chatsSet != null) {
            return
        }
        
        if (chatsList.isEmpty()) {
            return
        }
        
        if (!GroupAvatarHelper.isCacheEmpty(context)) {
            return
        }
        
        GroupAvatarHelper.precacheGroupAvatars(context, chatsList)
    }

    private fun refreshChats() {
        
        // Rebuilds the adapter only on first load or after an order change. The unread count is
        // recomputed on every call, and the flag is cleared afterwards.
        if (chatsSet == null || shouldRefreshChats == REFRESH_CHATS_ORDER_CHANGED) {
            updateChatsList()
        }
        
        updateUnreadCount()
        
        shouldRefreshChats = REFRESH_CHATS_NO
    }

    /**
     * Runs on each UIUpdater tick while the fragment is added. Badges and the empty state are
     * updated even when no refresh is needed.
     */
    private fun runRunnable() {
        updateBinder()
        
        if (activity == null) {
            return
        }

        if (shouldRefreshChats()) {
            refreshChats()
        }

        mainActivity!!.refreshTabBadges()
        updateUIBasedOnResults()
    }

    private fun scrollToTop() {
        chatListView.smoothScrollToPosition(0)
        
        
        // The smooth scroll is followed on the next frame by a hard jump to position 0, which ends
        // any scroll still in flight.
        chatListView.post {
            chatListView.stopScroll()
            linearLayoutManager.let {
                (it as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            }
            chatListView.stopScroll()
        }
    }

    /**
     * An empty cache counts as needing a refresh, so every tick refreshes while there are no
     * chats.
     */
    private fun shouldRefreshChats(): Boolean {
        return chatsSet == null || 
               chatsSet!!.isEmpty() || 
               shouldRefreshChats != REFRESH_CHATS_NO
    }

    private fun showCreateChatView() {
        if (showCreateChatView) {
            createChatView.show()
        }
    }

    private fun showEmptyState() {
        // The list stays visible alongside the empty-state view.
        chatListView.show()
        noChatsView.show()
        initNoChatsUI()
    }

    private fun showRateUsWidget() {
        try {
            val reviewManager = ReviewManagerFactory.create(requireActivity())
            val requestReviewFlow = reviewManager.requestReviewFlow()
            
            requestReviewFlow.addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
                override fun onComplete(task: Task<ReviewInfo>) {
                    try {
                        if (task.isSuccessful) {
                            val reviewInfo = task.getResult()
                            val flow = reviewManager.launchReviewFlow(requireActivity(), reviewInfo)
                            flow.addOnCompleteListener(object : OnCompleteListener<Void> {
                                override fun onComplete(task: Task<Void>) {
                                    // Rate-us is disabled only after the review flow finishes and
                                    // while the fragment is still added. Any failure in requesting
                                    // or launching the flow is swallowed and leaves rate-us
                                    // enabled.
                                    if (isAdded) {
                                        RateUsHelper.disableRateUs(requireActivity())
                                        AnalyticsUtils.track("Prompted User to Rate App")
                                    }
                                }
                            })
                        }
                    } catch (e: Throwable) {
                        
                    }
                }
            })
        } catch (e: Throwable) {
            
        }
    }

    private fun updateChatsList() {
        val sortedChats = getSortedChatsAndSetupIfNecessary(mainActivity)
        chatsArrayAdapter!!.setValues(sortedChats)
        
        precacheAvatarsIfNeeded(sortedChats)
    }

    private fun updateUIBasedOnResults() {
        if (chatsArrayAdapter!!.isNoResults) {
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    private fun updateUnreadCount() {
        unreadChatsCount = calculateUnreadCount(chatsArrayAdapter!!.allChats)
    }

}
