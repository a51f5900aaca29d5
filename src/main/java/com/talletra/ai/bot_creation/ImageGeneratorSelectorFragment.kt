/*
 * Shows the bots that can generate images, lets the user search them, and hands the chosen one
 * back to the parent fragment manager. onViewCreated sets up the list and search, turns on
 * impression tracking only when a feature flag allows it, and then loads the recommended bots off
 * the main thread. The list is cached in allItems, and each row is then filled in with contact
 * data, from the local store or an XMPP vCard lookup. Search runs in a single cancellable job that
 * replaces the adapter list, and clearing the search puts allItems back. The view binding is valid
 * only between onCreateView and onDestroyView.
 */
package com.talletra.ai.bot_creation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.bot_creation.data_items.RecommendedImageGeneratorsItem
import com.talletra.ai.creations.BotCreationAnalyticsHelper
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.databinding.FragmentImageGeneratorSelectorBinding
import com.talletra.ai.impressiontracker.ImpressionLogger
import com.talletra.ai.impressiontracker.RecyclerViewScrollTracker
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import com.google.gson.Gson
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import org.jivesoftware.smack.packet.Packet

class ImageGeneratorSelectorFragment : BaseProximityFragment() {

    private var _binding: FragmentImageGeneratorSelectorBinding? = null
    private lateinit var contactsStateManager: ContactsStateManager
    /**
     * Holds at most one live search; every text change cancels the previous job before it starts
     * another.
     */
    private var searchJob: Job? = null
    private var adapter: ImageGeneratorAdapter? = null
    var impressionLogger: ImpressionLogger? = null
    var impressionTracker: RecyclerViewScrollTracker? = null
    /**
     * The recommended generators after the canGenerateImages filter; the list comes back from here
     * without a network call when the search is cleared.
     */
    private var allItems: List<RecommendedImageGeneratorsItem> = emptyList()
    private val channelApi = SidekickRepo().channelApi
    /**
     * Passed to impressions as the search context; null whenever no search is active.
     */
    private var currentSearchTerm: String? = null
    /**
     * Set after the debounce so that a response can be compared with the newest query and dropped
     * if it is stale.
     */
    private var lastSearchQuery: String = ""

    /**
     * Throws outside the view lifecycle, for example after onDestroyView has set _binding to null.
     */
    private val binding get() = _binding!!

    /**
     * Suspends until the vCard lookup answers. The continuation is resumed only from the result
     * callback, and the contact is then read back from contactsStateManager.
     */
    private suspend fun fetchExtraData(jid: String) = suspendCancellableCoroutine<ContactObj> { continuation ->
        addXMPPAction(
            XMPPActions.LookUpVCardAction(
                jid, null,
                object : IQPacketCallback() {
                    override fun onReceiveErrorResponse(packet: Packet?) {
                        BotCreationAnalyticsHelper.trackLookUpVCardActionError(packet, "Image Generator")
                    }

                    override fun onReceiveResultResponse(packet: Packet) {
                        // Expects the lookup to have stored the contact; the !! throws if it is
                        // absent.
                        val fetchedContactObj = contactsStateManager.getContactByJIDOrPublicToken(jid)!!
                        BotCreationAnalyticsHelper.trackLookUpVCardActionSuccess(fetchedContactObj, "Image Generator")
                        continuation.resume(fetchedContactObj)
                    }
                }
            )
        )
    }

