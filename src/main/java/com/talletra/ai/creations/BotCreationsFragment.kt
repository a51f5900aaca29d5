/*
 * Shows the bots the user has created in a list that can be filtered to All, Private or Public,
 * and opens a chat when a bot is tapped. On view creation it loads bots from the API, and on every
 * resume it loads them again through getMyCharacters; both loads pass their result to
 * updateAdapterVariables. That method fills allBotList and two filtered lists, and the filter
 * buttons later swap those lists into the adapter. When the impressions feature flag is on, a
 * scroll tracker reports visible rows to an impression logger, which is refreshed after each data
 * change. A tap either launches the chat view at once for a known contact or first looks up the
 * bot's vCard, with lastInteractedBotId marking the row that shows a loading state in the
 * meantime.
 */
package com.talletra.ai.creations

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.databinding.FragmentCreationsBinding
import com.talletra.ai.impressiontracker.ImpressionLogger
import com.talletra.ai.impressiontracker.RecyclerViewScrollTracker
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jivesoftware.smack.packet.Packet

class BotCreationsFragment : BaseProximityFragment() {
    /**
     * Null until the first result arrives; afterwards it holds only the bots whose type is
     * BotType.private.
     */
    private var publicBotList: List<BotCreationsItem>? = null
    private var privateBotList: List<BotCreationsItem>? = null
    /**
     * Handed to the adapter at construction and cleared and refilled in place on every non-empty
     * load, so the same list instance lasts for the fragment's lifetime.
     */
    internal val allBotList: MutableList<BotCreationsItem> = mutableListOf()

    override fun getScreenName(): String = "Creations"

    private var isFirstLoad = true
    private lateinit var adapter: BotCreationsAdapter
    private lateinit var contactsStateManager: ContactsStateManager

    private val binding: FragmentCreationsBinding by viewBinding(FragmentCreationsBinding::inflate)

    // GETTER FUNCTION FOR MAIN ACTIVITY
    private val mainActivity: MainActivity?
        get() = activity as MainActivity?

