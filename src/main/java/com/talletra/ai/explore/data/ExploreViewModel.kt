/*
 * Drives an explore screen of bots by holding one current filter and turning it into chip,
 * category and bot-list state published through LiveData. Construction launches a coroutine that
 * picks a starting filter from the mode and a feature flag, runs a sidekick precache gated by a
 * stored preference, and then loads categories and bots. The public entry points for category
 * taps, type chip taps and direct filter changes all end in updateFilter. It records analytics,
 * stores the filter, refilters cached categories, rebuilds chip state and starts a bot fetch. Each
 * bot fetch carries an increasing id, so only the newest one may write results.
 */
package com.talletra.ai.explore.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.XMPPAction
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.data.models.CategoryItem
import com.talletra.ai.explore.BotType
import com.talletra.ai.explore.ExploreFilter
import com.talletra.ai.explore.ExploreMode
import com.talletra.ai.explore.data.models.ExploreSidekickItem
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The context supplies heading strings and the preference store, and addXMPPAction is handed to
 * the repository during precaching.
 */
class ExploreViewModel(
    private val repository: ExploreRepository,
    private val addXMPPAction: (XMPPAction) -> Unit,
    private val exploreMode: ExploreMode = ExploreMode.ALL,
    private val context: Context,
) : ViewModel() {

    companion object {
        private const val FOR_YOU_CATEGORY = "new_explore"

        @Volatile
        private var isGloballyInitialized = false
    }

    /**
     * Stays null until the first category fetch succeeds, and while it is null updateFilter skips
     * the category refresh.
     */
    private var categoriesCache: List<CategoryItem>? = null

    /**
     * Holds the token of the latest category fetch so that a new fetch or onCleared can cancel it.
     */
    private var fetchCategoriesCancellationToken: CancellationToken? = null

    /**
     * Counts bot fetches so that a finishing request can tell whether a newer one has started
     * since.
     */
    private var fetchBotsRequestId = 0

    private val categoriesDataSource = ExploreCategoriesDataSource()
    /**
     * Holds the active filter, which the tap handlers read to combine with the new choice and
     * which arriving categories are filtered against.
     */
    val _currentFilter = MutableLiveData<ExploreFilter>(ExploreFilter.None)
    /**
     * ChipState is (visible, selected), so in CHAT_ONLY the chat chip is shown and selected, the
     * image chip is hidden and categories are shown.
     */
    private val _uiState =
        MutableLiveData(
            when (exploreMode) {
                ExploreMode.ALL ->
                    ExploreUiState(
                        chatChipState = ChipState(true, false),
                        imageChipState = ChipState(true, false),
                        categoriesChipState = ChipState(true, false),
                    )
                ExploreMode.CHAT_ONLY ->
                    ExploreUiState(
                        chatChipState = ChipState(true, true),
                        imageChipState = ChipState(false, false),
                        categoriesChipState = ChipState(true, false),
                    )
                ExploreMode.IMAGE_ONLY ->
                    ExploreUiState(
                        chatChipState = ChipState(false, false),
                        imageChipState = ChipState(true, true),
                        categoriesChipState = ChipState(true, false),
                    )
            },
        )
    val uiState: LiveData<ExploreUiState> = _uiState

    /**
     * Set only by handleCategorySelection, so it keeps the last tapped name even after the filter
     * moves back to None or a type.
     */
    private val _selectedCategoryName = MutableLiveData<String>(null)
    val selectedCategoryName: LiveData<String> = _selectedCategoryName

    init {
        viewModelScope.launch {
            var initialFilter =
                when (exploreMode) {
                    ExploreMode.CHAT_ONLY -> ExploreFilter.TypeFilter(BotType.CHATBOT)
                    ExploreMode.IMAGE_ONLY -> ExploreFilter.TypeFilter(BotType.IMAGE)
                    ExploreMode.ALL -> ExploreFilter.None
                }
            // Under this flag the single-type modes open on the FOR_YOU_CATEGORY id combined with
            // their type, titled by a resource string, while ALL still starts unfiltered.
            if (FeatureFlags.isVariantEnabled(
                    Flag.AndroidCharacters
                )
            ) {
                when (exploreMode) {
                    ExploreMode.CHAT_ONLY ->
                        initialFilter =
                            ExploreFilter.TypeAndCategoryFilter(
                                BotType.CHATBOT,
                                FOR_YOU_CATEGORY,
                                context.getString(R.string.new_explore_heading),
                            )
                    ExploreMode.IMAGE_ONLY ->
                        initialFilter =
                            ExploreFilter.TypeAndCategoryFilter(
                                BotType.IMAGE,
                                FOR_YOU_CATEGORY,
                                context.getString(R.string.new_explore_heading),
                            )
                    else -> { /* ALL mode already set to None */
                    }
                }
            }
            // The filter and chips are set before any network work, so the screen shows the right
            // chips straight away.
            _currentFilter.value = initialFilter
            updateUiState(initialFilter)
            // The precache runs only while the stored flag is false, and both the success and
            // failure paths set it true, so it is attempted once for as long as the preference
            // stays set.
            if (!PreferenceUtils.getBooleanPreference(
                    context,
                    "should_initialize_explore_globally",
                    false,
                )
            ) {
                try {
                    // Awaiting here keeps categories and bots from loading until the precache has
                    // finished or thrown.
                    val initializationJob = async { precacheSidekicks() }
                    initializationJob.await()

                    PreferenceUtils.setBooleanPreference(
                        context,
                        "should_initialize_explore_globally",
                        true,
                    )
                } catch (e: Exception) {
                    // The flag is still written on failure, so a failing precache is not retried
                    // every time the screen opens.
                    SentryLogcatAdapter.e("ExploreViewModel", "Error during global initialization", e)
                    PreferenceUtils.setBooleanPreference(
                        context,
                        "should_initialize_explore_globally",
                        true,
                    )
                }
            }
            // fetchCategories launches its own coroutine, so the bot fetch starts without waiting
            // for categories.
            fetchCategories()
            fetchFilteredBots(initialFilter)
        }
    }

    private fun fetchCategories() {
        viewModelScope.launch {
            // Cancels the previous fetch's token before storing a new one, so the field only ever
            // refers to the newest category request.
            fetchCategoriesCancellationToken?.cancel()
            val cancellationToken = CancellationToken()
            fetchCategoriesCancellationToken = cancellationToken
            try {
                val categories =
                    categoriesDataSource.fetchCategories(
                        cancellationToken,
                        1613244,
                        exploreMode,
                        context,
                    )
                categoriesCache = categories
                // Filters against the filter current when results arrive, not when the request
                // started, so a change made while loading is respected.
                updateAvailableCategories(categories, _currentFilter.value)
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                // On other errors neither the cache nor the categories shown change.
                e.printStackTrace()
            }
        }
    }

    private fun fetchFilteredBots(filter: ExploreFilter) {
        // The id is taken before launching, so two quick calls get 1 and 2, and if call 1 finishes
        // last its results and loading change are dropped.
        val requestId = ++fetchBotsRequestId
        viewModelScope.launch {
            // Loading is cleared in finally, so it also ends when fetchBots throws. Only the
            // newest request writes results or clears loading.
            updateLoadingState(true)
            try {
                repository
                    .fetchBots(filter)
                    .onSuccess { botsList ->
                        if (requestId != fetchBotsRequestId) return@onSuccess
                        // Keeps the other fields and replaces only the list, building a fresh
                        // state only if none exists.
                        _uiState.value =
                            _uiState.value?.copy(
                                botsList = botsList,
                            ) ?: ExploreUiState(botsList = botsList)
                    }
                    .onFailure { error ->
                        if (requestId != fetchBotsRequestId) return@onFailure
                        // Only the error is set, so the list from an earlier success stays on
                        // screen.
                        _uiState.value =
                            _uiState.value?.copy(
                                error = error.message ?: "Failed to fetch bots",
                            )
                    }
            } finally {
                if (requestId == fetchBotsRequestId) updateLoadingState(false)
            }
        }
    }

    private fun filterCategoriesByType(
        categories: List<CategoryItem>,
        type: BotType,
    ): List<CategoryItem> {
        return categories.filter { category ->
            when (type) {
                // A null flag on a category counts as false, so such a category is left out.
                BotType.CHATBOT -> category.hasChatbot == true
                BotType.IMAGE -> category.hasImagebot == true
            }
        }
    }

    private suspend fun precacheSidekicks() {
        repository.precacheSidekicksIfNeeded(addXMPPAction)
    }

    /**
     * Sends the same event name as handleTypeFilterClick, with the subtab name as its one
     * property.
     */
    private fun trackSubtabView(subTabName: String) {
        val properties = JSONObject()
        properties.put("subTabName", subTabName)
        AnalyticsUtils.track("Viewing subtab in explore page", properties)
    }

    private fun updateAvailableCategories(
        categories: List<CategoryItem>,
        currentFilter: ExploreFilter?,
    ) {
        // Only filters carrying a type narrow the list, so None and CategoryFilter show every
        // cached category.
        val filteredCategories =
            when (currentFilter) {
                is ExploreFilter.TypeFilter -> filterCategoriesByType(categories, currentFilter.type)
                is ExploreFilter.TypeAndCategoryFilter ->
                    filterCategoriesByType(categories, currentFilter.type)
                else -> categories
            }
        _uiState.value =
            _uiState.value?.copy(
                availableCategories = filteredCategories,
            ) ?: ExploreUiState(availableCategories = filteredCategories)
    }

    /**
     * Changes only the loading flag and leaves the other fields as they were.
     */
    private fun updateLoadingState(isLoading: Boolean) {
        _uiState.value =
            _uiState.value?.copy(
                isLoading = isLoading,
            )
    }

    /**
     * Chip and clear-button state depend on both the filter and the mode, so a TypeFilter(CHATBOT)
     * in CHAT_ONLY gives a hidden but selected chat chip, a hidden image chip and no clear button,
     * while in ALL it gives a visible selected chat chip, a hidden image chip and a clear button.
     */
    private fun updateUiState(filter: ExploreFilter) {
        val currentState = _uiState.value ?: ExploreUiState()
        _uiState.value =
            when (filter) {
                is ExploreFilter.None ->
                    currentState.copy(
                        clearFilterVisible = false,
                        chatChipState = ChipState(true, false),
                        imageChipState = ChipState(true, false),
                        categoriesChipState = ChipState(true, false, useDefaultText = true),
                        currentFilter = filter,
                    )
                is ExploreFilter.TypeFilter ->
                    currentState.copy(
                        clearFilterVisible = exploreMode == ExploreMode.ALL,
                        chatChipState =
                            ChipState(
                                filter.type == BotType.CHATBOT && exploreMode == ExploreMode.ALL,
                                filter.type == BotType.CHATBOT,
                            ),
                        imageChipState =
                            ChipState(
                                filter.type == BotType.IMAGE && exploreMode == ExploreMode.ALL,
                                filter.type == BotType.IMAGE,
                            ),
                        categoriesChipState = ChipState(true, false, useDefaultText = true),
                        currentFilter = filter,
                    )
                is ExploreFilter.CategoryFilter ->
                    currentState.copy(
                        clearFilterVisible = true,
                        chatChipState = ChipState(false, false),
                        imageChipState = ChipState(false, false),
                        categoriesChipState =
                            ChipState(
                                true,
                                false,
                                text = filter.categoryName,
                            ),
                        currentFilter = filter,
                    )
                is ExploreFilter.TypeAndCategoryFilter ->
                    currentState.copy(
                        clearFilterVisible = true,
                        chatChipState =
                            ChipState(
                                filter.type == BotType.CHATBOT && exploreMode == ExploreMode.ALL,
                                false,
                            ),
                        imageChipState =
                            ChipState(
                                filter.type == BotType.IMAGE && exploreMode == ExploreMode.ALL,
                                false,
                            ),
                        categoriesChipState =
                            ChipState(
                                true,
                                true,
                                text = filter.categoryName,
                            ),
                        currentFilter = filter,
                    )
            }
    }

    /**
     * Records the tap and then builds a filter that keeps any chosen type, replacing rather than
     * stacking any earlier category.
     */
    fun handleCategorySelection(categoryId: String, categoryName: String) {
        val categoryClickedEvent = JSONObject()
        categoryClickedEvent.put("categoryName", categoryName)
        categoryClickedEvent.put("categoryId", categoryId)
        AnalyticsUtils.track("Category Clicked From Explore Page", categoryClickedEvent)
        _selectedCategoryName.value = categoryName
        val currentFilter = _currentFilter.value
        val selectedType =
            when (currentFilter) {
                is ExploreFilter.TypeFilter -> currentFilter.type
                is ExploreFilter.TypeAndCategoryFilter -> currentFilter.type
                else -> null
            }
        // For example, TypeFilter(IMAGE) plus a tapped category becomes
        // TypeAndCategoryFilter(IMAGE, id, name), while None or a CategoryFilter becomes a plain
        // CategoryFilter.
        val newFilter =
            if (selectedType != null) {
                ExploreFilter.TypeAndCategoryFilter(
                    selectedType,
                    categoryId,
                    categoryName,
                )
            } else {
                ExploreFilter.CategoryFilter(
                    categoryId,
                    categoryName,
                )
            }
        updateFilter(newFilter)
    }

    /**
     * Records the subtab view and swaps the type while keeping a chosen category.
     */
    fun handleTypeFilterClick(type: BotType) {
        val subTabName =
            when (type) {
                BotType.CHATBOT -> "Chat"
                BotType.IMAGE -> "Image"
            }
        AnalyticsUtils.track("Viewing subtab in explore page", "subTabName", subTabName)
        val currentFilter = _currentFilter.value
        // A CategoryFilter gains the type, but a TypeAndCategoryFilter becomes a bare TypeFilter,
        // which drops its category.
        val newFilter =
            when (currentFilter) {
                is ExploreFilter.CategoryFilter -> {
                    ExploreFilter.TypeAndCategoryFilter(
                        type,
                        currentFilter.categoryId,
                        currentFilter.categoryName,
                    )
                }
                else -> ExploreFilter.TypeFilter(type)
            }
        updateFilter(newFilter)
    }

    /**
     * Bot fetches end with viewModelScope, but the category token is cancelled here as well.
     */
    override fun onCleared() {
        super.onCleared()
        fetchCategoriesCancellationToken?.cancel()
    }

    /**
     * Every filter change passes through here, so analytics, stored filter, categories, chips and
     * bot list stay in step.
     */
    fun updateFilter(filter: ExploreFilter) {
        if (filter is ExploreFilter.None) {
            trackSubtabView("All")
        } else if (filter is ExploreFilter.TypeFilter) {
            val subTabName =
                when (filter.type) {
                    BotType.CHATBOT -> "Chat"
                    BotType.IMAGE -> "Image"
                }
            trackSubtabView(subTabName)
        } else if (filter is ExploreFilter.CategoryFilter) {
            trackSubtabView("All")
        } else if (filter is ExploreFilter.TypeAndCategoryFilter) {
            val subTabName =
                when (filter.type) {
                    BotType.CHATBOT -> "Chat"
                    BotType.IMAGE -> "Image"
                }
            trackSubtabView(subTabName)
        }

        // The filter is stored before the category refresh and the fetch, so categories arriving
        // later are filtered against this new filter.
        _currentFilter.value = filter
        categoriesCache?.let { updateAvailableCategories(it, filter) }
        updateUiState(filter)
        fetchFilteredBots(filter)
    }

    /**
     * Holds the whole screen state as one immutable value, and each update copies it with the
     * changed fields.
     */
    data class ExploreUiState(
        val clearFilterVisible: Boolean = false,
        val chatChipState: ChipState = ChipState(true, false),
        val imageChipState: ChipState = ChipState(true, false),
        val categoriesChipState: ChipState = ChipState(true, false),
        val isLoading: Boolean = false,
        val availableCategories: List<CategoryItem> = emptyList(),
        val botsList: List<ExploreSidekickItem> = emptyList(),
        val error: String? = null,
        val currentFilter: ExploreFilter = ExploreFilter.None,
    )

    /**
     * The text is used when given, and useDefaultText marks chips that show their default label.
     */
    data class ChipState(
        val visible: Boolean,
        val selected: Boolean,
        val text: String? = null,
        val useDefaultText: Boolean = false,
    )
}
