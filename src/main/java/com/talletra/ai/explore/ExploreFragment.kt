/*
 * Shows a grid of bots filtered by an explore mode read from the fragment arguments, with chips, a
 * category picker and a top-right toolbar icon that change with that mode. onCreate builds the
 * repository and a fragment-scoped view model, and onViewCreated wires the list, chips and
 * observers. The view model's uiState then drives loading visibility, list contents and chip
 * states, while selectedCategoryName drives the toolbar text and a result posted to the parent
 * fragment manager. When the impressions flag is on, a scroll tracker reports per-item visibility
 * and the logger starts and ends impressions. Lifecycle callbacks and parent pager page changes
 * pause or resume that logging.
 */
package com.talletra.ai.explore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.ui.widget.NonSwipeableViewPager
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.databinding.FragmentExploreBinding
import com.talletra.ai.explore.data.ExploreRepository
import com.talletra.ai.explore.data.ExploreViewModel
import com.talletra.ai.explore.data.ExploreViewModelFactory
import com.talletra.ai.impressiontracker.ImpressionLogger
import com.talletra.ai.impressiontracker.RecyclerViewScrollTracker
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.main_screen.tabs.MainActivityTabsVariant
import com.talletra.ai.main_screen.tabs.MainActivityTopRightIconCapable
import com.talletra.ai.utils.ToolbarIconUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import org.json.JSONObject
import unnamed.ExploreBotsAdapter

@StabilityInferred(parameters = 0)
class ExploreFragment : BaseProximityFragment(), MainActivityTopRightIconCapable {
    /**
     * The impression logger and each startImpression call receive this label through screenName.
     */
    override fun getScreenName(): String = "AI Discovery List"

    private var _binding: FragmentExploreBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: ExploreViewModel
    private lateinit var botsAdapter: ExploreBotsAdapter

    private var impressionLogger: ImpressionLogger? = null
    private var impressionTracker: RecyclerViewScrollTracker? = null

    /**
     * Stays ALL unless onCreate finds a mode in the arguments.
     */
    private var exploreMode = ExploreMode.ALL


    /**
     * Guard that stops showCategoriesDialog from stacking sheets; cleared by
     * onCategoryModalDismissed and onDestroyView.
     */
    private var isCategoryModalShowing = false