    // FUNCTIONS
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container and saved state go unused because the layout comes from the binding
        // delegate.
        return binding.root
    }

    /**
     * The logger first ends and reports every open impression, and only then are the logger and
     * tracker released. Any later ?. call on them does nothing.
     */
    override fun onDestroy() {
        // Clean up impression tracking resources
        impressionLogger?.endAndReportAllImpressions()
        impressionLogger = null
        impressionTracker?.onDestroy()
        impressionTracker = null
        super.onDestroy()
        AnalyticsUtils.track("Bot Creations List Ended")
    }

    /**
     * Removes the loading indicator from the tapped row while the screen is hidden.
     * lastInteractedBotId stays set, so the getBotsCreatedByUser call in onResume marks that row
     * as loading again.
     */
    override fun onPause() {
        super.onPause()
        // Clear loading state when fragment is paused
        lastInteractedBotId?.let { botId ->
            adapter.setLoadingState(botId, false)
        }
        
        
        impressionLogger?.setFragmentVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        impressionLogger?.setFragmentVisibility(true)
        
        // Runs on every resume, including the first one right after onViewCreated. The list
        // therefore reloads after returning from the chat view.
        getBotsCreatedByUser()
    }

    private var impressionTracker: RecyclerViewScrollTracker? = null
    private var impressionLogger: ImpressionLogger? = null
    /**
     * Sent with each started impression. It is kept in step with the selected button and is one of
     * All, Private or Public.
     */
    private var currentCategory: String = "All"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host context must implement BaseProximityInterface, because the cast would otherwise
        // throw.
        contactsStateManager = BaseProximityUtils(requireContext() as BaseProximityInterface).contactsStateManager

        // Setup RecyclerView with LinearLayoutManager
        val layoutManager = LinearLayoutManager(requireContext())
        binding.botItemList.layoutManager = layoutManager

        // The callbacks are, in order, a tap handler that gets the bot's jid and a sink for XMPP
        // actions that the rows raise.
        adapter = BotCreationsAdapter(
            allBotList,
            { jid -> itemClicked(jid) },
            this,
            { action ->
                addXMPPAction(action)
            }
        )
        binding.botItemList.adapter = adapter
        
        // Check if impression tracking feature is enabled
        if (FeatureFlags.isVariantEnabled(Flag.AndroidImpressions)) {
            setupImpressionLogging()
        }
        
        binding.botItemList.setHasFixedSize(true)
        // This first load always shows the spinner. Because it runs before the button listeners
        // are set, a tap cannot fire before the first result.
        getBotsCreatedByUserFromApi()
        // With no item animator, data swaps and loading-state changes redraw at once.
        binding.botItemList.itemAnimator = null

        // Buttons
        buttons = listOf(binding.btnAll, binding.btnPrivate, binding.btnPublic)

        // Tracking Start
        AnalyticsUtils.track("Bot Creations List Started")

        // All Button
        binding.btnAll.setOnClickListener {
            // The data swap is posted so that it runs after the button styling is applied. The
            // nested post below then waits one more pass, so the impression checks see the new
            // rows.
            updateUI(binding.btnAll)
            // Update the list data after the button state is applied
            binding.botItemList.post {
                adapter.setData(allBotList)
                updateEmptyStateVisibility(allBotList.isEmpty())
                // Force a redraw of the list
                binding.botItemList.invalidate()
                binding.botItemList.requestLayout()
                // Refresh impressions after data change
                binding.botItemList.post {
                    // Clears the tracked visible rows before rechecking. Otherwise rows from the
                    // old list would keep their positions and report impressions for the wrong
                    // bots.
                    impressionTracker?.emptyVisibleList()
                    impressionLogger?.refreshTheLiveImpression()
                    impressionTracker?.checkVisibleItems()
                }
            }
            BotCreationAnalyticsHelper.trackShowAllBots()
            currentCategory = "All"
        }

        // Private Button
        binding.btnPrivate.setOnClickListener {
            impressionTracker?.emptyVisibleList()
            updateUI(binding.btnPrivate)
            // Update the list data after the button state is applied
            binding.botItemList.post {
                // A null list, before any load has finished, and an empty list both show the empty
                // state.
                if (privateBotList.isNullOrEmpty()) {
                    adapter.setData(emptyList())
                    updateEmptyStateVisibility(true)
                } else {
                    // This cannot be null here because the branch above handles null.
                    adapter.setData(privateBotList!!)
                    updateEmptyStateVisibility(false)
                }
                // Force a redraw of the list
                binding.botItemList.invalidate()
                binding.botItemList.requestLayout()
                // Refresh impressions after data change
                binding.botItemList.post {
                    impressionTracker?.emptyVisibleList()
                    impressionLogger?.refreshTheLiveImpression()
                    impressionTracker?.checkVisibleItems()
                }
            }
            BotCreationAnalyticsHelper.trackShowPrivateBots()
            currentCategory = "Private"
        }

        // Public Button
        binding.btnPublic.setOnClickListener {
            impressionTracker?.emptyVisibleList()
            updateUI(binding.btnPublic)
            // Update the list data after the button state is applied
            binding.botItemList.post {
                // Treats a null list and an empty list alike, as the Private branch does.
                if (publicBotList.isNullOrEmpty()) {
                    adapter.setData(emptyList())
                    updateEmptyStateVisibility(true)
                } else {
                    adapter.setData(publicBotList!!)
                    updateEmptyStateVisibility(false)
                }
                // Force a redraw of the list
                binding.botItemList.invalidate()
                binding.botItemList.requestLayout()
                // Refresh impressions after data change
                binding.botItemList.post {
                    impressionTracker?.emptyVisibleList()
                    impressionLogger?.refreshTheLiveImpression()
                    impressionTracker?.checkVisibleItems()
                }
            }
            BotCreationAnalyticsHelper.trackShowPublicBots()
            currentCategory = "Public"
        }
    }
    
    private fun setupImpressionLogging() {
        // The logger is keyed by screenName, which getScreenName provides as Creations.
        impressionLogger = ImpressionLogger(screenName)
        
        impressionTracker = RecyclerViewScrollTracker(
            binding.botItemList,
            impressionLogger!!,
            ::handleImpressionCallback
        )
        
        // Attach to the view lifecycle
        impressionTracker?.attachToLifecycle(viewLifecycleOwner.lifecycle)
        
        // Set fragment visibility
        impressionLogger?.setFragmentVisibility(true)
    }
    
    /**
     * Called by the tracker when a row becomes visible or leaves view. A position that is out of
     * range for the current adapter data is ignored, because a list swap can leave the tracker
     * reporting positions from the old list. For example, position 4 after switching to a Private
     * list of 2 items is dropped.
     */
    private fun handleImpressionCallback(
        position: Int,
        isImpression: Boolean,
        timeStamp: Float,
        visibilityPercentage: Float,
        view: View?
    ) {
        if (position < 0 || position >= adapter.itemCount) return
        
        val bot = adapter.getItem(position)
        val listingID = bot.jid
        
        // Tags the row view with the bot's jid, so the view can be matched to the listing it
        // showed.
        view?.tag = listingID
        
        if (isImpression) {
            impressionLogger?.startImpression(
                listingID,
                bot.displayName,
                timeStamp,
                position,
                currentCategory,
                visibilityPercentage,
                false,
                screenName
            )
        } else {
            // An impression is ended by jid alone, with no position or category.
            impressionLogger?.endImpression(listingID)
        }
    }

    /**
     * The jid of the bot tapped most recently whose chat has not opened yet. It is used to set or
     * clear that row's loading indicator.
     */
    private var lastInteractedBotId: String? = null



    private lateinit var buttons: List<Button>
    /**
     * Built while the fragment object is created, with the fragment passed in.
     */
    private val authenticatedSideKickRepo = AuthenticatedSideKickRepo(this)
    
    /**
     * The refresh used on resume. The spinner appears only when nothing is shown yet, so existing
     * rows stay visible while new data loads.
     */
    private fun getBotsCreatedByUser() {
        // Show loading indicator while the list is still empty
        if (allBotList.isEmpty()) {
            binding.loadingProgressBar.show()
            binding.emptyStateContainer.visibility = View.GONE
        }
        
        lastInteractedBotId?.let { botId ->
            adapter.setLoadingState(botId, true)
        }
        
        // The view lifecycle scope cancels the request if the view is destroyed before the result
        // arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val creations = authenticatedSideKickRepo.getMyCharacters()
                
                withContext(Dispatchers.Main) {
                    updateAdapterVariables(creations)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                SentryLogcatAdapter.e("BotCreationsFragment", "Error fetching bots: ${e.message}")
                withContext(Dispatchers.Main) {
                    binding.loadingProgressBar.hide()
                    // On failure, rows that are already shown are kept. The empty state appears
                    // only when the list held nothing, for example when a resume before any
                    // successful load fails.
                    if (allBotList.isEmpty()) {
                        updateEmptyStateVisibility(true)
                    }
                }
            }
        }
    }
    
    /**
     * Unlike getBotsCreatedByUser, this load always hides the list behind the spinner. On failure
     * it always shows the empty state, even if older rows were loaded.
     */
    private fun getBotsCreatedByUserFromApi() {
        // Always show loading indicator for the initial load
        binding.loadingProgressBar.show()
        binding.emptyStateContainer.visibility = View.GONE
        
        lastInteractedBotId?.let { botId ->
            adapter.setLoadingState(botId, true)
        }
        
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // This call and the one in onResume may both be in flight at first display.
                // Whichever finishes last sets the lists.
                val creations = authenticatedSideKickRepo.getMyCharactersFromApi()
                
                withContext(Dispatchers.Main) {
                    updateAdapterVariables(creations)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                SentryLogcatAdapter.e("BotCreationsFragment", "Error fetching bots from API: ${e.message}")
                withContext(Dispatchers.Main) {
                    binding.loadingProgressBar.hide()
                    updateEmptyStateVisibility(true)
                }
            }
        }
    }
    
    /**
     * A non-empty result replaces all three lists and resets the buttons to All. For example, 3
     * bots with 2 of type private and 1 public give privateBotList 2 items and publicBotList 1. A
     * bot of any other type appears only under All. An empty result empties the shown list and
     * all three cached lists.
     */
    internal fun updateAdapterVariables(botsList: List<BotCreationsItem>) {
        if (botsList.isNotEmpty()) {
            allBotList.clear()
            allBotList.addAll(botsList)
            privateBotList = botsList.filter { it.type == BotType.private }
            publicBotList = botsList.filter { it.type == BotType.public }
            updateUI(binding.btnAll)
            currentCategory = "All"
            adapter.setData(allBotList)
            
            // Hide loading indicator after successful data load
            binding.loadingProgressBar.hide()
            updateEmptyStateVisibility(false)
            
            // Refresh impressions after data change
            binding.botItemList.post {
                impressionTracker?.emptyVisibleList()
                impressionLogger?.refreshTheLiveImpression()
                impressionTracker?.checkVisibleItems()
            }
        } else {
            // This branch does not call updateUI, so the button highlight from before stays as it
            // was.
            allBotList.clear()
            privateBotList = emptyList()
            publicBotList = emptyList()
            adapter.setData(emptyList())
            binding.loadingProgressBar.hide()
            updateEmptyStateVisibility(true)
        }
    }

    /**
     * username is the bot's jid from the adapter's tap callback. The row shows a loading state
     * until the chat opens or the lookup fails.
     */
    private fun itemClicked(username: String) {
        BotCreationAnalyticsHelper.trackChatViewActivityVisited(username, "Bot Creations List")

        lastInteractedBotId = username
        adapter.setLoadingState(username, true)
        
        // Check if contact exists first
        val existingContact = contactsStateManager.getContactByJIDOrPublicToken(username)
        // A contact that is already known needs no network round trip, so the loading state is
        // cleared right after the launch.
        if (existingContact != null) {
            // Contact exists, launch ChatViewActivity directly
            launchChatViewActivity(username)
            // Clear loading state
            adapter.setLoadingState(username, false)
            lastInteractedBotId = null
        } else {
            // Prefetch vCard first, then launch ChatViewActivity
            addXMPPAction(
                XMPPActions.LookUpVCardAction(
                    username,
                    null,
                    object : IQPacketCallback() {
                        override fun onReceiveErrorResponse(packet: Packet) {
                            // Logs and tracks the failure. Then, on the UI thread, it clears the
                            // row's loading state and shows a toast. If the fragment has no
                            // activity by then, none of the UI work runs.
                            SentryLogcatAdapter.e(TAG, "Failed to fetch vCard for: $username, error: ${packet.error}")
                            BotCreationAnalyticsHelper.trackLookUpVCardActionError(packet, "Bot Creations List")
                            
                            activity?.runOnUiThread {
                                adapter.setLoadingState(username, false)
                                lastInteractedBotId = null
                                
                                // Show error feedback to user
                                Toast.makeText(
                                    requireContext(),
                                    "Could not load chat",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                        // The loading state is cleared before the contact check. The chat is
                        // launched whether or not the contact is now found; a missing contact is
                        // only logged and tracked as an error.
                        override fun onReceiveResultResponse(packet: Packet) {
                            activity?.runOnUiThread {
                                adapter.setLoadingState(username, false)
                                lastInteractedBotId = null
                            }
                            
                            val contact = contactsStateManager.getContactByJIDOrPublicToken(username)
                            if (contact != null) {
                                BotCreationAnalyticsHelper.trackLookUpVCardActionSuccess(contact, "Bot Creations List")
                            } else {
                                SentryLogcatAdapter.e(TAG, "Failed to get contact after vCard fetch for: $username")
                                BotCreationAnalyticsHelper.trackLookUpVCardActionError(packet, "Bot Creations List")
                            }

                            // Launch ChatViewActivity once the vCard lookup has answered
                            activity?.runOnUiThread {
                                launchChatViewActivity(username)
                            }
                        }
                    }
                )
            )
        }
    }
    
    private fun launchChatViewActivity(username: String) {
        val intent = Intent(mainActivity, ChatViewActivity::class.java)
        // ChatViewActivity reads the bot from this extra key, which accepts either a JID or a
        // public token.
        intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", username)
        startActivity(intent)
        
        // Set on every chat launch from this screen.
        PreferenceUtils.setBooleanPreference(context, "hide_try_starting_here", true)
    }

    /**
     * Gives the selected button the highlighted background and white text. Every other button in
     * buttons gets a transparent background and gray text, so exactly one filter looks active.
     * This relies on buttons being assigned, which happens in onViewCreated.
     */
    fun updateUI(selected: Button) {
        buttons.forEach { button ->
            if (button == selected) {
                button.setBackgroundResource(R.drawable.fragment_creation_bg_selected)
                button.setTextColor(resources.getColor(android.R.color.white, null))
            } else {
                button.setBackgroundResource(android.R.color.transparent)
                button.setTextColor(resources.getColor(R.color.gray, null))
            }
        }
    }
    
    // Call this after deleting a bot to refresh impressions
    fun updateImpressionsAfterDeletingBot(jid: String) {
        // The deleted bot also leaves the cached lists, so a filter button doesn't bring it back.
        allBotList.removeAll { it.jid == jid }
        privateBotList = privateBotList?.filter { it.jid != jid }
        publicBotList = publicBotList?.filter { it.jid != jid }
        // Posted so that the logger and tracker run after any pending layout. The deleted bot's
        // impression is ended by jid before the remaining visible rows are rechecked.
        binding.botItemList.post {
            // Force end impression for the deleted bot
            impressionLogger?.endImpression(jid)
            impressionLogger?.refreshTheLiveImpression()
            impressionTracker?.checkVisibleItems()
        }
    }
    
    /**
     * The empty container and the list are always shown opposite each other. The spinner is
     * handled separately by each caller.
     */
    private fun updateEmptyStateVisibility(isEmpty: Boolean) {
        if (isEmpty) {
            binding.emptyStateContainer.visibility = View.VISIBLE
            binding.botItemList.visibility = View.GONE
        } else {
            binding.emptyStateContainer.visibility = View.GONE
            binding.botItemList.visibility = View.VISIBLE
        }
    }
}
