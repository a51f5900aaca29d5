/*
 * Converts dp to pixels using the system display density, truncating toward zero: 10 dp at density
 * 2.625 gives 26.
 */
package com.talletra.ai._legacy.utils

import android.content.res.Resources

object Util {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
