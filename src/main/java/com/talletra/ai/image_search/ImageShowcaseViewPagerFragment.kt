package com.talletra.ai.image_search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.databinding.FragmentImageShowcaseViewPagerBinding
import com.talletra.ai.explore.ExploreFragment
import com.talletra.ai.explore.ExploreFragmentFactory
import com.talletra.ai.explore.ExploreMode
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.main_screen.tabs.MainActivityTabsVariant
import com.talletra.ai.main_screen.tabs.MainActivityTopRightIconCapable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

@StabilityInferred(parameters = 0)
class ImageShowcaseViewPagerFragment : BaseProximityFragment(), MainActivityTopRightIconCapable {
    override fun getScreenName(): String = "Image Showcase List"
    
    private val viewModel: ImageShowcaseViewModel by viewModels()
    private lateinit var binding: FragmentImageShowcaseViewPagerBinding
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private var isCategoryModalShowing = false
    /**
     * Replaced in onViewCreated by the saved or fallback tab index.
     */
    private var initialTabIndex = TAB_IMAGES // Default to Images tab (image search) first

    companion object {
        private const val TAB_GENERATORS = 0
        private const val TAB_IMAGES = 1
        private const val KEY_LAST_SELECTED_TAB = "image_showcase_last_selected_tab"
    }

    /**
     * Load the saved tab index, falling back to the Images tab for unknown values
     */
    private fun loadSavedTabIndex(): Int {
        // The stored preference can hold any integer. Anything other than 0 or 1, or a missing
        // value, falls back to the Images tab so the pager never opens on a page that does not
        // exist.
        val savedTabIndex = PreferenceUtils.getIntegerPreferenceWithDefaultValue(requireContext(), KEY_LAST_SELECTED_TAB, TAB_IMAGES) ?: TAB_IMAGES
        return if(savedTabIndex == TAB_GENERATORS || savedTabIndex == TAB_IMAGES) {
            savedTabIndex
        } else TAB_IMAGES // Default to Images tab (image search) first
    }

    /**
     * Refresh the toolbar category text when returning to generator tab
     */
    private fun refreshGeneratorToolbarCategory() {
        // Falls back to the string resource when the LiveData holds no value.
        val categoryName = viewModel.selectedCategoryName.value ?: getString(R.string.new_explore_heading)
        updateToolbarCategoryText(categoryName)
    }

    /**
     * Save the currently selected tab position
     */
    private fun saveSelectedTab(tabPosition: Int) {
        PreferenceUtils.setIntegerPreference(requireContext(), KEY_LAST_SELECTED_TAB, tabPosition)
    }

    /**
     * Gives every tab an equal share of the tab layout width
     */
    private fun setEqualWidthTabs() {
        val tabLayout = binding.tabLayout
        val tabCount = tabLayout.tabCount
        if (tabCount > 0) {
            // Integer division, so any remainder pixels are dropped: a 1081 px layout with two
            // tabs gives each tab 540 px. Before layout the width is 0, so every tab would get
            // width 0.
            val tabWidth = tabLayout.width / tabCount
            for (i in 0 until tabCount) {
                val tab = tabLayout.getTabAt(i)
                tab?.view?.let { tabView ->
                    tabView.minimumWidth = 0  // Override Material Design default minimum
                    tabView.setPadding(0, 0, 0, 0)  // Remove all padding
                    val layoutParams = tabView.layoutParams
                    layoutParams.width = tabWidth
                    tabView.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentImageShowcaseViewPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load saved tab index
        initialTabIndex = loadSavedTabIndex()

        setupViewPager()
        setupTabLayout()

        // Listen for category selection updates from ExploreFragment via Fragment Result API
        childFragmentManager.setFragmentResultListener(
            "category_selected",
            viewLifecycleOwner
        ) { _, bundle ->
            val categoryName = bundle.getString("category_name")
            // A result without "category_name" is ignored, so the current category stays.
            categoryName?.let { viewModel.updateSelectedCategory(it) }
        }
        
        // Observe category selection changes
        viewModel.selectedCategoryName.observe(viewLifecycleOwner) { categoryName ->
            val displayName = categoryName ?: getString(R.string.new_explore_heading)
            updateToolbarCategoryText(displayName)
        }
    }

    private fun setupViewPager() {
        viewPager = binding.viewPager
        // With only two pages, a limit of 1 keeps both pages alive while either one is shown.
        viewPager.offscreenPageLimit = 1

        // Create and set adapter
        val adapter = ImageShowcasePagerAdapter(this)
        viewPager.adapter = adapter

        // Set the initial tab (will be set properly in setupTabLayout)
        viewPager.setCurrentItem(initialTabIndex)
    }

    private fun setupTabLayout() {
        tabLayout = binding.tabLayout
        // Tabs are labelled from the pager positions. Any position beyond the two known ones gets
        // an empty label.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                TAB_GENERATORS -> getString(R.string.generator_tab_name)
                TAB_IMAGES -> getString(R.string.image_tab_name)
                else -> ""
            }
        }.attach()

        // Set equal width tabs after layout
        tabLayout.post {
            // Posted so it runs after the tab layout has been measured and has a real width.
            setEqualWidthTabs()
        }

        // Set the initial selected tab after tabs are created
        val initialTab = initialTabIndex
        // This runs before the selection listener below is added, so onTabSelected does not fire
        // for the starting tab. The toolbar visibility and category text for it are set by hand at
        // the end of this method.
        viewPager.setCurrentItem(initialTab, false)

        // Handle tab selection changes
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Update selected tab background
                tab.view.background = resources.getDrawable(
                    R.drawable.tab_selected_background,
                    null
                )
                // Explicitly set selected text color to white (works for both Generators and Images)
                tab.view.findViewById<TextView>(android.R.id.text1)?.setTextColor(
                    resources.getColor(android.R.color.white, null)
                )

                when (tab.position) {
                    TAB_GENERATORS -> {
                        (activity as? MainActivity)?.setCustomTextVisibility(true)
                        // Refresh toolbar category text when returning to generator tab
                        refreshGeneratorToolbarCategory()
                    }

                    TAB_IMAGES -> (activity as? MainActivity)?.setCustomTextVisibility(false)
                }

                // Save the selected tab position
                saveSelectedTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Update unselected tab background
                tab.view.background = resources.getDrawable(
                    R.drawable.tab_unselected_background,
                    null
                )
                // Reset text color
                tab.view.findViewById<TextView>(android.R.id.text1)?.setTextColor(
                    resources.getColor(android.R.color.black, null)
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Do nothing on reselection
            }
        })