    companion object {
        private const val ARG_EXPLORE_MODE = "explore_mode"

        /**
         * The mode is stored as a Serializable argument so that it is restored with the fragment
         * after recreation, and onCreate reads it back.
         */
        fun newInstance(mode: ExploreMode): ExploreFragment {
            val fragment = ExploreFragment()
            val args = Bundle()
            args.putSerializable(ARG_EXPLORE_MODE, mode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one of another type, falls back to ALL through the safe cast.
        exploreMode = arguments?.getSerializable(ARG_EXPLORE_MODE) as? ExploreMode ?: ExploreMode.ALL

        val sidekickRepo = SidekickRepo()
        // Needs a MainActivity host: the cast in getMainActivity throws for any other activity,
        // and the !! throws when detached.
        val botManager = getMainActivity()!!.contactsStateManager
        val repository = ExploreRepository(sidekickRepo, botManager, requireContext())
        // The view model gets a callback that forwards XMPP actions to this fragment's
        // addXMPPAction.
        val factory = ExploreViewModelFactory(repository, { action -> addXMPPAction(action) }, exploreMode, requireContext())
        // Scoped to the fragment rather than to the view, so the same view model survives view
        // recreation and the factory is only used when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(ExploreViewModel::class.java)

        // Observed with the fragment as owner, so the parent receives "category_selected" even
        // when no view exists; null or empty names are not sent.
        viewModel.selectedCategoryName.observe(this) { categoryName ->
            categoryName?.takeIf { it.isNotEmpty() }?.let { name ->
                parentFragmentManager.setFragmentResult("category_selected", bundleOf("category_name" to name))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentExploreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeViewModel, because the uiState observer calls
        // botsAdapter.updateBots and an uninitialised lateinit would throw.
        setupBotsRecyclerView()
        setupFilterChips()
        observeViewModel()
        observeSelectedCategory()


        if (exploreMode == ExploreMode.CHAT_ONLY) {
            setupSearchForExplore()
        }

        // Runs after setupBotsRecyclerView because the tracker attaches to
        // binding.botsRecyclerView.
        if (FeatureFlags.isVariantEnabled(Flag.AndroidImpressions)) {
            initializeImpressionLogger()
        }
    }

    override fun onResume() {
        super.onResume()
        // Enabling the tracker before checkVisibleItems lets items already on screen start new
        // impressions when the fragment returns.
        impressionTracker?.setEnabled(true)
        updateVisibilityState(true)
        impressionTracker?.checkVisibleItems()
        impressionLogger?.resumeAllImpressions()
    }

    override fun onPause() {
        super.onPause()
        impressionTracker?.setEnabled(false)
        // Every open impression is ended and reported, so none stays open while the fragment is
        // paused.
        impressionLogger?.endAndReportAllImpressions()
    }

    override fun onDestroyView() {
        // The tracker is dropped with the view, and the logger flushes its open impressions before
        // being released.
        impressionTracker = null
        impressionLogger?.endAndReportAllImpressions()
        impressionLogger = null
        // Reset modal state on destroy
        isCategoryModalShowing = false
        _binding = null
        super.onDestroyView()
    }

    /**
     * Resets the guard so showCategoriesDialog can open a sheet again.
     */
    fun onCategoryModalDismissed() {
        isCategoryModalShowing = false
    }


    override fun getTopRightIconConfig(variant: MainActivityTabsVariant): MainActivityTopRightIconCapable.MainActivityTopRightIconConfig {
        // Side effect: each time the host asks for the icon config, the toolbar is reconfigured
        // for the current mode and category.
        configureToolbarForExploreMode()
        
        val topRightIcon = when (exploreMode) {
            ExploreMode.CHAT_ONLY -> {
                val selectedCategory = viewModel.selectedCategoryName.value
                // For example, a selected category "Fitness" shows "Fitness", while a null or
                // empty value shows the heading string.
                val displayText = if (!selectedCategory.isNullOrEmpty()) selectedCategory else getString(R.string.new_explore_heading)
                MainActivityTopRightIconCapable.MainActivityTopRightIcon.Custom.TextIcon(displayText) {
                    showCategoriesDialog()
                }
            }
            else -> {
                // Every mode other than CHAT_ONLY gets a search icon that opens
                // ExploreSearchActivity.
                MainActivityTopRightIconCapable.MainActivityTopRightIcon.Custom.DrawableResource(R.drawable.ic_search_icon) {
                    val intent = Intent(requireContext(), ExploreSearchActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        return MainActivityTopRightIconCapable.MainActivityTopRightIconConfig(topRightIcon)
    }

    private fun configureToolbarForExploreMode() {
        activity?.let { act ->
            when (exploreMode) {
                ExploreMode.CHAT_ONLY -> {
                    val categoryName = viewModel.selectedCategoryName.value
                    // Only a non-empty category switches the toolbar to the category variant;
                    // otherwise the default text icon is used.
                    if (!categoryName.isNullOrEmpty()) {
                        ToolbarIconUtils.showSearchToolbarWithCategoryIcon(act, categoryName)
                    } else {
                        ToolbarIconUtils.setDefaultTextIcon(act)
                    }
                }
                else -> {
                    ToolbarIconUtils.showDefaultToolbarWithSearchIcon(act)
                }
            }
        }
    }

    private fun setupBotsRecyclerView() {
        botsAdapter = ExploreBotsAdapter(
            onBotClicked = { bot, position ->
                val rawJsonObject = JSONObject().apply {
                    // A missing JID or display name is sent as an empty string, so the analytics
                    // keys are always present.
                    put("botJID", bot.bareJid ?: "")
                    put("botDisplayName", bot.displayName ?: "")
                    put("botIndex", position)
                    // The category key is added only when the current filter carries a category
                    // name.
                    val categoryName = when (val currentFilter = viewModel.uiState.value?.currentFilter) {
                        is ExploreFilter.CategoryFilter -> currentFilter.categoryName
                        is ExploreFilter.TypeAndCategoryFilter -> currentFilter.categoryName
                        else -> null
                    }
                    categoryName?.let { put("categoryName", it) }
                }
                AnalyticsUtils.track("Bot Clicked From Explore Page w/category", rawJsonObject)
                this@ExploreFragment.addXMPPAction(XMPPActions.LookUpVCardAction(bot.bareJid, null, BotVCardCallback(this@ExploreFragment, bot)))
            },
            activity = activity
        )

        binding.botsRecyclerView.apply {
            layoutManager = ExploreGridLayoutManager(requireContext())
            adapter = botsAdapter
            // Prevents a second decoration being added when the view is rebuilt on the same
            // RecyclerView.
            if (itemDecorationCount == 0) {
                addItemDecoration(BotsItemDecoration(this))
            }
            addOnScrollListener(BotsScrollListener())
        }
    }

    private fun setupFilterChips() {
        // When the AndroidCharacters variant is on, the type and category chips are hidden in
        // every mode.
        val isRedesignEnabled = FeatureFlags.isVariantEnabled(Flag.AndroidCharacters)
        when (exploreMode) {
            ExploreMode.CHAT_ONLY -> {
                // Typed modes lock the type filter, so both type chips are hidden because they
                // cannot change it.
                viewModel.updateFilter(ExploreFilter.TypeFilter(BotType.CHATBOT))
                binding.chatFilterChip.hide()
                binding.imageFilterChip.hide()
                if (isRedesignEnabled) {
                    binding.categoriesChip.hide()
                }
            }

            ExploreMode.IMAGE_ONLY -> {
                viewModel.updateFilter(ExploreFilter.TypeFilter(BotType.IMAGE))
                binding.chatFilterChip.hide()
                binding.imageFilterChip.hide()
                if (isRedesignEnabled) {
                    binding.categoriesChip.hide()
                }
            }

            else -> {
                // ALL starts unfiltered; the chips stay visible unless the redesign flag hides
                // them.
                viewModel.updateFilter(ExploreFilter.None)
                if (isRedesignEnabled) {
                    binding.chatFilterChip.hide()
                    binding.imageFilterChip.hide()
                    binding.categoriesChip.hide()
                }

            }
        }

        binding.clearFilterChip.setOnChipClickListener {
            when (exploreMode) {
                // Clearing returns to the mode's base filter, so typed modes keep their type
                // rather than falling back to None.
                ExploreMode.CHAT_ONLY -> viewModel.updateFilter(ExploreFilter.TypeFilter(BotType.CHATBOT))
                ExploreMode.IMAGE_ONLY -> viewModel.updateFilter(ExploreFilter.TypeFilter(BotType.IMAGE))
                ExploreMode.ALL -> viewModel.updateFilter(ExploreFilter.None)
            }
            // Re-checks visibility so that items now on screen are evaluated against the changed
            // filter.
            impressionTracker?.checkVisibleItems()
        }

        binding.chatFilterChip.apply {
            setOnChipClickListener {
                viewModel.handleTypeFilterClick(BotType.CHATBOT)
                impressionTracker?.checkVisibleItems()
            }
            setText(getString(R.string.explore_filter_chat))
        }


        binding.imageFilterChip.apply {
            setOnChipClickListener {
                viewModel.handleTypeFilterClick(BotType.IMAGE)
                impressionTracker?.checkVisibleItems()
            }
            setText(getString(R.string.explore_filter_image))
        }

        binding.categoriesChip.apply {
            setOnChipClickListener { showCategoriesDialog() }
            setText(getString(R.string.explore_filter_categories_default))
            // CHAT_ONLY always hides this chip because the category is chosen from the toolbar
            // text icon instead.
            if (exploreMode == ExploreMode.CHAT_ONLY) {
                hide()
            }
        }

    }

    fun showCategoriesDialog() {
        // Prevent multiple modal instances
        if (isCategoryModalShowing) return

        // Set before showing, so a second tap arriving before dismissal returns early.
        isCategoryModalShowing = true

        val bottomSheet = ExploreCategoriesBottomSheet.newInstance()
        // Shown on the child fragment manager, which ties the sheet to this fragment.
        bottomSheet.show(childFragmentManager, "category_selector")
    }

    private fun observeViewModel() {
        var isFirstLoad = true

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.botsRecyclerView.visibility = if (state.isLoading) View.GONE else View.VISIBLE
            binding.loadingProgress.visibility = if (state.isLoading) View.VISIBLE else View.GONE

            if (!state.isLoading) {
                if (isFirstLoad && state.botsList.isNotEmpty()) {
                    isFirstLoad = false
                }

                // Every non-loading state replaces the whole list and jumps back to the top,
                // including filter changes.
                botsAdapter.updateBots(state.botsList)
                binding.botsRecyclerView.scrollToPosition(0)
            }

            // Chip and clear-chip states are refreshed on every emission, loading ones included.
            updateFilterUI(state)

            // Tracking is turned off while the list is empty, then any visible items are
            // re-checked.
            impressionTracker?.setEnabled(state.botsList.isNotEmpty())
            impressionTracker?.checkVisibleItems()
        }
    }

    private fun updateFilterUI(uiState: ExploreViewModel.ExploreUiState) {
        with(binding) {
            updateClearFilterVisibility(uiState.clearFilterVisible)
            updateFilterChips(uiState)
        }
    }

    /**
     * Uses the default label when useDefaultText is set; otherwise the category text is formatted
     * into the arrow string, with an empty string for a null text.
     */
    private fun getCategoriesChipText(categoriesState: ExploreViewModel.ChipState): CharSequence {
        return if (categoriesState.useDefaultText) {
            getString(R.string.explore_filter_categories_default)
        } else {
            getString(R.string.explore_category_with_arrow, categoriesState.text ?: "")
        }.toCharSequence()
    }

    /**
     * Converts a nullable String to a CharSequence, using an empty string for null.
     */
    private fun String?.toCharSequence(): CharSequence {
        return this ?: ""
    }

    /**
     * Same category extraction as the click analytics: only category-bearing filters yield a name.
     */
    private val currentCategoryName: String?
        get() = when (val filter = viewModel.uiState.value?.currentFilter) {
            is ExploreFilter.CategoryFilter -> filter.categoryName
            is ExploreFilter.TypeAndCategoryFilter -> filter.categoryName
            else -> null
        }

    private fun handleImpressionCallback(
        position: Int,
        isVisible: Boolean,
        offset: Float,
        visibilityPercentage: Float,
        view: View?
    ) {
        // Drops positions outside the adapter, which can be reported after the list has been
        // replaced.
        if (position < 0 || position >= botsAdapter.itemCount) {
            return
        }

        val bot = botsAdapter.getBotAtPosition(position) ?: return
        // Bots without a JID are not tracked, because the JID is the key that ends the impression.
        val botJid = bot.bareJid ?: return

        if (isVisible) {
            // Starts an impression keyed by JID with the item's offset, position, visibility
            // share, current category and screen label.
            impressionLogger?.startImpression(
                botJid,
                bot.displayName ?: "",
                offset,
                position,
                currentCategoryName,
                visibilityPercentage,
                false,
                screenName
            )
        } else {
            impressionLogger?.endImpression(botJid)
        }
    }

    /**
     * Finds the parent pager and listens for page changes, so logging follows whether this page is
     * the selected one.
     */
    private fun setupViewPagerIntegration() {
        val viewPager = findParentViewPager()
        viewPager?.addOnPageChangeListener(createPageChangeListener())
    }

    private fun createPageChangeListener(): ViewPager.SimpleOnPageChangeListener {
        return object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val isCurrentPage = isFragmentSelectedInViewPager(position)
                // onPageSelected fires only on changes, so setInitialVisibilityState handles the
                // state at setup.
                updateVisibilityState(isCurrentPage)
            }
        }
    }

    private fun updateVisibilityState(isVisible: Boolean) {
        impressionLogger?.setFragmentVisibility(isVisible)
        impressionTracker?.setEnabled(isVisible)
    }

    private fun setInitialVisibilityState() {
        val viewPager = findParentViewPager()
        // A missing pager gives -1; isFragmentSelectedInViewPager then returns false anyway
        // because no pager is found.
        val currentPosition = viewPager?.currentItem ?: -1
        val isCurrentPage = isFragmentSelectedInViewPager(currentPosition)
        updateVisibilityState(isCurrentPage)
    }

    /**
     * Checks the parent fragment's view first, then the activity, each for the view with id pager.
     */
    private fun findParentViewPager(): NonSwipeableViewPager? {
        return parentFragment?.view?.findViewById<NonSwipeableViewPager>(R.id.pager)
            ?: activity?.findViewById<NonSwipeableViewPager>(R.id.pager)
    }

    private fun isFragmentSelectedInViewPager(position: Int): Boolean {
        val viewPager = findParentViewPager() ?: return false

        // Finds this fragment's page index by the "android:switcher:<pagerId>:<index>" tag that
        // FragmentPagerAdapter assigns; for example, if page 2 holds this fragment and the
        // position is 2, the result is true.
        val fragmentIndex = try {
            val adapter = viewPager.adapter
            adapter?.let { pagerAdapter ->
                (0 until pagerAdapter.count).firstOrNull { index ->
                    parentFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$index") == this
                }
            }
        } catch (e: Exception) {
            // Any lookup failure counts as not found, so -1 never matches a real page and logging
            // stays hidden.
            null
        }
        return position == (fragmentIndex ?: -1)
    }

    private fun updateClearFilterVisibility(shouldShow: Boolean) {
        val isRedesignEnabled = FeatureFlags.isVariantEnabled(Flag.AndroidCharacters)
        // Typed modes never show the clear chip when the redesign flag is on; in every other case
        // the state's flag decides.
        val shouldActuallyShow = if (exploreMode == ExploreMode.CHAT_ONLY || exploreMode == ExploreMode.IMAGE_ONLY) {
            if (isRedesignEnabled) {
                false
            } else {
                shouldShow
            }
        } else {
            shouldShow
        }

        binding.clearFilterChip.apply {
            visibility = if (shouldActuallyShow) View.VISIBLE else View.GONE
        }
    }

    private fun updateFilterChips(uiState: ExploreViewModel.ExploreUiState) {
        updateChatFilterChip(uiState.chatChipState)
        updateImageFilterChip(uiState.imageChipState)
        updateCategoriesChip(uiState.categoriesChipState)
    }

    private fun updateChatFilterChip(chipState: ExploreViewModel.ChipState) {
        binding.chatFilterChip.apply {
            visibility = if (chipState.visible) View.VISIBLE else View.GONE
            isChipSelected = chipState.selected

            // A null text keeps the label set in setupFilterChips.
            if (chipState.text != null) {
                setText(chipState.text)
            }
        }
    }

    private fun updateImageFilterChip(chipState: ExploreViewModel.ChipState) {
        binding.imageFilterChip.apply {
            visibility = if (chipState.visible) View.VISIBLE else View.GONE
            isChipSelected = chipState.selected

            if (chipState.text != null) {
                setText(chipState.text)
            }
        }
    }

    private fun updateCategoriesChip(chipState: ExploreViewModel.ChipState) {
        val isRedesignEnabled = FeatureFlags.isVariantEnabled(Flag.AndroidCharacters)

        binding.categoriesChip.apply {
            // Hidden when the redesign flag is on, in CHAT_ONLY, or when the state marks the chip
            // as hidden; otherwise it is visible.
            visibility = if (isRedesignEnabled || exploreMode == ExploreMode.CHAT_ONLY || !chipState.visible) {
                View.GONE
            } else {
                View.VISIBLE
            }
            isChipSelected = chipState.selected
            // The text is always rewritten from the state, unlike the type chips.
            setText(getCategoriesChipText(chipState))
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Counts as leaving when the activity is finishing or is not changing configuration; with
        // no activity both tests are false, so nothing is invalidated.
        val isLeaving = activity?.isFinishing == true ||
                activity?.isChangingConfigurations == false

        if (isLeaving) {
            // The factory cache is cleared only when leaving, so it is kept across configuration
            // changes.
            ExploreFragmentFactory.invalidateCache()
        }
    }

    private fun observeSelectedCategory() {
        if (exploreMode == ExploreMode.CHAT_ONLY) {
            // Only CHAT_ONLY shows the category in the toolbar; null or empty names leave it
            // unchanged.
            viewModel.selectedCategoryName.observe(viewLifecycleOwner) { categoryName ->
                categoryName?.takeIf { it.isNotEmpty() }?.let { name ->
                    ToolbarIconUtils.updateCategoryText(activity, name)
                    configureToolbarForExploreMode()
                }
            }
        }
    }

    private fun setupSearchForExplore() {
        val mainActivity = getMainActivity()
        // The null-safe chain does nothing when there is no MainActivity binding or search
        // toolbar.
        mainActivity?.binding?.searchToolbar?.searchRoot?.setOnClickListener {
            val intent = Intent(requireContext(), ExploreSearchActivity::class.java)
            startActivity(intent)
        }
    }

    private fun initializeImpressionLogger() {
        impressionLogger = ImpressionLogger(screenName)

        // The tracker reports visibility per position, which is routed to
        // handleImpressionCallback.
        impressionTracker = RecyclerViewScrollTracker(
            binding.botsRecyclerView,
            impressionLogger!!
        ) { position, isVisible, offset, visibilityPercentage, view ->
            handleImpressionCallback(position, isVisible, offset, visibilityPercentage, view)
        }

        // The order matters: attach to the view lifecycle, listen for page changes, then apply the
        // current page's visibility once.
        impressionTracker?.attachToLifecycle(viewLifecycleOwner.lifecycle)
        setupViewPagerIntegration()
        setInitialVisibilityState()
    }

    /**
     * Returns null when the fragment is detached; a host that is not a MainActivity makes the cast
     * throw.
     */
    internal fun getMainActivity(): MainActivity? = activity as MainActivity?

}
