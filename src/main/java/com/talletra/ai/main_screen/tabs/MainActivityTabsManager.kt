/*
 * Lays out the main screen's tab strip, where each configured tab item either shows a fragment
 * page in a non-swipeable ViewPager or runs a callback as a custom item. Tab positions index the
 * full configuration list, while ViewPager positions count only fragment items, so conversion
 * methods translate between the two. setup() must run before anything else, since the views and
 * pagerAdapter are lateinit and are only assigned there. Page events from the tab layout fan out
 * to registered listeners and then refresh the activity's toolbar, while badges and fragment
 * refreshes are driven by the activity.
 */
package com.talletra.ai.main_screen.tabs

import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment
import com.talletra.ai._legacy.ui.fragments.ContactsListFragment
import com.talletra.ai._legacy.ui.universal_search.UniversalSearchCapable
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.widget.NonSwipeableViewPager
import com.talletra.ai._legacy.ui.widget.SlidingTabLayout
import com.talletra.ai.explore.ExploreFragment
import com.talletra.ai.main_screen.MainActivity

class MainActivityTabsManager(
    private val activity: MainActivity,
    private val fragmentManager: FragmentManager,
    private val configuration: MainActivityTabsConfiguration,
    private val onSearchListener: (query: String) -> Unit,
    private val onPageChangeListener: ViewPager.OnPageChangeListener,
): SlidingTabLayout.TabItemProvider {

    /**
     * Listeners that the tab layout's page listener forwards events to; setup() adds the
     * constructor listener here.
     */
    private val pageChangeListeners: MutableList<ViewPager.OnPageChangeListener> = mutableListOf()

    lateinit var pagerAdapter: MainActivityPagerAdapter
        private set

    private lateinit var tabs: SlidingTabLayout

    private lateinit var viewPager: NonSwipeableViewPager

    private lateinit var tabBackground: View

    /**
     * getOrNull turns a position of -1 from the conversion into null instead of throwing.
     */
    val currentTabItem: MainActivityTabItem?
        get() = configuration.tabItems.getOrNull(getCurrentItem())

    /** This function converts a ViewPager position to the position (index) of the matching tab.
     * This is necessary because custom tabs are not part of the ViewPager
     * (which displays only tabs that implement MainActivityTabItemType.FragmentItem).
     **/
    private fun getTabPositionForViewPagerPosition(viewPagerPosition: Int): Int {
        // Counts fragment items seen so far; for tabs [Fragment, Custom, Fragment] and
        // viewPagerPosition 1, the custom tab is skipped and tab index 2 is returned.
        var currentFragmentTabIndex = 0

        for (tabIndex in configuration.tabItems.indices) {
            val currentTab = configuration.tabItems[tabIndex]

            if (currentTab is MainActivityTabItemType.FragmentItem) {
                if (currentFragmentTabIndex == viewPagerPosition) {
                    return tabIndex
                }

                currentFragmentTabIndex++
            }
        }

        // Reached when the position is beyond the number of fragment items.
        return -1
    }

    private fun initializeViews() {
        viewPager = activity.findViewById(R.id.pager)
        tabs = activity.findViewById(R.id.tabs)
        tabBackground = activity.findViewById(R.id.tabs_background)
    }

    private fun setupPageChangeListener() {
        addOnPageChangeListener(onPageChangeListener)
    }

    private fun setupSearchListener() {
        setSearchListener { query, _ ->
            onSearchListener(query)
        }
    }

    private fun setupTabs() {
        tabs.setDistributeEvenly(true)
        tabs.hideSelector()
        tabs.enableEvenlyEffect()
        tabs.setCustomTabView(R.layout.tab_layout_icon, R.id.tab_title)
        // Passes this manager as the item provider, so the tab layout asks it for titles, icons,
        // counts and custom-item clicks.
        tabs.setup(viewPager, this)
        tabs.background = activity.resources.getDrawable(R.drawable.gray_gradient)

        tabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListeners.forEach { listener ->
                    listener.onPageScrollStateChanged(state)
                }
            }

            override fun onPageScrolled(position: Int, progress: Float, positionOffsetPx: Int) {
                pageChangeListeners.forEach { listener ->
                    listener.onPageScrolled(position, progress, positionOffsetPx)
                }
            }

            override fun onPageSelected(position: Int) {
                // Converts the pager position so the highlighted tab accounts for custom tabs that
                // have no page.
                val tabIndex = getTabPositionForViewPagerPosition(position)
                tabs.selectTab(tabIndex)

                // The constructor listener still gets onPageSelected after being removed from the
                // list, but never twice while it is in it; scroll events get no such fallback.
                if (onPageChangeListener !in pageChangeListeners) {
                    onPageChangeListener.onPageSelected(position)
                }

                pageChangeListeners.forEach { listener ->
                    listener.onPageSelected(position)
                }

                // Runs after every listener so the toolbar reflects the newly selected page.
                activity.refreshToolbarState()
            }
        })
    }

    private fun setupViewPager() {
        // Only fragment items become pages; custom items exist only as tabs.
        val fragmentItems = configuration.tabItems.filterIsInstance<MainActivityTabItemType.FragmentItem>()

        pagerAdapter = MainActivityPagerAdapter(
            fm = fragmentManager,
            activity = activity,
            fragmentItems = fragmentItems
        )

        // Converts 4dp to pixels for the screen density, e.g. 8px at density 2.0.
        val pageMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4F,
            activity.resources.displayMetrics
        ).toInt()

        viewPager.pageMargin = pageMargin
        viewPager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one attached.
        viewPager.offscreenPageLimit = 3
        // With swiping off, pages change only through setCurrentItem or the tab layout.
        viewPager.setPagingEnabled(false)
    }

    /** This function will find a tab position for fragment with provided type
     **/
    fun findFragmentPositionByType(fragmentType: Class<out Fragment>): Int {
        // Returns the first matching index in the full tab list, so the result is a tab position
        // suitable for setCurrentItem.
        configuration.tabItems.forEachIndexed { tabIndex, tabItem ->
            if (tabItem is MainActivityTabItemType.FragmentItem &&
                // True if the tab fragment's class is "fragmentType" or a subclass of it.
                fragmentType.isAssignableFrom(tabItem.fragment.javaClass)
            ) return tabIndex
        }

        return -1
    }

    /** This function will try to activate a tab with ChatListFragment fragment
     **/
    fun activateChatsTabIfExists() {
        val desiredTabPosition = findFragmentPositionByType(ChatListFragment::class.java)

        if (desiredTabPosition != -1) {
            setCurrentItem(desiredTabPosition)
        }
    }

    /** This function will try to activate a tab with ContactsListFragment fragment
     **/
    fun activateContactsTabIfExists() {
        val desiredTabPosition = findFragmentPositionByType(ContactsListFragment::class.java)

        if (desiredTabPosition != -1) {
            setCurrentItem(desiredTabPosition)
        }
    }

    /** This function will try to activate a tab with ExploreFragment fragment
     **/
    fun activateExploreTabIfExists() {
        val desiredTabPosition = findFragmentPositionByType(ExploreFragment::class.java)

        if (desiredTabPosition != -1) {
            setCurrentItem(desiredTabPosition)
        }
    }

    /**
     * Posts the action to the UI thread, skips it once the activity is finishing or destroyed, and
     * prints rather than rethrows any exception it raises.
     */
    fun safeRefreshToolbarState(refreshAction: () -> Unit) {
        activity.runOnUiThread {
            try {
                if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread

                refreshAction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshContactsTabBadge() {
        val desiredTabPosition = findFragmentPositionByType(ContactsListFragment::class.java)

        if (desiredTabPosition != -1) {
            // The badge is addressed by tab position and shows the size of the activity's
            // addedMeList.
            tabs.updateTabBadge(desiredTabPosition, activity.addedMeList().size)
        }
    }

    fun refreshChatTabBadge() {
        val desiredTabPosition = findFragmentPositionByType(ChatListFragment::class.java)

        if (desiredTabPosition != -1) {
            tabs.updateTabBadge(desiredTabPosition, ChatListFragment.unreadChatsCount)
        }
    }

    fun refreshTabBadges() {
        refreshChatTabBadge()
        refreshContactsTabBadge()
    }

    override fun getTabTitle(position: Int): CharSequence {
        return activity.getString(
            configuration.tabItems[position].titleRes
        )
    }

    override fun getTabDrawableId(position: Int): Int {
        // Returns 0 when the item has no icon resource.
        return configuration.tabItems[position].iconRes ?: 0
    }

    override fun getTabCount(): Int {
        return configuration.tabItems.size
    }

    /** This function converts a tab position to the index of the ViewPager item.
     **/
    override fun getViewPagerPosition(tabPosition: Int): Int {
        // Counts fragment items before the tab; for [Fragment, Custom, Fragment], tab 2 maps to
        // page 1, and the custom tab 1 also maps to page 1.
        return configuration
            .tabItems
            .take(tabPosition)
            .count { it is MainActivityTabItemType.FragmentItem }
    }

    override fun isCustomItem(position: Int): Boolean {
        return configuration.tabItems[position] is MainActivityTabItemType.CustomItem
    }

    override fun invokeCustomItemClick(position: Int) {
        val item = configuration
            .tabItems[position]
            // The safe cast makes clicks on non-custom items do nothing.
            as? MainActivityTabItemType.CustomItem

        item?.onTabSelected?.invoke()
    }

    /**
     * Note: this function returns the tab position of the current page, not the ViewPager position.
     */
    fun getCurrentItem(): Int {
        return getTabPositionForViewPagerPosition(viewPager.currentItem)
    }

    fun getCurrentFragment(): Fragment? {
        // The adapter is indexed by pager position, so the raw currentItem is used without
        // conversion.
        return pagerAdapter.getItem(viewPager.currentItem)
    }

    /**
     * Note: this function expects a tab position, not an index of a ViewPager item.
     * For a custom tab its click listener is invoked instead.
     */
    fun setCurrentItem(tabPosition: Int) {
        // Out-of-range positions are ignored without error.
        if (tabPosition in configuration.tabItems.indices) {
            val tabItem = configuration.tabItems[tabPosition]

            if (tabItem is MainActivityTabItemType.CustomItem) {
                // A custom tab runs its callback and leaves the current page unchanged.
                tabItem.onTabSelected.invoke()
            } else {
                val viewPagerPosition = getViewPagerPosition(tabPosition)

                viewPager.setCurrentItem(viewPagerPosition)
            }
        }
    }

    fun getFragmentAtPosition(position: Int): Fragment? {
        // Expects a ViewPager position; the range check returns null instead of asking the adapter
        // for a missing page.
        if (position in (0..<pagerAdapter.count)) {
            return pagerAdapter.getItem(position)
        }

        return null
    }

    fun setSearchListener(searchListener: (query: String, tabIndex: Int) -> Unit) {
        // Only pages implementing UniversalSearchCapable get a listener; others are skipped.
        forEachFragment { fragment ->
            if (fragment is UniversalSearchCapable) {
                fragment.setSearchListener { query ->
                    val tabIndex = findFragmentPositionByType(fragment.javaClass)

                    searchListener.invoke(query, tabIndex)
                }
            }
        }
    }

    fun setTabsVisibility(visible: Boolean) {
        if (visible) {
            tabs.show()
            tabBackground.show()
        } else {
            tabs.hide()
            tabBackground.hide()
        }
    }

    fun forEachFragment(action: (Fragment) -> Unit) {
        val numItems = pagerAdapter.count

        // Walks pager positions, so custom tabs are never visited.
        for (i in 0..<numItems) {
            action.invoke(pagerAdapter.getItem(i))
        }
    }

    /**
     * Views must be found before the pager and tabs use them, and the adapter must exist before
     * setupSearchListener iterates its fragments.
     */
    fun setup() {
        initializeViews()
        setupViewPager()
        setupTabs()
        setupSearchListener()
        setupPageChangeListener()
    }

    fun refreshTabs() {
        forEachFragment { tabFragment ->
            if (tabFragment is BaseProximityFragment) {
                // Only pages that extend BaseProximityFragment are told to update.
                tabFragment.triggerUpdate()
            }
        }

        // Badges are refreshed after the page updates.
        refreshTabBadges()
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        // Duplicates are not checked, so a listener added twice receives each event twice.
        pageChangeListeners.add(listener)
    }

    fun removeOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        // Removes only one occurrence of a listener that was added more than once.
        pageChangeListeners.remove(listener)
    }
}
