/*
 * Binds a list of recommended image generators to bot cards in a RecyclerView, and sends a click
 * on a card or on its image carousel to one callback with that card's item. ListAdapter diffs
 * submitted lists by item jid. Each ViewHolder keeps its own ImageCarouselAdapter, and bind()
 * resets the name, avatar, type icon, count, mature badge and carousel on every call. This reset
 * matters because holders are recycled between items.
 */
package com.talletra.ai.bot_creation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai.bot_creation.data_items.RecommendedImageGeneratorsItem
import com.talletra.ai.bot_creation.data_items.SidekickConfigType
import com.talletra.ai.databinding.SearchBotCardBinding
import com.talletra.ai.utils.images.CoilImageUtils

/**
 * onItemClick receives the item at the clicked card's current adapter position, looked up when the
 * click happens rather than when the card was bound.
 */
class ImageGeneratorAdapter(
    private val onItemClick: (RecommendedImageGeneratorsItem) -> Unit
) : ListAdapter<RecommendedImageGeneratorsItem, ImageGeneratorAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Two items count as the same card when their jid matches, and the card is rebound only when
     * the items are not equal.
     */
    class DiffCallback : DiffUtil.ItemCallback<RecommendedImageGeneratorsItem>() {
        override fun areItemsTheSame(
            oldItem: RecommendedImageGeneratorsItem,
            newItem: RecommendedImageGeneratorsItem
        ): Boolean {
            // A jid change makes DiffUtil treat the entry as a removal plus an insertion rather
            // than an update.
            return oldItem.jid == newItem.jid
        }

        override fun areContentsTheSame(
            oldItem: RecommendedImageGeneratorsItem,
            newItem: RecommendedImageGeneratorsItem
        ): Boolean {
            // Relies on the item type's equals, so any field it leaves out will not trigger a
            // rebind.
            return oldItem == newItem
        }
    }

    /**
     * Inner so that click handlers can reach the outer adapter's getItem and onItemClick.
     */
    inner class ViewHolder(private val binding: SearchBotCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        /**
         * A tap on any carousel image reports the whole generator card, not the tapped prompt.
         */
        val imageAdapter = ImageCarouselAdapter {
            // NO_POSITION comes up while the holder is being removed or re-laid out, and calling
            // getItem with it would throw.
            adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                onItemClick(getItem(position))
            }
        }

        /**
         * Listeners and the carousel adapter are set once per holder here and not in bind(), so
         * rebinding never stacks listeners.
         */
        init {
            binding.root.setOnClickListener {
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                    onItemClick(getItem(position))
                }
            }
            
            binding.imageCarousel.apply {
                adapter = imageAdapter
                // Tells the carousel that its size does not depend on its adapter contents.
                setHasFixedSize(true)
            }
        }

        fun bind(item: RecommendedImageGeneratorsItem) {
            // Set name and description
            binding.botNameText.text = item.displayName
            binding.botDescriptionText.text = item.subtitle

            // The root is tagged with the bare jid, and the avatar view below is tagged with the
            // prefixed form.
            binding.root.tag = item.jid

            // Load avatar image
            val context = binding.avatarImage.context
            // Resolved on each bind from the dimension resource and passed as a float to both
            // image helpers.
            val radiusPx = context.resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_10).toFloat()
            
            // Tag the avatar view with the generator id
            binding.avatarImage.tag = CARD_TAG_PREFIX + item.jid
            
            // Load default avatar first
            context.getDrawable(R.drawable.ic_channel_avatar)?.let { defaultDrawable ->
                CoilImageUtils.renderDrawableWithRoundedCorners(
                    context = context,
                    imageView = binding.avatarImage,
                    drawable = defaultDrawable,
                    radius = radiusPx
                )
            }
            
            // Load actual avatar if available
            if (item.fullSizeAvatarUrl != null) {
                // The default drawable drawn just above stays visible until this URL load replaces
                // it.
                CoilImageUtils.loadAnimatedImageWithRoundedCorners(
                    context = context,
                    imageView = binding.avatarImage,
                    url = item.fullSizeAvatarUrl,
                    cornerRadius = radiusPx
                )
            } else {
                context.getDrawable(R.drawable.ic_channel_avatar)?.let { defaultDrawable ->
                    CoilImageUtils.renderDrawableWithRoundedCorners(
                        context = context,
                        imageView = binding.avatarImage,
                        drawable = defaultDrawable,
                        radius = radiusPx
                    )
                }
            }
            
            // Set config type icon
            val configType = item.configType?.let { SidekickConfigType.fromString(it) }
            // Made visible first, because a recycled holder may still carry the hidden state from
            // an item with an unknown type.
            binding.botTypeIcon.show()
            when (configType) {
                SidekickConfigType.IMAGE -> binding.botTypeIcon.setImageResource(R.drawable.image_bot_type)
                SidekickConfigType.CHARACTER -> binding.botTypeIcon.setImageResource(R.drawable.character_type)
                SidekickConfigType.FACE_SWAP -> binding.botTypeIcon.setImageResource(R.drawable.face_swaps_type)
                else -> binding.botTypeIcon.hide()
            }

            // Set interaction count
            binding.interactionCount.text = item.interactionCount.toString()
            
            // Show/hide mature badge
            if (item.isNsfw == true) {
                // Explicit show or hide on each bind, since a null isNsfw must clear a badge left
                // by a recycled item.
                binding.matureBadge.show()
            } else {
                binding.matureBadge.hide()
            }
            
            // Show carousel only for IMAGE type bots with prompts
            if (configType == SidekickConfigType.IMAGE && item.suggestedPrompts != null) {
                // The carousel appears only when the type parses to IMAGE and prompts are
                // non-null, so a CHARACTER item with prompts still hides it.
                binding.imageCarousel.visibility = View.VISIBLE
                imageAdapter.submitList(item.suggestedPrompts)
            } else {
                // Only the visibility changes, and the carousel keeps whatever list it was last
                // given.
                binding.imageCarousel.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SearchBotCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Public accessor for getItem, which ListAdapter exposes only to subclasses.
     */
    fun getItemAtPosition(position: Int): RecommendedImageGeneratorsItem {
        return getItem(position)
    }

    companion object {
        /**
         * Gives "generator_" plus jid as the avatar tag, for example "generator_42" for jid 42.
         */
        private const val CARD_TAG_PREFIX = "generator_"
    }
}