        // Initialize custom text visibility based on starting tab
        (activity as? MainActivity)?.setCustomTextVisibility(initialTab == TAB_GENERATORS)
        // Initialize toolbar category text if starting on generator tab
        if (initialTab == TAB_GENERATORS) {
            refreshGeneratorToolbarCategory()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh custom icon visibility based on current tab
        when (tabLayout.selectedTabPosition) {
            TAB_GENERATORS -> {
                (activity as? MainActivity)?.setCustomTextVisibility(true)
                refreshGeneratorToolbarCategory()
            }

            TAB_IMAGES -> (activity as? MainActivity)?.setCustomTextVisibility(false)
        }
    }

    private fun showCategoriesDialog() {
        // Forward to ExploreFragment if we're on the generator tab
        if (::viewPager.isInitialized && viewPager.currentItem == TAB_GENERATORS) {
            // Get the ExploreFragment from the child fragments
            val fragment = childFragmentManager.fragments.find { it is ExploreFragment && it.view != null } as? ExploreFragment
            fragment?.showCategoriesDialog()
        }
    }

    private fun updateToolbarCategoryText(categoryName: String) {
        (activity as? MainActivity)?.findViewById<TextView>(R.id.custom_icon_text)?.apply {
            text = categoryName
            // Replaces any earlier listener, so repeated updates leave a single click handler.
            setOnClickListener {
                showCategoriesDialog()
            }
        }
    }

    // Custom adapter for our two fragments
    inner class ImageShowcasePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Must match the TAB_ constants. createFragment throws for any other position, and the
         * mediator labels only positions 0 and 1.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                TAB_GENERATORS -> ExploreFragmentFactory.createExploreFragment(
                    ExploreMode.IMAGE_ONLY
                )
                TAB_IMAGES -> ImageShowcaseFragment()
                else -> throw IllegalArgumentException("Invalid position: $position")
            }
        }
    }

    /**
     * Get the current position of the ViewPager
     */
    fun getCurrentViewPagerPosition(): Int {
        // Before the view is set up this returns 0, which is the Generators position.
        return if (::viewPager.isInitialized) viewPager.currentItem else 0
    }

    // Implement MainActivityTopRightIconCapable
    override fun getTopRightIconConfig(variant: MainActivityTabsVariant): MainActivityTopRightIconCapable.MainActivityTopRightIconConfig {
        // Until the pager exists, and on the Images tab, no top-right icon is offered.
        return if (::viewPager.isInitialized && viewPager.currentItem == TAB_GENERATORS) {
            // Get current category name from ViewModel
            val categoryName = viewModel.selectedCategoryName.value ?: getString(R.string.new_explore_heading)
            MainActivityTopRightIconCapable.MainActivityTopRightIconConfig(
                MainActivityTopRightIconCapable.MainActivityTopRightIcon.Custom.TextIcon(categoryName) {
                    showCategoriesDialog()
                }
            )
        } else {
            // No top right icon for images tab
            MainActivityTopRightIconCapable.MainActivityTopRightIconConfig(null)
        }
    }

    // ViewModel to hold shared state between fragments
    @StabilityInferred(parameters = 0)
    class ImageShowcaseViewModel : ViewModel() {
        companion object {
            const val NEW_EXPLORE_HEADING = "\uD83C\uDFAF For You"
        }
        
        /**
         * Starts with NEW_EXPLORE_HEADING, so the observer in onViewCreated sets the toolbar text
         * as soon as the view lifecycle starts.
         */
        private val _selectedCategoryName = MutableLiveData<String>(NEW_EXPLORE_HEADING)
        val selectedCategoryName: LiveData<String> = _selectedCategoryName
        
        fun updateSelectedCategory(categoryName: String) {
            // Uses setValue, so it must be called on the main thread. The fragment result callback
            // that calls it runs there.
            _selectedCategoryName.value = categoryName
        }
    }
}
