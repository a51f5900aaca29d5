/*
 * Runs a debounced search over the user's loaded chats and can add AI search results, publishing
 * each stage as a SearchResultState through LiveData. search() cancels any earlier work and waits
 * 300 ms. It then filters allChats into solo and group sections on a background dispatcher and
 * posts those local results, adding an in-progress placeholder when AI search is enabled.
 * addAISearchResults then starts a second coroutine that appends AI results to the same list, but
 * only if the query is still the latest one. localSoloChatJids is filled from the local solo
 * matches and used to drop AI results that are already listed as local chats.
 */
package com.talletra.ai._legacy.ui.universal_search

import android.app.Activity
import android.view.ContextThemeWrapper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.dal.SimpleContactObj
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai.explore.data.CancellationToken
import com.talletra.ai._legacy.ui.universal_search.ai_search.UniversalSearchAIRepository
import com.talletra.ai._legacy.ui.universal_search.ai_search.UniversalSearchNetworkDataSource
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchConfiguration
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchResult
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchSearchSection
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity is cast to Activity and ContextThemeWrapper for preferences and resources, so it
 * must be both; configuration is replaced through updateSearchConfiguration.
 */
class UniversalSearchViewModel(val activity: BaseProximityInterface,
                               var configuration: UniversalSearchConfiguration
) : ViewModel() {

    /**
     * Holds the search stage together with the list the UI should render; every write goes through
     * updateSearchResultState.
     */
    private val _searchResultState = MutableLiveData<SearchResultState>()
    val searchResultState: LiveData<SearchResultState> = _searchResultState
    
    /**
     * Set to the raw text as soon as search() is called, before the debounce ends, so
     * updateSearchConfiguration can rerun the latest typed query.
     */
    private val _currentQuery = MutableLiveData<String>()
    val currentQuery: LiveData<String> = _currentQuery
    
    private var searchJob: Job? = null
    private var aiSearchJob: Job? = null
    /**
     * Passed to the repository so the network request can be cancelled separately from the
     * coroutine that awaits it.
     */
    private var aiSearchCancellationToken: CancellationToken? = null
    /**
     * Assigned only after the debounce delay; the AI coroutine compares its own query with this
     * value before publishing anything.
     */
    private var lastSearchQuery = ""
    /**
     * Loaded once in init and only when the configuration includes solo, group or AI search;
     * otherwise it stays empty and local matching finds nothing.
     */
    private var allChats: List<ContactObj> = emptyList()
    
    private val networkDataSource = UniversalSearchNetworkDataSource()
    private val universalSearchAIRepository = UniversalSearchAIRepository(networkDataSource)
    /**
     * JIDs of the solo chats that match the current query, used to keep AI results from repeating
     * chats already listed locally.
     */
    private val localSoloChatJids = HashSet<String>()
    
    init {
        _searchResultState.value = SearchResultState(
            state = SearchState.INITIAL,
            results = emptyList()
        )

        // The search coroutine suspends at its 300 ms delay before doing any filtering, so
        // loadAllChats below has already run when matching starts.
        if (configuration.seeAll) {
            search(configuration.query ?: "")
        }

        if (configuration.includesSoloChats() ||
            configuration.includesGroupChats() ||
            configuration.includesAISearch()) {
            loadAllChats()
        }
    }

    /**
     * Works on the same list that updateLocalSearchResults already published, so the local
     * sections stay at the top and the AI sections follow them.
     */
    private fun addAISearchResults(query: String, 
                                   results: MutableList<UniversalSearchResult>) {
        populateLocalSoloChatJids(query)

        // A new token is made for every AI request; search(), clearSearchResults() and onCleared()
        // cancel the current one.
        aiSearchCancellationToken = CancellationToken()
        aiSearchJob = viewModelScope.launch {
            try {

                val filteredAIResults = fetchAndFilterAISearchResults(
                    query, aiSearchCancellationToken!!
                )

                // Drops the results when a newer query has taken over. Otherwise it swaps the
                // in-progress placeholder for the AI sections.
                if (query == lastSearchQuery) {
                    results.removeAll { it is UniversalSearchResult.AISearchInProgress }

                    processAIResults(filteredAIResults, results)
                    finalizeSearch(results)
                }
            } catch (e: Exception) {
                // If the AI fetch fails, the list is published as it stands so the local results
                // stay visible.
                if (query == lastSearchQuery) {
                    finalizeSearch(results)
                }
            }
        }
    }

/**
 * Finds group chats that match the search query.
 *
 * @param query The search query
 * @param results The results list to add matches to
 */
    private fun addGroupChatResults(query: String, results: MutableList<UniversalSearchResult>) {

        val groupChatMatches = allChats.filter {
            !it.isSoloChat() && matchesQuery(it, query)
        }
        
        if (groupChatMatches.isNotEmpty()) {

            results.add(UniversalSearchResult.SectionHeader(UniversalSearchSearchSection.GROUPS))

            // Example: with maxResultsPerSection = 3 and five matching groups, three GroupResults
            // are added, followed by a ViewAllResult with count 5.
            val groupChatsToShow = if (configuration.seeAll) 
                                    groupChatMatches 
                                else 
                                    groupChatMatches.take(configuration.maxResultsPerSection)
            
            groupChatsToShow.forEach { groupChat ->
                results.add(UniversalSearchResult.GroupResult(groupChat))
            }

            if (!configuration.seeAll && groupChatMatches.size > configuration.maxResultsPerSection) {
                results.add(UniversalSearchResult.ViewAllResult(
                    section = UniversalSearchSearchSection.GROUPS,
                    count = groupChatMatches.size
                ))
            }
        }
    }


/**
 * Adds local search results from the loaded chats that match the query.
 *
 * @param query The search query
 * @param results The results list to add matches to
 */
    internal fun addLocalResults(query: String, results: MutableList<UniversalSearchResult>) {
        // Solo chats are added before groups, so the CHATS section always comes ahead of GROUPS.
        if (configuration.includesSoloChats()) {
            addSoloChatResults(query, results)
        }

        if (configuration.includesGroupChats()) {
            addGroupChatResults(query, results)
        }
    }
    
    private fun addSoloChatResults(query: String, results: MutableList<UniversalSearchResult>) {

        val chatMatches = allChats.filter {
            it.isSoloChat() && matchesQuery(it, query)
        }
        
        if (chatMatches.isNotEmpty()) {

            results.add(UniversalSearchResult.SectionHeader(UniversalSearchSearchSection.CHATS))

            val chatsToShow = if (configuration.seeAll) 
                                chatMatches 
                            else 
                                chatMatches.take(configuration.maxResultsPerSection)
            
            chatsToShow.forEach { chat ->
                results.add(UniversalSearchResult.ChatResult(chat))
            }

            if (!configuration.seeAll && chatMatches.size > configuration.maxResultsPerSection) {
                results.add(UniversalSearchResult.ViewAllResult(
                    section = UniversalSearchSearchSection.CHATS,
                    count = chatMatches.size
                ))
            }
        }
    }

    private suspend fun fetchAISearchResults(query: String, 
                                             cancellationToken: CancellationToken
    ) : List<UniversalSearchResult.AIResult> {

        // Mature results are requested when either the stored preference or the
        // AndroidMatureSearch flag variant allows them.
        var enableProfanities = loadNSFWSetting()

        if (FeatureFlags.isVariantEnabled(Flag.AndroidMatureSearch)) {
            enableProfanities = true
        }

        return universalSearchAIRepository.getAISearchResults(
            query,
            enableProfanities,
            configuration,
            cancellationToken
        )
    }

    private suspend fun fetchAndFilterAISearchResults(query: String,
                                                      cancellationToken: CancellationToken
    ) : List<UniversalSearchResult.AIResult> {
        var aiSearchResults = fetchAISearchResults(query, cancellationToken)

        // Builds each result's JID as username + "@" + MyInfo.xmppHost. For example, "alice" is
        // dropped when "alice@" plus the host is already among the local solo matches.
        aiSearchResults =
            aiSearchResults.filter { result -> localSoloChatJids.contains(result.username + "@" + MyInfo.xmppHost).not() }

        return aiSearchResults
    }

    /**
     * An empty list, for example when the AI fetch returned nothing and there were no local
     * matches, ends in NO_RESULTS instead of an empty COMPLETED.
     */
    private fun finalizeSearch(results: List<UniversalSearchResult>) {
        if (results.isEmpty()) {
            updateSearchResultState(SearchState.NO_RESULTS, emptyList())
        } else {
            updateSearchResultState(SearchState.COMPLETED, results)
        }
    }

    private fun loadAllChats() {
        // Runs on the calling thread during init.
        allChats = ChatListFragment.getSortedChatsAndSetupIfNecessary(
            activity
        )
    }
    
    private fun loadNSFWSetting(): Boolean {
        // The preference key comes from a string resource, and the value defaults to false when it
        // has never been set.
        return PreferenceManager.getDefaultSharedPreferences(activity as Activity).getBoolean(
            (activity as ContextThemeWrapper).resources.getString(com.talletra.ai.R.string.constants_show_all_images), false)
    }

    /**
     * Matches case-insensitively on substrings of the display name, phone number or channel name.
     * An empty query matches every contact.
     */
    private fun matchesQuery(contact: ContactObj, query: String): Boolean {
        val queryLower = query.lowercase(Locale.getDefault())

        var displayableName: String?

        if (contact.type == ContactObj.ChatType.SOLO_CHAT.value) {
            displayableName = contact.displayableName
        } else if (contact.type == ContactObj.ChatType.GROUP_CHAT.value) {
            // Group chats prefer the title built from group member names and fall back to
            // displayableName when that title is null or no state manager exists.
            val contactsStateManager = activity.contactsStateManager

            if (contactsStateManager != null) {
                displayableName =
                    contact.getGroupNamesTitle(contactsStateManager) ?: contact.displayableName
            } else {
                displayableName = contact.displayableName
            }
        } else {
            displayableName = contact.displayableName
        }

        val nameMatches = (displayableName ?: "").lowercase(Locale.getDefault()).contains(queryLower)

        // The phone number is compared without lowercasing or normalising, so "555" matches "+1
        // 555 0100" but "5550100" does not.
        val phoneMatches = contact.phoneNumber?.contains(queryLower) == true

        val usernameMatches = contact.channelName?.lowercase(Locale.getDefault())?.contains(queryLower) == true

        return nameMatches || phoneMatches || usernameMatches
    }

    private fun populateLocalSoloChatJids(query: String) {

        localSoloChatJids.clear()

        val chatMatches = allChats.filter {
            it.isSoloChat() && matchesQuery(it, query)
        }

        chatMatches.forEach { chat ->
            val soloChat = chat as SimpleContactObj
            localSoloChatJids.add(soloChat.getJid())
        }
    }

    private fun processAIResults(aiSearchResults: List<UniversalSearchResult.AIResult>,
                                 results: MutableList<UniversalSearchResult>
    ) {
        if (aiSearchResults.isNotEmpty()) {
            // Whether mature results are shown here depends only on the stored preference; the
            // flag checked in fetchAISearchResults is not consulted.
            val enableProfanities = loadNSFWSetting()

            // A banner entry is added whenever any result can generate NSFW content, telling the
            // UI whether those results are shown or hidden.
            val maturedResultsCount = aiSearchResults.count { it.canGenerateNSFW }
            if (maturedResultsCount > 0) {
                if (enableProfanities) {
                    results.add(UniversalSearchResult.MatureVariantsResults)
                } else {
                    results.add(UniversalSearchResult.MatureHiddenResults)
                }
            }

            val filteredAISearchResults = if (enableProfanities) {
                aiSearchResults
            } else {
                aiSearchResults.filter { it.canGenerateNSFW.not() }
            }

            if (filteredAISearchResults.isNotEmpty()) {
                // Chat-style AI search takes precedence, and any other AI configuration is
                // labelled as image search.
                val section = if (configuration.includesAIChatsSearch()) {
                    UniversalSearchSearchSection.AI_CHATS_SEARCH
                } else {
                    UniversalSearchSearchSection.AI_IMAGES_SEARCH
                }

                results.add(UniversalSearchResult.SectionHeader(section))

                // With "See All" every result is shown; otherwise the section is capped.
                val aiSearchResultsToShow = if (configuration.seeAll) {
                    filteredAISearchResults
                } else {
                    filteredAISearchResults.take(configuration.maxResultsPerSection)
                }

                results.addAll(aiSearchResultsToShow)

                // The count reports every result that passed the NSFW filter, not only the ones
                // shown.
                if (!configuration.seeAll && filteredAISearchResults.size > configuration.maxResultsPerSection) {
                    results.add(UniversalSearchResult.ViewAllResult(
                        section = section,
                        count = filteredAISearchResults.size
                    ))
                }
            }
        }
    }

    private fun updateLocalSearchResults(results: MutableList<UniversalSearchResult>) {
        // Non-empty local results are posted right away. With AI enabled, the state tells the UI
        // whether local results exist while the AI request is still pending.
        if (!results.isEmpty()) {
            if (configuration.includesAISearch()) {
                // Temporary placeholder telling the UI that AI search results are
                // still expected; it is removed once the AI results are added.
                results.add(UniversalSearchResult.AISearchInProgress)
                updateSearchResultState(SearchState.LOCAL_RESULTS_AI_IN_PROGRESS, results)
            } else {
                updateSearchResultState(SearchState.COMPLETED, results)
            }
        } else if (configuration.includesAISearch()) {
            updateSearchResultState(SearchState.LOCAL_EMPTY_AI_IN_PROGRESS,
                                    listOf(UniversalSearchResult.AISearchInProgress))
        } else {
            updateSearchResultState(SearchState.NO_RESULTS, emptyList())
        }
    }

    private fun updateSearchResultState(state: SearchState, results: List<UniversalSearchResult>) {
        _searchResultState.value = SearchResultState(state, results)
    }
    
    /**
     * Resets the query fields as well as the jobs, so a later configuration update does not rerun
     * an old query.
     */
    fun clearSearchResults() {
        updateSearchResultState(SearchState.INITIAL, emptyList())
        searchJob?.cancel()
        aiSearchJob?.cancel()
        aiSearchCancellationToken?.cancel()
        _currentQuery.value = ""
        lastSearchQuery = ""
    }

    /**
     * The view model scope cancels its own coroutines, but the repository token is separate and is
     * cancelled here explicitly.
     */
    public override fun onCleared() {
        super.onCleared()
        searchJob?.cancel()
        aiSearchJob?.cancel()
        aiSearchCancellationToken?.cancel()
    }

    /**
     * LOADING is posted at once, before the debounce, so the UI reacts to every keystroke.
     */
    fun search(query: String) {
        _currentQuery.value = query

        updateSearchResultState(SearchState.LOADING, emptyList())

        // Cancelling first means only the most recent call proceeds. For example, typing "a" then
        // "ab" within 300 ms cancels the job for "a" during its delay.
        searchJob?.cancel()
        aiSearchJob?.cancel()
        aiSearchCancellationToken?.cancel()

        searchJob = viewModelScope.launch {
            try {
                delay(300)

                lastSearchQuery = query

                if (query != lastSearchQuery) return@launch

                // An empty query resets to INITIAL instead of matching every chat.
                if (query.isEmpty()) {
                    clearSearchResults()
                    return@launch
                }

                val results = mutableListOf<UniversalSearchResult>()
                localSoloChatJids.clear()

                // Filtering runs off the main thread. The list is read again only after
                // withContext returns, so it is never touched by two threads at once.
                withContext(Dispatchers.Default) {
                    addLocalResults(query, results)
                }

                if (query != lastSearchQuery) return@launch

                updateLocalSearchResults(results)

                if (configuration.includesAISearch()) {
                    // This returns right after launching the AI coroutine; the final state is
                    // posted when that coroutine completes.
                    addAISearchResults(query, results)
                } else {
                    finalizeSearch(results)
                }
            } catch (e: Exception) {
                // Errors are only logged, and the last published state stays in place.
                SentryLogcatAdapter.e("UniversalSearchViewModel", "Error during search", e)
            }
        }
    }

    fun updateSearchConfiguration(newConfiguration: UniversalSearchConfiguration) {
        configuration = newConfiguration

        // Falls back to lastSearchQuery when no query has been typed yet; an empty result goes
        // through the empty-query reset.
        search(_currentQuery.value ?: lastSearchQuery)
    }
}
