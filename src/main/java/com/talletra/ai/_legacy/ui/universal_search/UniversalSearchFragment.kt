/*
 * Shows universal search results in a RecyclerView, backed by a view model built from the
 * configuration in the fragment arguments and from the host activity, which must implement
 * BaseProximityInterface. The host drives searches through updateSearch, clearSearch and
 * updateSearchConfiguration. The view model's currentQuery and searchResultState LiveData decide
 * visibility and feed the adapter. Row clicks open a chat, the see-all activity, or a vCard lookup
 * that opens the chat when it finishes. A query that arrives before the fragment is added is kept
 * in pendingSearchQuery and replayed once the observers exist. When the feature flag is on,
 * visible rows are logged as impressions.
 */
package com.talletra.ai._legacy.ui.universal_search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.ui.universal_search.all_results.UniversalSearchShowAllResultsActivity
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchConfiguration
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchResult
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.databinding.FragmentUniversalSearchBinding
import com.talletra.ai.impressiontracker.ImpressionDebugOverlay
import com.talletra.ai.impressiontracker.ImpressionLogger
import com.talletra.ai.impressiontracker.RecyclerViewScrollTracker
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import org.jivesoftware.smack.packet.Packet

class UniversalSearchFragment : BaseProximityFragment() {
    companion object {
        private const val ARG_CONFIGURATION = "arg_configuration"
        /**
         * Matches the literal 200 that onActivityResult checks when deciding to rerun the
         * configured query.
         */
        const val SENSITIVE_CONTENT_WEB_UPDATE_RESULT = 200

        /**
         * The configuration is validated before it is stored, so the lazy view model only ever
         * reads a validated configuration from these arguments.
         */
        fun newInstance(configuration: UniversalSearchConfiguration): UniversalSearchFragment {
            configuration.validate()
            return UniversalSearchFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONFIGURATION, configuration)
                }
            }
        }
    }
    
    private var _binding: FragmentUniversalSearchBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Built on first access rather than through a ViewModelProvider, so it lives as long as this
     * fragment object. It throws IllegalArgumentException if the arguments lack a configuration,
     * and ClassCastException if the activity does not implement BaseProximityInterface.
     */
    private val viewModel: UniversalSearchViewModel by lazy {
        val configuration = requireArguments().getParcelable<UniversalSearchConfiguration>(ARG_CONFIGURATION) 
            ?: throw IllegalArgumentException("Configuration must be provided")
        val baseProximity = requireActivity() as BaseProximityInterface
        UniversalSearchViewModel(baseProximity, configuration)
    }
    private lateinit var adapter: UniversalSearchAdapter
    /**
     * Snapshot of the mature display preference; onResume compares the current value against it to
     * decide whether the adapter must refresh.
     */
    private var initialMatureDisplayVariant = PreferenceUtils.getMatureDisplayVariant(context)
    
    val currentSearch: String?
        get() = currentSearchTerm

    override fun getScreenName(): String = "UniversalSearch"

    /**
     * Written both by updateSearch and by the currentQuery observer, and passed as the search term
     * on every logged impression.
     */
    private var currentSearchTerm: String? = null
    private var impressionDebugOverlay: ImpressionDebugOverlay? = null
    private var impressionLogger: ImpressionLogger? = null
    private var impressionTracker: RecyclerViewScrollTracker? = null
    /**
     * Holds a query received while the fragment was not added; handlePendingSearchQuery consumes
     * and clears it.
     */
    private var pendingSearchQuery: String? = null

    private fun createAITrackingInfo(result: UniversalSearchResult.AIResult): ImpressionTrackingInfo =
        ImpressionTrackingInfo(
            id = result.username,
            displayName = result.title,
            category = "AI"
        )

    /**
     * The display name falls back from the vCard full name to the first name; groups use the same
     * rule below.
     */
    private fun createChatTrackingInfo(result: UniversalSearchResult.ChatResult): ImpressionTrackingInfo =
        ImpressionTrackingInfo(
            id = result.contact.jid,
            displayName = result.contact.fullNameFromVCard ?: result.contact.firstName,
            category = "Chat"
        )

    private fun createGroupTrackingInfo(result: UniversalSearchResult.GroupResult): ImpressionTrackingInfo =
        ImpressionTrackingInfo(
            id = result.group.jid,
            displayName = result.group.fullNameFromVCard ?: result.group.firstName,
            category = "Group"
        )

    /**
     * The error response and the result response both dismiss the dialog and open the chat, so a
     * failed lookup still opens the chat. Each handler switches to the UI thread and does nothing
     * if the fragment is no longer added. In that case the dialog is left to the view-lifecycle
     * observer registered in showLoadingDialog.
     */
    private fun createVCardLookupCallback(loadingDialog: AlertDialog, chatJid: String): IQPacketCallback =
        object : IQPacketCallback() {
            override fun onReceiveErrorResponse(errorResponse: Packet?) {
                activity?.runOnUiThread {
                    if (!isAdded) return@runOnUiThread
                    loadingDialog.dismiss()
                    launchChat(chatJid)
                }
            }
            
            override fun onReceiveResultResponse(resultResponse: Packet) {
                activity?.runOnUiThread {
                    if (!isAdded) return@runOnUiThread
                    loadingDialog.dismiss()
                    launchChat(chatJid)
                }
            }
        }

    /**
     * Uses the fragment view's window token; if the view is gone the token is null.
     */
    private fun dismissKeyboard() {
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Returns null for any position outside the adapter's current list, such as -1 or an index
     * that belonged to an earlier, longer result list.
     */
    private fun getValidItemAtPosition(position: Int): UniversalSearchResult? =
        if (position >= 0 && position < adapter.itemCount) {
            adapter.getItemAt(position)
        } else {
            null
        }

    /**
     * If the cached contact already has a parsed vCard, the chat opens at once; otherwise the
     * vCard is fetched first behind a loading dialog.
     */
    private fun handleAIResultClick(result: UniversalSearchResult.AIResult) {
        val baseProximity = requireActivity() as BaseProximityInterface
        val cachedContact = baseProximity.contactsStateManager.getContactByJIDOrPublicToken(result.jid)
        
        if (cachedContact?.parsedVCard != null) {
            launchChat(result.jid)
        } else {
            prefetchContactVCardAndOpenChat(result.jid)
        }
    }

    /**
     * Rows with no tracking info, such as headers and placeholders, are dropped here, so only
     * chat, group and AI rows are logged.
     */
    private fun handleImpressionCallback(
        position: Int, 
        isVisible: Boolean, 
        offset: Float, 
        visibilityPercentage: Float
    ) {
        val item = getValidItemAtPosition(position) ?: return
        val trackingInfo = processResultForTracking(item) ?: return
        val displayContext = ItemDisplayContext(position, offset, visibilityPercentage)
        processVisibilityChange(isVisible, trackingInfo, displayContext)
    }

    /**
     * Clears the pending query before replaying it. With no pending query the whole fragment view
     * is hidden.
     */
    private fun handlePendingSearchQuery() {
        pendingSearchQuery?.let { query ->
            setVisibility(true)
            pendingSearchQuery = null
            updateSearch(query)
        } ?: setVisibility(false)
    }

    /**
     * A null current query becomes an empty string, so the see-all screen always receives a
     * non-null query along with the clicked section.
     */
    private fun handleViewAllResultClick(result: UniversalSearchResult.ViewAllResult) {
        val currentQuery = viewModel.currentQuery.value
        val seeAllConfig = UniversalSearchConfiguration.createForSeeAll(currentQuery ?: "", result.section)
        val intent = UniversalSearchShowAllResultsActivity.createIntent(requireContext(), seeAllConfig)
        startActivity(intent)
    }

    /**
     * Uses the same intent extra as openChatView, but takes a raw JID instead of a contact.
     */
    private fun launchChat(chatJid: String) {
        val intent = Intent(requireActivity(), ChatViewActivity::class.java)
        intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", chatJid)
        startActivity(intent)
    }

    /**
     * Impressions from this screen are always logged as not blurred, with the screen name as the
     * location.
     */
    private fun logImpressionStart(trackingInfo: ImpressionTrackingInfo, displayContext: ItemDisplayContext) {
        impressionLogger?.startImpression(
            trackingInfo.id,
            trackingInfo.displayName,
            displayContext.offset,
            displayContext.position,
            trackingInfo.category,
            displayContext.visibilityPercentage,
            isBlurred = false,
            location = screenName,
            searchTerm = currentSearchTerm
        )
    }

    /**
     * An empty query hides the fragment and any other query shows it; the term is stored first so
     * impressions use it.
     */
    private fun observeCurrentQuery() {
        viewModel.currentQuery.observe(viewLifecycleOwner) { query ->
            currentSearchTerm = query
            if (query.isEmpty()) {
                setVisibility(false)
            } else {
                setVisibility(true)
            }
        }
    }

    /**
     * LOADING shows only the spinner and empties the list. Both in-progress states show the
     * partial results. NO_RESULTS ignores the delivered list and shows a single NoResults row.
     */
    private fun observeSearchResultState() {
        viewModel.searchResultState.observe(viewLifecycleOwner) { (state, results) ->
            when (state) {
                SearchState.INITIAL -> {
                    binding.progressBar.visibility = View.GONE
                    binding.searchResultsRecyclerView.visibility = View.GONE
                    adapter.updateResults(emptyList())
                }
                SearchState.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.searchResultsRecyclerView.visibility = View.GONE
                    adapter.updateResults(emptyList())
                }
                SearchState.LOCAL_EMPTY_AI_IN_PROGRESS,
                SearchState.LOCAL_RESULTS_AI_IN_PROGRESS -> {
                    binding.progressBar.visibility = View.GONE
                    binding.searchResultsRecyclerView.visibility = View.VISIBLE
                    adapter.updateResults(results)
                }
                SearchState.NO_RESULTS -> {
                    binding.progressBar.visibility = View.GONE
                    binding.searchResultsRecyclerView.visibility = View.VISIBLE
                    adapter.updateResults(listOf(UniversalSearchResult.NoResults))
                }
                SearchState.COMPLETED -> {
                    binding.progressBar.visibility = View.GONE
                    binding.searchResultsRecyclerView.visibility = View.VISIBLE
                    adapter.updateResults(results)
                }
            }
        }
    }

    /**
     * Only chat, group, AI and view-all rows react to a click; headers, placeholders and mature
     * rows ignore it.
     */
    private fun onItemClick(result: UniversalSearchResult) {
        when (result) {
            is UniversalSearchResult.ChatResult -> openChatView(result.contact)
            is UniversalSearchResult.GroupResult -> openChatView(result.group)
            is UniversalSearchResult.AIResult -> handleAIResultClick(result)
            is UniversalSearchResult.SectionHeader -> { /* no-op */ }
            is UniversalSearchResult.AISearchInProgress -> { /* no-op */ }
            is UniversalSearchResult.NoResults -> { /* no-op */ }
            is UniversalSearchResult.ViewAllResult -> handleViewAllResultClick(result)
            is UniversalSearchResult.MatureHiddenResults -> { /* no-op */ }
            is UniversalSearchResult.MatureVariantsResults -> { /* no-op */ }
        }
    }

    private fun openChatView(contact: ContactObj) {
        val intent = Intent(requireActivity(), ChatViewActivity::class.java)
        intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", contact.jid)
        startActivity(intent)
    }

    /**
     * Shows a non-cancelable dialog, then queues an XMPP vCard lookup for the target. Its callback
     * closes the dialog and opens the chat whether the lookup succeeds or fails.
     */
    private fun prefetchContactVCardAndOpenChat(targetJid: String) {
        val loadingMessage = getString(R.string.dialog_loading_opening_chat)
        val loadingDialog = showLoadingDialog(loadingMessage)

        val callback = createVCardLookupCallback(loadingDialog, targetJid)
        val lookupAction = XMPPActions.LookUpVCardAction(targetJid, null, callback)
        addXMPPAction(lookupAction)
    }

    /**
     * Exactly three result types produce tracking info; each of the other listed types yields
     * null.
     */
    private fun processResultForTracking(item: UniversalSearchResult): ImpressionTrackingInfo? =
        when (item) {
            is UniversalSearchResult.ChatResult -> createChatTrackingInfo(item)
            is UniversalSearchResult.GroupResult -> createGroupTrackingInfo(item)
            is UniversalSearchResult.AIResult -> createAITrackingInfo(item)
            is UniversalSearchResult.SectionHeader,
            is UniversalSearchResult.AISearchInProgress,
            is UniversalSearchResult.NoResults,
            is UniversalSearchResult.ViewAllResult,
            is UniversalSearchResult.MatureHiddenResults,
            is UniversalSearchResult.MatureVariantsResults -> null
        }

    /**
     * A visible row starts an impression with its position and offset, and a hidden row ends the
     * impression keyed by the same id.
     */
    private fun processVisibilityChange(isVisible: Boolean, trackingInfo: ImpressionTrackingInfo, displayContext: ItemDisplayContext) {
        if (isVisible) {
            logImpressionStart(trackingInfo, displayContext)
        } else {
            impressionLogger?.endImpression(trackingInfo.id)
        }
    }

    /**
     * Toggles both the fragment root and the list together.
     */
    private fun setVisibility(isVisible: Boolean) {
        val viewVisibility = if (isVisible) View.VISIBLE else View.GONE
        view?.visibility = viewVisibility
        binding.searchResultsRecyclerView.visibility = viewVisibility
    }

    /**
     * The tracker passes a fifth callback argument that is ignored here. It is attached to the
     * view lifecycle, and the logger starts as visible.
     */
    private fun setupImpressionLogging() {
        impressionLogger = ImpressionLogger(screenName).also { logger ->
            impressionTracker = RecyclerViewScrollTracker(
                binding.searchResultsRecyclerView,
                logger
            ) { position, isVisible, offset, visibilityPercentage, _ ->
                handleImpressionCallback(position, isVisible, offset, visibilityPercentage)
            }

            impressionTracker?.attachToLifecycle(viewLifecycleOwner.lifecycle)
            logger.setFragmentVisibility(true)
        }
    }

    /**
     * The pending query is replayed only after both observers are registered. Impression logging
     * is set up later in onViewCreated, so a replayed query finds no logger and logs nothing at
     * that point.
     */
    private fun setupObservers() {
        observeCurrentQuery()
        observeSearchResultState()
        handlePendingSearchQuery()
    }

    /**
     * The dialog cannot be cancelled by the user. The observer dismisses it when the view
     * lifecycle is destroyed, so it never outlives the view.
     */
    private fun showLoadingDialog(message: String): AlertDialog {
        val dialogView = layoutInflater.inflate(R.layout.dialog_loading, null)
        dialogView.findViewById<TextView>(R.id.loading_message).text = message
        val dialog = AlertDialog
            .Builder(requireContext())
            .setView(dialogView)
            .setCancelable(false)
            .create()
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
        return dialog
    }
    
    /**
     * View and view-model changes happen only while the fragment is added. Impression state is
     * reset and the pending query is dropped in every case.
     */
    fun clearSearch() {
        if (isAdded) {
            viewModel.clearSearchResults()
            binding.searchResultsRecyclerView.visibility = View.GONE
            view?.visibility = View.GONE
        } 
        impressionLogger?.setFragmentVisibility(false)
        impressionTracker?.emptyVisibleList()
        pendingSearchQuery = null
    }
    
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            200 -> {
                val baseQuery = viewModel.configuration.query
                if (!baseQuery.isNullOrBlank()) {
                    viewModel.search(baseQuery)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, 
        container: ViewGroup?, 
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUniversalSearchBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    /**
     * Drops the impression objects and the binding with the view; the tracker is also bound to the
     * view lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        impressionTracker = null
        impressionLogger = null
        impressionDebugOverlay = null
        _binding = null
    }
    
    override fun onPause() {
        super.onPause()
        // Marks the fragment as hidden so impressions stop counting while it is paused.
        impressionLogger?.setFragmentVisibility(false)
    }

    /**
     * On resume, visible rows are rechecked so impressions restart. If the mature display variant
     * changed while the screen was away, the adapter refreshes those rows and the snapshot is
     * updated, so the refresh runs once per change.
     */
    override fun onResume() {
        super.onResume()
        impressionLogger?.setFragmentVisibility(true)
        impressionTracker?.checkVisibleItems()
        val currentVariant = PreferenceUtils.getMatureDisplayVariant(context)
        if (currentVariant != initialMatureDisplayVariant) {
            adapter.refreshMatureVariants()
            initialMatureDisplayVariant = currentVariant
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val baseProximity = requireActivity() as BaseProximityInterface
        val baseProximityUtils = BaseProximityUtils(baseProximity)
        // The adapter receives this fragment, a coroutine scope tied to the view lifecycle, and
        // onItemClick for row taps.
        adapter = UniversalSearchAdapter(
            baseProximityUtils,
            this,
            viewLifecycleOwner.lifecycleScope,
            ::onItemClick
        )
        binding.searchResultsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@UniversalSearchFragment.adapter
        }
        binding.searchResultsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@UniversalSearchFragment.adapter
        }
        // Starting a drag on the list hides the soft keyboard.
        binding.searchResultsRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dismissKeyboard()
                }
            }
        })
        
        setupObservers()

        // Impression logging exists only when this flag variant is enabled; otherwise every
        // impressionLogger and impressionTracker call is a no-op.
        if (FeatureFlags.isVariantEnabled(Flag.AndroidImpressions)) {
            setupImpressionLogging()
        }

        // In see-all mode the configured query is searched as soon as the view exists; a null or
        // blank query starts nothing.
        if (viewModel.configuration.seeAll) {
            val baseQuery = viewModel.configuration.query
            if (!baseQuery.isNullOrBlank()) {
                viewModel.search(baseQuery)
            }
        }
    }
    
    /**
     * When added, the view is shown and the search runs. An empty query then calls clearSearch,
     * which hides the view again. A non-empty query resets the impression tracking and rechecks
     * the visible rows so impressions restart for the new results. When not added, the query is
     * only stored for handlePendingSearchQuery.
     */
    fun updateSearch(query: String) {
        if (isAdded) {
            view?.visibility = View.VISIBLE
            binding.searchResultsRecyclerView.visibility = View.VISIBLE
            viewModel.search(query)
            currentSearchTerm = query
            if (query.isEmpty()) {
                clearSearch()
            } else {
                impressionLogger?.setFragmentVisibility(true)
                impressionTracker?.emptyVisibleList()
                impressionLogger?.refreshTheLiveImpression()
                impressionTracker?.checkVisibleItems()
            }
        } else {
            pendingSearchQuery = query
        }
    }

    /**
     * When not added, the arguments are replaced; only a view model not yet created will read this
     * new configuration.
     */
    fun updateSearchConfiguration(configuration: UniversalSearchConfiguration) {
        if (isAdded) {
            viewModel.updateSearchConfiguration(configuration)
        } else {
            arguments = Bundle().apply {
                putParcelable(ARG_CONFIGURATION, configuration)
            }
        }
    }
    
    /**
     * Position, scroll offset and visibility share of a row at the moment its visibility changed.
     */
    class ItemDisplayContext(
        val position: Int,
        val offset: Float,
        val visibilityPercentage: Float
    )

    /**
     * The id, display name and category ("AI", "Chat" or "Group") under which a row's impression
     * is logged.
     */
    class ImpressionTrackingInfo(
        val id: String,
        val displayName: String,
        val category: String
    )
}
