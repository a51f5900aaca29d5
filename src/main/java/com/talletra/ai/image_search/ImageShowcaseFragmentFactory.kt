/*
 * Picks the showcase screen on each call: the view-pager version when the AndroidCharacters
 * variant is enabled, otherwise the single-grid ImageShowcaseFragment.
 */
package com.talletra.ai.image_search

import androidx.fragment.app.Fragment
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag

object ImageShowcaseFragmentFactory {

    fun createImageShowcaseFragment(): Fragment =
        if (FeatureFlags.isVariantEnabled(Flag.AndroidCharacters)) {
            ImageShowcaseViewPagerFragment()
        } else {
            ImageShowcaseFragment()
        }
}