    private fun fetchImageGenerators() {
        binding.progressBar.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.INVISIBLE

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    channelApi.getRecommendedBots()
                }
                // The request suspends, so the fragment may have been detached by the time it
                // returns; touching the binding then would fail.
                if (!isAdded) return@launch
                if (response.isSuccessful && response.body() != null) {
                    // Keeps only items whose flag is exactly true; null and false are both
                    // dropped.
                    allItems = response.body()!!.filter { item -> item.canGenerateImages == true }
                    BotCreationAnalyticsHelper.trackGetRecommendedBotsSuccessAnalytics("Image Generator", response.body().toString())
                    withContext(Dispatchers.Main) {
                        showImageGenerators()
                    }
                    // Runs after the list is shown, so rows appear at once and refresh one by one
                    // as contact data arrives.
                    fetchVCardsForItems(allItems)

                } else {
                    BotCreationAnalyticsHelper.trackGetRecommendedBotsFailureAnalytics("Image Generator", response.message())
                    withContext(Dispatchers.Main) {
                        showLoadError()
                    }
                }
            } catch (e: Exception) {
                if (!isAdded) return@launch
                BotCreationAnalyticsHelper.trackGetRecommendedBotsFailureAnalytics("Image Generator", e.toString())
                withContext(Dispatchers.Main) {
                    showLoadError()
                }
            }
        }
    }

    private fun showImageGenerators() {
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter exists here because onViewCreated calls setupViews before
        // fetchImageGenerators.
        adapter?.submitList(allItems)
        binding.recyclerView.post {
            binding.recyclerView.requestLayout()
        }
    }

    private fun showLoadError() {
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        context?.let {
            Toast.makeText(
                it,
                getString(R.string.error_loading_image_generator),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Starts one child coroutine per item inside coroutineScope, so the lookups run at the same
     * time and the function returns only when all of them finish. Each child catches its own
     * exception, so one failed lookup is logged and does not cancel the others. For items [A, B,
     * C], if B's data arrives first, B is found at position 1 and only row 1 is redrawn.
     */
    private suspend fun fetchVCardsForItems(items: List<RecommendedImageGeneratorsItem>) {
        // Reads the manager from the activity again; this local hides the field of the same name.
        val contactsStateManager = (requireActivity() as BaseProximityInterface).contactsStateManager
        coroutineScope {
            for (item in items) {
                launch {
                    try {
                        // The local contact store is tried first; the network lookup runs only
                        // when it returns null.
                        val contactObj = contactsStateManager.getContactByJIDOrPublicToken(item.jid)
                            ?: withContext(Dispatchers.IO) {
                                fetchExtraData(item.jid.toString())
                            }
                        item.contactObject = contactObj
                        updateRecommendedGeneratorData(item, contactObj)
                        // Searches the adapter's current list by equality, so an item that a newer
                        // search has replaced is not found and no row is redrawn.
                        val position = (0 until (adapter?.itemCount ?: 0))
                            .indexOfFirst { adapter?.getItemAtPosition(it) == item }
                        if (position >= 0) adapter?.notifyItemChanged(position)
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e("ImageGeneratorSelector", "Error fetching vCard: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Posts the back-pressed result before popping, so the parent gets it while this fragment is
     * being removed.
     */
    private fun handelBackPressed() {
        parentFragmentManager.setFragmentResult(REQUEST_KEY_BACK_PRESSED, bundleOf(
            BUNDLE_KEY_BACK_PRESSED to true))
        parentFragmentManager.popBackStack()
    }

    private fun handleImpressionCallback(
        position: Int,
        isVisible: Boolean,
        offset: Float,
        visibilityPercentage: Float,
        view: View?
    ) {
        // Positions outside the adapter range, such as RecyclerView's NO_POSITION of -1, are
        // ignored.
        if (position < 0) {
            return
        }
        if (position >= (adapter?.itemCount ?: 0)) {
            return
        }

        val item = adapter?.getItemAtPosition(position)
        val jid = item?.jid

        // A row that becomes visible starts an impression that records its offset, index, screen
        // and search term; a row that leaves view ends the impression for its jid.
        if (isVisible) {
            impressionLogger?.startImpression(
                jid = jid!!,
                displayName = item.displayName ?: "",
                offset = offset,
                index = position,
                visibilityPercentage = visibilityPercentage,
                location = this.getScreenName(),
                searchTerm = this.currentSearchTerm
            )
        } else {
            impressionLogger?.endImpression(jid = jid!!)
        }
    }

    private fun initializeImpressionLogger() {
        val logger = ImpressionLogger(getScreenName())
        impressionLogger = logger
        // The tracker is attached to the view lifecycle, and the logger outlives it until
        // onDestroy.
        val tracker = RecyclerViewScrollTracker(
            recyclerView = binding.recyclerView,
            impressionLogger = logger,
            onItemVisibilityChanged = ::handleImpressionCallback
        ).also {
            it.attachToLifecycle(viewLifecycleOwner.lifecycle)
        }
        impressionTracker = tracker
        impressionLogger?.setFragmentVisibility(true)
    }

    /**
     * Reads a boolean preference keyed by a string resource, false by default, and passes it to
     * both search endpoints.
     */
    internal fun isNSFWEnabled(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getBoolean(getString(R.string.constants_show_all_images), false)
    }

    private fun resetImpressions() {
        binding.recyclerView.scrollToPosition(0)
        // Posted so that it runs after the scroll to the top has been laid out; it then clears and
        // recounts the visible rows, so impressions restart from the new list.
        binding.recyclerView.post {
            impressionLogger?.refreshTheLiveImpression()
            impressionTracker?.emptyVisibleList()
            impressionTracker?.checkVisibleItems()
        }
    }

    private fun setupSearch() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val searchTerm = s?.toString() ?: ""
                binding.clearSearch.visibility =
                    if (searchTerm.isEmpty()) View.GONE else View.VISIBLE
                // Cancelled before the empty check, so a pending debounced search for the old text
                // cannot overwrite the restored list.
                searchJob?.cancel()
                if (searchTerm.isEmpty()) {
                    currentSearchTerm = null
                    adapter?.submitList(allItems) {
                        resetImpressions()
                    }
                    return
                }
                searchJob = viewLifecycleOwner.lifecycleScope.launch {
                    performSearch(searchTerm)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.clearSearch.setOnClickListener {
            clearSearch()
        }
    }

    private suspend fun performSearch(query: String) {
        try {
            // The delay is a cancellation point: type "ca" and then "cat" 100 ms later, and the
            // "ca" job is cancelled here, so only "cat" reaches the network.
            delay(300) // Debounce
            lastSearchQuery = query
            currentSearchTerm = query
            binding.progressBar.visibility = View.VISIBLE

            val filterResults = withContext(Dispatchers.IO) {
                searchBots(query)
            }

            // Drops the results if the view is gone or a newer query has been recorded.
            if (!isAdded || query != lastSearchQuery) {
                return
            }

            // An empty result, including the empty list returned on a failed response, shows the
            // search-failed toast.
            if (filterResults.isNotEmpty()) {
                val filteredResults = filterResults.filter { item -> item.canGenerateImages == true }
                if (filteredResults.isNotEmpty()) {
                    // When filtering leaves nothing, the bar stays up until the finally block
                    // hides it, and the adapter is given an empty list.
                    binding.progressBar.visibility = View.GONE
                }
                adapter?.submitList(filteredResults) {
                    resetImpressions()
                }
                // Keeps this search job alive until enrichment ends, so the next keystroke also
                // cancels any lookups still running.
                fetchVCardsForItems(filteredResults)
            } else {
                context?.let {
                    Toast.makeText(it, getString(R.string.search_failed), Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            BotCreationAnalyticsHelper.trackGetSearchBotsFailureAnalytics("Image Generator", e.toString())
        } finally {
            // Runs after cancellation as well, so the bar shown at the start of the search is
            // always hidden here.
            if (isAdded) {
                _binding?.progressBar?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on the IO dispatcher. An unsuccessful response gives an empty list; only a thrown
     * exception falls back to the older endpoint.
     */
    private suspend fun searchBots(query: String): List<RecommendedImageGeneratorsItem> {
        return try {
            // Try the new V2 search endpoint first
            val response = channelApi.searchV2(query, isNSFWEnabled(), 50, "image")
            if (response.isSuccessful) {
                BotCreationAnalyticsHelper.trackGetSearchBotsSuccessAnalytics("Image Generator", response.message())
                response.body()?.items ?: emptyList()
            } else {
                BotCreationAnalyticsHelper.trackGetSearchBotsFailureAnalytics("Image Generator", response.message())
                emptyList()
            }
        } catch (e: Exception) {
            // Exceptions from the fallback are not caught here; they reach performSearch, which
            // records them as search failures.
            deprecatedSearchBots(query)
        }
    }

    /**
     * This endpoint returns the list as the body itself, while searchV2 wraps it in items.
     */
    private suspend fun deprecatedSearchBots(query: String): List<RecommendedImageGeneratorsItem> {
        val response = channelApi.deprecatedSearchV2(
            query,
            isNSFWEnabled(),
            "image"
        )

        return if (response.isSuccessful) {
            BotCreationAnalyticsHelper.trackGetSearchBotsSuccessAnalytics("Image Generator", response.message())
            response.body() ?: emptyList()
        } else {
            BotCreationAnalyticsHelper.trackGetSearchBotsFailureAnalytics("Image Generator", response.message())
            emptyList()
        }
    }

    /**
     * Cancels the job and restores the cached list directly, without waiting for the text watcher.
     */
    private fun clearSearch() {
        binding.searchEditText.text?.clear()
        searchJob?.cancel()
        currentSearchTerm = null
        adapter?.submitList(allItems) {
            resetImpressions()
        }
    }

    private fun setupViews() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            visibility = View.VISIBLE
            impressionLogger?.setFragmentVisibility(true)
            impressionTracker?.apply {
                setEnabled(true)
                checkVisibleItems()
            }
        }

        // Each row click is passed to onGeneratorSelected.
        adapter = ImageGeneratorAdapter { selectedItem ->
            onGeneratorSelected(selectedItem)
        }
        binding.recyclerView.adapter = adapter

        binding.backButton.setOnClickListener {
            handelBackPressed()
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // cannot fire on a null binding.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            handelBackPressed()
        }

        binding.recyclerView.post {
            binding.recyclerView.requestLayout()
        }
    }

    private fun onGeneratorSelected(selectedItem: RecommendedImageGeneratorsItem) {
        // The item goes into the bundle as a Gson JSON string, so the receiver must parse it back
        // with Gson into the same type.
        val resultBundle = bundleOf(BUNDLE_KEY_SELECTED_ITEM to Gson().toJson(selectedItem))
        parentFragmentManager.setFragmentResult(REQUEST_KEY_IMAGE_GENERATOR, resultBundle)
        parentFragmentManager.popBackStack()
    }

    /**
     * Fills in only the missing fields: the description comes from the contact note when subtitle
     * is null or empty, and the avatar string is made from the full avatar bitmap when
     * fullSizeAvatarUrl is null or empty.
     */
    internal fun updateRecommendedGeneratorData(item: RecommendedImageGeneratorsItem, contactCard: ContactObj) {
        if (item.subtitle.isNullOrEmpty()) {
            item.description = contactCard.note
        }

        if (item.fullSizeAvatarUrl.isNullOrEmpty()) {
            item.fullSizeAvatarUrl =
                ImageUtils.bitmapToString(contactCard.getFullAvatar())
        }
    }

    override fun getScreenName(): String {
        return "Image Generator"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fails fast if the host activity lacks the interface or gives no contacts manager,
        // because later lookups rely on both.
        val baseProximityInterface = activity as? BaseProximityInterface ?: throw IllegalStateException("Activity must implement BaseProximityInterface")
        contactsStateManager = baseProximityInterface.contactsStateManager ?: throw IllegalStateException("Activity must implement BaseProximityInterface")
        _binding = FragmentImageGeneratorSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Flushes the open impressions before the logger and tracker are released; this runs after
     * onDestroyView.
     */
    override fun onDestroy() {
        impressionLogger?.endAndReportAllImpressions()
        impressionLogger = null
        impressionTracker?.onDestroy()
        impressionTracker = null
        super.onDestroy()
        AnalyticsUtils.track("Image Generator Ended")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled before the binding is cleared, so a running search cannot touch the view
        // afterwards.
        searchJob?.cancel()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pauses impression counting while the screen is not in the foreground.
        impressionLogger?.setFragmentVisibility(false)
        impressionTracker?.setEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews has to run first: it creates the adapter that the search, the impression
        // tracker and fetchImageGenerators all use.
        setupViews()
        setupSearch()
        if (FeatureFlags.isVariantEnabled(Flag.AndroidImpressions)) {
            initializeImpressionLogger()
        }
        fetchImageGenerators()
        AnalyticsUtils.track("Image Generator Started")
    }

    /**
     * The parent listens for REQUEST_KEY_IMAGE_GENERATOR, which carries the JSON item under
     * BUNDLE_KEY_SELECTED_ITEM, or for REQUEST_KEY_BACK_PRESSED, which carries true under
     * BUNDLE_KEY_BACK_PRESSED.
     */
    companion object {
        const val REQUEST_KEY_IMAGE_GENERATOR = "request_key_image_generator"
        const val BUNDLE_KEY_SELECTED_ITEM = "bundle_key_selected_item"
        const val REQUEST_KEY_BACK_PRESSED = "request_key_image_generator_back"
        const val BUNDLE_KEY_BACK_PRESSED = "bundle_key_preserve_state"
    }
}
