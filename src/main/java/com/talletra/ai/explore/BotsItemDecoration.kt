package com.talletra.ai.explore

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R

/**
 * Vertical gap between the bot cards of the explore grid. Each card already takes half the screen
 * width, so only the top and bottom get space.
 */
class BotsItemDecoration(recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    private val spacing = recyclerView.resources.getDimensionPixelSize(R.dimen.explore_bots_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
    }
}
