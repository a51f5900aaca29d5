/*
 * Adapts a list of fragment-backed tab items to a view pager, so each page position reads its
 * fragment, title and icon from the item at that index.
 */
package com.talletra.ai.main_screen.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.talletra.ai.main_screen.MainActivity

class MainActivityPagerAdapter(
    fm: FragmentManager,
    private val activity: MainActivity,
    private val fragmentItems: List<MainActivityTabItemType.FragmentItem>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getPageTitle(position: Int): CharSequence = activity.getString(fragmentItems[position].titleRes)

    /**
     * Returns null when the item has no icon.
     */
    fun getDrawableId(position: Int) = fragmentItems[position].iconRes

    /**
     * Hands back the fragment already stored in the item rather than creating a new instance.
     */
    override fun getItem(position: Int): Fragment = fragmentItems[position].fragment

    override fun getCount() = fragmentItems.size
}
