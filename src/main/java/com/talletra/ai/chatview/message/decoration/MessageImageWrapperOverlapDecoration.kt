/*
 * Gives each RecyclerView item of adapter type 115 whose row has a wrappedIndex above 0 a negative
 * top offset, so it draws over the item above. Every other case, including any lookup failure,
 * gets an empty offset.
 */
package com.talletra.ai.chatview.message.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai._legacy.utils.Util
import com.talletra.ai.chatview.adapter.ChatRowAdapter

class MessageImageWrapperOverlapDecoration(
    private val adapter: ChatRowAdapter
) : RecyclerView.ItemDecoration() {
    companion object {
        // each image in a wrapper after the first one
        // should overlap the one above it
        private val vertOverlap: Int = -Util.dpToPx(79)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPos: Int = parent.getChildAdapterPosition(view)
        // A NO_POSITION view has no item to look up, and position 0 has nothing above it to
        // overlap.
        if (itemPos != RecyclerView.NO_POSITION && itemPos != 0) {
            try {
                val item = adapter.getItemForPosition(itemPos)
                if (item != null) {
                    if (item.type == 115) {
                        val chatRowItem = (item as? ChatRowAdapter.ChatRowItem)
                        val row = chatRowItem?.chatHistoryRow
                        // A failed cast or a null row counts as index 0, so the item gets no
                        // overlap.
                        val wrappedIndex = row?.wrappedIndex ?: 0
                        if (wrappedIndex > 0) {
                            outRect.set(0, vertOverlap, 0, 0)
                        } else {
                            // don't overlap the first one
                            outRect.setEmpty()
                        }
                    } else {
                        outRect.setEmpty()
                    }
                } else {
                    outRect.setEmpty()
                }
            } catch (ex: Exception) {
                outRect.setEmpty()
            }
        } else {
            outRect.setEmpty()
        }
    }
}
