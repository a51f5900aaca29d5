/*
 * Shows suggested-prompt images in a RecyclerView list, and a tap on any item runs the single
 * onClick callback without passing the item. Each bind first draws a rounded placeholder. When the
 * item has a generated image id, it then loads an animated image from a resized URL over the
 * placeholder, using the same corner radius. DiffCallback treats items with equal image ids as the
 * same entry and redraws them only when the whole data objects differ.
 */
package com.talletra.ai.bot_creation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R
import com.talletra.ai.bot_creation.data_items.SuggestedPromptData
import com.talletra.ai.databinding.ItemCarouselImageBinding
import com.talletra.ai.utils.images.CoilImageUtils
import java.net.URLEncoder
import kotlin.math.ceil

/*Adapter class for showing the generated images for suggested prompts*/
class ImageCarouselAdapter(
    private val onClick: () -> Unit
) : ListAdapter<SuggestedPromptData, ImageCarouselAdapter.ViewHolder>(DiffCallback()) {

    // ViewHolder acts a container for our UI views
    inner class ViewHolder(private val binding: ItemCarouselImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is set once per holder, so it survives rebinding, but callers cannot tell
         * which position was tapped.
         */
        init {
            binding.root.setOnClickListener {
                onClick.invoke()
            }
        }

        // Builds a resized image URL; retina scales the requested size by 3
        private fun resizedUrl(imgId: String, width: Double, height: Double, retina: Boolean): String {
            // For example, a 120 by 160 request with retina true becomes w_360 and h_480, and ceil
            // rounds fractional sizes up before the Int conversion.
            val scale = if (retina) 3.0 else 1.0
            // The id is URL-encoded so that characters such as spaces or slashes cannot break the
            // path.
            return "https://cdn.app.example/" + URLEncoder.encode(imgId, "UTF-8") +
                ".jpg?x-oss-process=image/resize,w_" + ceil(width * scale).toInt() +
                ",h_" + ceil(height * scale).toInt() + ",m_lfit"
        }

        fun bind(item: SuggestedPromptData) {
            val imageView = binding.carouselImage
            val ctx = imageView.context
            val radius = ctx.resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
            // A null id still produces a tag, carousel_null.
            imageView.tag = "carousel_${item.generatedImageId}"
            ctx.getDrawable(
                R.drawable.ic_placeholder
            )?.let {
                CoilImageUtils.renderDrawableWithRoundedCorners(
                    ctx,
                    imageView,
                    it, radius
                )
            }
            // Without an id, only the placeholder stays, and a recycled view has already been
            // reset to that placeholder above.
            item.generatedImageId?.let {
                val finalUrl =
                    resizedUrl(
                        imgId = it.toString(),
                        width = 120.0,
                        height = 160.0,
                        retina = true
                    )
                CoilImageUtils.loadAnimatedImageWithRoundedCorners(ctx, imageView, finalUrl, radius)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Use ViewBinding to inflate the item layout
        val binding =
            ItemCarouselImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the item at the current position and bind it to the ViewHolder
        holder.bind(getItem(position))
    }

    class DiffCallback : DiffUtil.ItemCallback<SuggestedPromptData>() {
        override fun areItemsTheSame(
            oldItem: SuggestedPromptData,
            newItem: SuggestedPromptData
        ): Boolean {
            // Two items whose ids are both null count as the same item.
            return oldItem.generatedImageId == newItem.generatedImageId
        }

        override fun areContentsTheSame(
            oldItem: SuggestedPromptData,
            newItem: SuggestedPromptData
        ): Boolean {
            return oldItem == newItem
        }

    }
}
