/*
 * Drives a single vertical discovery list with four fixed header rows (search field, title, banner
 * carousel, agent tabs) followed by one row per entry in values, where most rows host their own
 * nested adapter. setValues fills the row and banner lists but does not notify, so the caller must
 * trigger a refresh afterwards. Tapping a tab stores the new AgentsTab, reports it through
 * OnAgentsTypeChanged and rebinds everything, and on rebind each grid row switches its orientation
 * and card adapter to match. Text typed in the search row goes to searchListener unless
 * clearSearch has temporarily turned that off.
 */
package com.talletra.ai._legacy.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.setTextColorResource
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.utils.ParseHelper.AIDiscoveryType
import com.talletra.ai._legacy.utils.ParseHelper.SidekickTypedItem
import com.joypixels.tools.Client
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs

@SuppressLint("NotifyDataSetChanged")
class SidekickTypedItemsAdapter(private val context: Context, private val onSearchInteraction: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val client = Client(context).apply { setShortcodes(true) }
    /**
     * Gets the full current search text on each edit, after onSearchInteraction has run.
     */
    var searchListener: ((String) -> Unit)? = null
    /**
     * Holds the most recently created search holder so clearSearch can reach its EditText outside
     * of binding.
     */
    private var searchViewHolder: SearchItemViewHolder? = null
    private var onAgentsTypeChanged: OnAgentsTypeChanged? = null
    private var onItemClickedListener: SidekickCardsAdapter.OnItemClickedListener? = null
    /**
     * values decides the row count and backs rows from position 4 onward, so the row at position p
     * reads values[p - 4].
     */
    private val values: MutableList<SidekickTypedItem> = LinkedList()
    private val allValues: MutableList<SidekickTypedItem> = LinkedList()
    private val bannerValues = LinkedList<SidekickTypedItem>()
    private val allBannerValues = LinkedList<SidekickTypedItem>()
    /**
     * Shared by every grid holder. They compare their own copy with it on bind to detect a tab
     * switch.
     */
    private var currentSidekickTabType = AgentsTab.IMAGE_GEN
    /**
     * Stays true except during clearSearch, so clearing the field does not count as a user search.
     */
    private var canSearch = true
    /**
     * Only one watcher is kept for the whole adapter, so rebinding the search row swaps the old
     * watcher out instead of adding another.
     */
    private var searchWatcher: TextWatcher? = null

    /**
     * Only IMAGE_GEN, CHARACTER and ASSISTANT have tab views in this adapter. The type string
     * travels with the value passed to OnAgentsTypeChanged.
     */
    enum class AgentsTab(var type: String) {
        FEATURED("featured"),
        IMAGE_GEN("image"),
        CHARACTER("character"),
        ASSISTANT("assistant"),
        ANY("any")
    }

    // Custom ViewHolder classes
    inner class SidekickBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Horizontal carousel of banners, backed by a SidekickBannersAdapter that is built once
         * per holder.
         */
        val bannerRecyclerView: RecyclerView = itemView.findViewById(R.id.banners_list)
        val sidekickTypedItemsAdapter: SidekickBannersAdapter
        val layoutManager: LinearLayoutManager
        init {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            bannerRecyclerView.layoutManager = layoutManager
            sidekickTypedItemsAdapter = SidekickBannersAdapter(itemView.context)
            bannerRecyclerView.adapter = sidekickTypedItemsAdapter
        }
    }

    inner class SidekickGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardsRecyclerView: RecyclerView = itemView.findViewById(R.id.cards_list)
        var sidekickTypedItemsAdapter: SidekickCardsAdapter
        val layoutManager: LinearLayoutManager
        /**
         * Captures the tab in effect when the holder is created, so updateTabType can tell whether
         * its layout is out of date.
         */
        private var tabType = currentSidekickTabType
        init {
            // Orientation is set when the holder is created. A later tab change updates it on
            // rebind through updateTabType.
            layoutManager = createLayoutManager(itemView.context)
            sidekickTypedItemsAdapter = SidekickCardsAdapter(itemView.context, currentSidekickTabType).apply {
                setOnItemClickedListener(this@SidekickTypedItemsAdapter.onItemClickedListener)
            }
            cardsRecyclerView.layoutManager = layoutManager
            cardsRecyclerView.adapter = sidekickTypedItemsAdapter
        }

        /**
         * A one-span GridLayoutManager works like a plain linear list. IMAGE_GEN cards scroll
         * sideways and every other tab stacks them vertically.
         */
        private fun createLayoutManager(context: Context): LinearLayoutManager {
            val orientation = when (currentSidekickTabType) {
                AgentsTab.IMAGE_GEN -> LinearLayoutManager.HORIZONTAL
                else -> LinearLayoutManager.VERTICAL
            }
            return GridLayoutManager(context, 1, orientation, false)
        }

        /**
         * Does nothing if the tab has not changed. Otherwise it flips the orientation in place and
         * replaces the card adapter, because SidekickCardsAdapter takes the tab only in its
         * constructor. The new adapter starts with no click listener, and bindGridViewHolder
         * supplies one right after this call.
         */
        fun updateTabType() {
            if (tabType == currentSidekickTabType) return
            tabType = currentSidekickTabType
            layoutManager.orientation = if (tabType == AgentsTab.IMAGE_GEN) LinearLayoutManager.HORIZONTAL
            else LinearLayoutManager.VERTICAL
            sidekickTypedItemsAdapter = SidekickCardsAdapter(itemView.context, tabType)
            cardsRecyclerView.adapter = sidekickTypedItemsAdapter
        }
    }

    inner class SidekickTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.sidekick_title)
    }

    inner class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val search: EditText = itemView.findViewById(R.id.search)
    }

    inner class SidekickTabsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up lazily on first use rather than when the holder is created.
         */
        val root: View by lazy { itemView.findViewById(R.id.tabs_root) }
        val imageGenTab: View by lazy { itemView.findViewById(R.id.tab_image_background) }
        val charactersTab: View by lazy { itemView.findViewById(R.id.tab_characters_background) }
        val assistantsTab: View by lazy { itemView.findViewById(R.id.tab_assistants_background) }
        val imageGenTextView: TextView by lazy { itemView.findViewById(R.id.tab_image_gen) }
        val charactersTextView: TextView by lazy { itemView.findViewById(R.id.tab_characters) }
        val assistantsTextView: TextView by lazy { itemView.findViewById(R.id.tab_assistants) }
    }

    /**
     * Keeps horizontal swipes inside the banner carousel while still letting vertical drags scroll
     * the outer list. It always returns the superclass result, so it never intercepts events
     * itself.
     */
    private fun addNotAccurateHorizontalFlingFix(holder: RecyclerView.ViewHolder) {
        val bannerHolder = (holder as SidekickBannerViewHolder)
        bannerHolder.bannerRecyclerView.addOnItemTouchListener(
            object : RecyclerView.SimpleOnItemTouchListener() {
                private var initialX = 0f
                private var initialY = 0f

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            initialX = e.rawX
                            initialY = e.rawY
                            // At touch down, the parent is told not to steal the gesture.
                            rv.parent.requestDisallowInterceptTouchEvent(true)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val dX = abs(e.rawX - initialX)
                            val dY = abs(e.rawY - initialY)
                            // For example, a move of 10px across and 30px down hands the gesture
                            // back to the parent. When the two distances are equal, the carousel
                            // keeps it.
                            if (dY > dX) {
                                rv.parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                    return super.onInterceptTouchEvent(rv, e)
                }
            }
        )
    }

    private fun addSnapFling(holder: SidekickBannerViewHolder) {
        val snapHelper: SnapHelper = PagerSnapHelper()
        // attachToRecyclerView throws if an OnFlingListener is already set. Clearing it first lets
        // a rebound holder attach a fresh PagerSnapHelper without failing.
        holder.bannerRecyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(holder.bannerRecyclerView)
    }

    private fun bindBannerViewHolder(holder: SidekickBannerViewHolder) {
        // Only the first banner entry's user list is displayed. With no banners, the nested
        // adapter keeps whatever it last held.
        if (allBannerValues.isNotEmpty()) {
            holder.sidekickTypedItemsAdapter.setBanners(bannerValues[0].sidekickUsersList)
        }
        holder.sidekickTypedItemsAdapter.apply {
            setOnItemClickedListener(this@SidekickTypedItemsAdapter.onItemClickedListener)
            notifyDataSetChanged()
        }
        addSnapFling(holder)
        addNotAccurateHorizontalFlingFix(holder)
    }

    private fun bindTabsViewHolder(holder: SidekickTabsViewHolder) {
        // With no rows at all, the tabs strip is hidden, although the search, title and banner
        // rows still show.
        if (values.isEmpty()) holder.root.hide() else holder.root.show()
        setTabClickListeners(holder)
    }

    private fun bindSearchViewHolder(holder: SearchItemViewHolder) {
        initSearchUI(holder.search)
    }

    private fun initSearchUI(search: EditText) {
        // The click listener is set again on every bind because clearSearch removes it.
        search.setOnClickListener { onSearchInteraction() }
        searchWatcher?.let { search.removeTextChangedListener(it) }
        searchWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Edits made by clearSearch stop here, so they reach neither onSearchInteraction
                // nor searchListener.
                if (!canSearch) return
                onSearchInteraction()
                searchListener?.invoke(s.toString())
                // The focus request is posted so it runs after the listener's work in this pass,
                // letting the field get focus back.
                search.post { search.requestFocus() }
            }

            override fun afterTextChanged(s: Editable) {}
        }
        search.addTextChangedListener(searchWatcher)
    }

    private fun bindGridViewHolder(holder: SidekickGridViewHolder, position: Int) {
        // This must run before setCards, because updateTabType may swap in a new card adapter that
        // the following calls then fill.
        holder.updateTabType()
        holder.sidekickTypedItemsAdapter.apply {
            // The four header rows come before the data, so position 4 maps to values[0].
            setCards(values[position - 4].sidekickUsersList)
            setOnItemClickedListener(this@SidekickTypedItemsAdapter.onItemClickedListener)
            notifyDataSetChanged()
        }
    }

    /**
     * Uppercases only the first character of each space-separated word and leaves the rest
     * unchanged. Splitting on single spaces keeps empty pieces, so runs of spaces survive as they
     * were. Locale.ROOT keeps the result from depending on the device language.
     */
    private fun capitalizeWords(text: String): String {
        return text.split(" ").joinToString(" ") { word ->
            if (word.isNotEmpty()) {
                word[0].let { first ->
                    (if (first.isLowerCase()) first.titlecase(Locale.ROOT) else first.toString()) +
                            word.substring(1)
                }
            } else word
        }
    }

    private fun setTabClickListeners(holder: SidekickTabsViewHolder) {
        holder.imageGenTab.setOnClickListener { updateTabSelection(AgentsTab.IMAGE_GEN, holder) }
        holder.charactersTab.setOnClickListener { updateTabSelection(AgentsTab.CHARACTER, holder) }
        holder.assistantsTab.setOnClickListener { updateTabSelection(AgentsTab.ASSISTANT, holder) }
    }

    /**
     * Gives the chosen tab a black background with white text and the others a white background
     * with gray text. It then records the tab, notifies the listener and rebinds every row so the
     * grid rows pick up the change.
     */
    private fun updateTabSelection(selectedTab: AgentsTab, holder: SidekickTabsViewHolder) {
        listOf(
            Triple(holder.imageGenTab, holder.imageGenTextView, AgentsTab.IMAGE_GEN),
            Triple(holder.charactersTab, holder.charactersTextView, AgentsTab.CHARACTER),
            Triple(holder.assistantsTab, holder.assistantsTextView, AgentsTab.ASSISTANT)
        ).forEach { (tab, textView, tabType) ->
            val isSelected = tabType == selectedTab
            tab.backgroundTintList = ContextCompat.getColorStateList(
                context,
                if (isSelected) R.color.common_black else R.color.common_white
            )
            textView.setTextColorResource(
                if (isSelected) R.color.common_white
                else R.color.cell_additional_text_gray
            )
        }
        currentSidekickTabType = selectedTab
        onAgentsTypeChanged?.onTypeChanged(selectedTab)
        notifyDataSetChanged()
    }

    /**
     * Matching ignores case. For example, the title "Image Generators" with two matching entries
     * holding 3 and 5 users becomes "Image Generators (5)". With no matching entries, or only
     * empty ones, it stays "Image Generators".
     */
    private fun updateTitleIfNeeded(fullNameTitle: String, values: List<SidekickTypedItem>): String {
        val title = fullNameTitle.lowercase()
        val count = values.filter { it.title?.lowercase() == title }
            .maxOfOrNull { it.sidekickUsersList.size } ?: 0
        return if (count > 0) capitalizeWords("$title ($count)") else capitalizeWords(title)
    }

    private fun bindTitleViewHolder(holder: SidekickTitleViewHolder, position: Int) {
        // Position 1 is the fixed header title. Title rows further down take their text from their
        // own entry, whose title must be non-null here.
        val text = if (position == 1) context.getString(R.string.featured)
        else updateTitleIfNeeded(values[position - 4].title!!, values)

        holder.title.text = text
        // Forces the row to wrap its content whatever height the layout file declares.
        holder.itemView.layoutParams?.let { layoutParams ->
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    // Public API
    fun setOnAgentsTypeChanged(onAgentsTypeChanged: OnAgentsTypeChanged) {
        this.onAgentsTypeChanged = onAgentsTypeChanged
    }

    fun setOnItemClickedListener(onItemClickedListener: SidekickCardsAdapter.OnItemClickedListener?) {
        this.onItemClickedListener = onItemClickedListener
    }

    /**
     * Disables searching around the clear so that emptying the text fires no search callbacks,
     * then turns it back on. It also drops the click listener until the search row is bound again.
     */
    fun clearSearch() {
        canSearch = false
        searchViewHolder?.search?.setOnClickListener(null)
        searchViewHolder?.search?.text?.clear()
        canSearch = true
    }

    /**
     * Both pairs of lists get identical copies. Nothing is notified here, so the list updates only
     * after the caller calls a notify method.
     */
    fun setValues(rows: List<SidekickTypedItem>, banners: List<SidekickTypedItem>) {
        values.clear()
        values.addAll(rows)
        allValues.clear()
        allValues.addAll(rows)
        bannerValues.clear()
        allBannerValues.clear()
        bannerValues.addAll(banners)
        allBannerValues.addAll(banners)
    }

    // RecyclerView overrides
    override fun getItemCount(): Int = values.size + 4
    /**
     * View types are AIDiscoveryType ordinals, and onCreateViewHolder and onBindViewHolder map
     * them back with values(). Reordering that enum therefore changes which holder each type gets.
     * Data rows use their own entry's type, so a data row can also be a title row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> AIDiscoveryType.SEARCH.ordinal
            1 -> AIDiscoveryType.TITLE.ordinal
            2 -> AIDiscoveryType.BANNER.ordinal
            3 -> AIDiscoveryType.TABS.ordinal
            else -> values[position - 4].type.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (AIDiscoveryType.values()[getItemViewType(position)]) {
            AIDiscoveryType.SEARCH -> bindSearchViewHolder(holder as SearchItemViewHolder)
            AIDiscoveryType.TITLE -> bindTitleViewHolder(holder as SidekickTitleViewHolder, position)
            AIDiscoveryType.BANNER -> bindBannerViewHolder(holder as SidekickBannerViewHolder)
            AIDiscoveryType.TABS -> bindTabsViewHolder(holder as SidekickTabsViewHolder)
            AIDiscoveryType.GRID_FULL,
            AIDiscoveryType.GRID_COMPACT -> bindGridViewHolder(holder as SidekickGridViewHolder, position)
            // An UNKNOWN entry in values crashes the bind with NotImplementedError.
            AIDiscoveryType.UNKNOWN -> throw NotImplementedError()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (AIDiscoveryType.values()[viewType]) {
            AIDiscoveryType.SEARCH -> {
                // Each newly created search holder replaces the previous reference, so clearSearch
                // works on the latest one.
                searchViewHolder = SearchItemViewHolder(
                    inflater.inflate(R.layout.search_list_item, parent, false)
                )
                searchViewHolder!!
            }
            AIDiscoveryType.TITLE -> {
                SidekickTitleViewHolder(
                    inflater.inflate(R.layout.common_title, parent, false)
                )
            }
            AIDiscoveryType.BANNER -> {
                SidekickBannerViewHolder(
                    inflater.inflate(R.layout.sidekick_banners, parent, false)
                )
            }
            AIDiscoveryType.TABS -> {
                SidekickTabsViewHolder(
                    inflater.inflate(R.layout.sidekick_tabs, parent, false)
                )
            }
            AIDiscoveryType.GRID_FULL,
            AIDiscoveryType.GRID_COMPACT -> {
                SidekickGridViewHolder(
                    inflater.inflate(R.layout.sidekick_cards, parent, false)
                )
            }
            // Creating a holder for an UNKNOWN row type fails in the same way as binding one.
            AIDiscoveryType.UNKNOWN -> throw NotImplementedError()
        }
    }

    interface OnAgentsTypeChanged {
        fun onTypeChanged(agentType: AgentsTab)
    }

    /**
     * Read-only view of the tab most recently chosen, which defaults to IMAGE_GEN before any tab
     * click.
     */
    val currentSidekickTab: AgentsTab get() = currentSidekickTabType
}
