/*
 * Shows suggestion pages, each an image and a quoted text, in a carousel, and reports taps on
 * either view to one optional listener. The adapter owns a private list: setData replaces its
 * contents and clear empties it, and both redraw every page. getData hands out a copy. For each
 * position the adapter inflates item_page, wraps it in a ViewHolder and binds that position's
 * page. Each holder reads the listener only when a tap happens, so a listener set after binding
 * still receives clicks.
 */
package com.talletra.ai._legacy.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai.R
import com.talletra.ai.utils.images.CoilImageUtils

import io.github.vejei.carouselview.CarouselAdapter

class SuggestionsAdapter : CarouselAdapter<SuggestionsAdapter.ViewHolder>() {

    /**
     * Stays null until setOnSuggestionClickListener is called, and taps before then are ignored.
     */
    private var onSuggestionClickListener: OnSuggestionClickListener? = null

    data class Page(
        val imageUrl: String,
        val content: String
    )

    interface OnSuggestionClickListener {
        fun onSuggestionClicked(page: Page)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val backgroundImageView: ImageView = itemView.findViewById(R.id.view_background)
        private val contentTextView: TextView = itemView.findViewById(R.id.text_view_content)

        fun bind(page: Page) {
            // This clips drawing to the view's outline, so the image keeps to the view's shape.
            backgroundImageView.clipToOutline = true
            CoilImageUtils.renderImageWithRoundedCorners(
                backgroundImageView.context,
                backgroundImageView,
                page.imageUrl,
                backgroundImageView.context.resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius).toFloat()
            )
            // Wrap the content in quotes
            contentTextView.text = "\"${page.content}\""
            // The image and the text both report the same page. The listener field is read at tap
            // time, so a replaced listener takes effect without rebinding.
            backgroundImageView.setOnClickListener {
                onSuggestionClickListener?.onSuggestionClicked(page)
            }
            contentTextView.setOnClickListener {
                onSuggestionClickListener?.onSuggestionClicked(page)
            }
        }
    }

    private val data = mutableListOf<Page>()

    fun getData(): List<Page> {
        // Returns a copy, so a caller that edits the result does not change the pages shown. Use
        // setData to change them.
        return data.toMutableList()
    }

    fun clear() {
        // Notifies the carousel so it stops showing the old pages.
        data.clear()
        notifyDataSetChanged()
    }

    override fun onBindPageViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreatePageViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_page, parent, false)
        return ViewHolder(view)
    }

    override fun getPageCount(): Int {
        return data.size
    }

    fun setOnSuggestionClickListener(onSuggestionClickListener: OnSuggestionClickListener) {
        this.onSuggestionClickListener = onSuggestionClickListener
    }

    /**
     * Copies the items into the owned list instead of keeping the caller's list, then redraws all
     * pages.
     */
    fun setData(data: List<Page>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
