package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai.explore.data.models.ExploreSidekickItem
import com.talletra.ai.explore.data.models.ExploreSuggestedPrompt
import com.talletra.ai.utils.images.CoilImageUtils

import java.net.URLEncoder

class ExploreBotsAdapter(
    private val onBotClicked: ((item: ExploreSidekickItem, position: Int) -> Unit)? = null,
    private val activity: FragmentActivity?
) : RecyclerView.Adapter<ExploreBotsAdapter.BotViewHolder>() {

    private var bots = ArrayList<ExploreSidekickItem>()

    class BotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageWrapper: FrameLayout = itemView.findViewById(R.id.bot_image_wrapper)
        val imageView: ImageView = itemView.findViewById(R.id.bot_image)
        val interactionCount: TextView = itemView.findViewById(R.id.interaction_count)
        val configType: ImageView = itemView.findViewById(R.id.bot_type)

        val botName: TextView = itemView.findViewById(R.id.bot_name)
        val botDescription: TextView = itemView.findViewById(R.id.bot_description)

        init {
            // Rounded corners
            val displayParams = itemView.resources
            val radius = displayParams.getDimension(R.dimen.explore_image_round_corner_radius)
            CoilImageUtils.applyRoundedCornersToImageView(imageView, radius)
        }

        // The ID is URL-encoded so characters such as "/" become "%2F" and cannot change the path.
        private fun resizedUrl(imgId: String): String {
            // The image URL is built from the generated image ID
            val resizedUrl = "https://images.example/" + URLEncoder.encode(imgId, "UTF-8") + ".jpg"
            return resizedUrl
        }

        private fun setupConfigType(bot: ExploreSidekickItem) {
            // Any other value, including null, gets the chat icon.
            val configIcon = if (bot.configType == "image") {
                configType.resources.getDrawable(R.drawable.ic_explore_image_icon)
            } else {
                configType.resources.getDrawable(R.drawable.ic_explore_chat_icon)
            }
            configType.setImageDrawable(configIcon)

            // Show the icon
            configType.show()
        }

        // The ratio string is built from pixel sizes, for example 300 and 400 give "300:400".
        private fun setupDimensionRatio(bot: ExploreSidekickItem) {
            val imageDimensionRatio = itemView.resources.getDimensionPixelSize(R.dimen.explore_bot_portrait_width)
                .toString() + ":" +
                    itemView.resources.getDimensionPixelSize(R.dimen.explore_bot_portrait_height)
            (imageWrapper.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                imageDimensionRatio

            // The layout params were changed in place, so a new layout pass is requested to apply
            // the ratio.
            imageWrapper.requestLayout()
        }

        private fun setupTextContent(bot: ExploreSidekickItem) {
            // Set the bot name
            botName.text = bot.displayName ?: ""
            // Set the bot subtitle
            botDescription.text = bot.subtitle ?: ""
            // Populate the interaction count
            interactionCount.text = NumberFormatter.formatInteractionCount(bot.interactionCount)
        }

        /**
         * Binds the bot's image, text content and config type icon to this holder.
         */
        fun bind(bot: ExploreSidekickItem) {
            // Set the scale of the image
            setupDimensionRatio(bot)
            // Bind and set image url for image
            setupImage(bot)
            // Setup text content
            setupTextContent(bot)
            // Setup config type (icon)
            setupConfigType(bot)
        }

        // The placeholder is drawn first so a recycled view does not show the previous bot's image
        // while the load runs. Sources are tried in order: the first generated image (image bots
        // only), then `chatPhoto`, then `fullSizeAvatarUrl`, then the placeholder again.
        fun setupImage(bot: ExploreSidekickItem) {
            // The radius for rounding the corners
            val radius = itemView.resources.getDimension(R.dimen.explore_image_round_corner_radius)
            // The context for loading images
            val context = itemView.context
            val imageTagValue = bot.bareJid ?: ""
            imageView.tag = imageTagValue
            val placeholder = context.getDrawable(R.drawable.character_avatar_placeholder)
            if (placeholder != null) {
                CoilImageUtils.renderDrawableWithRoundedCorners(context, imageView, placeholder, radius)
            }

            // If the explore bot item is an "Image Sidekick" attempt to use the default generated image
            val isImageBot = bot.configType == "image"
            if (isImageBot && !bot.suggestedPrompts.isNullOrEmpty()) {
                val generatedImage = bot.suggestedPrompts!![0]
                val finalImage = generatedImage.generatedImageId?.let { resizedUrl(it) }
                // Load the image using the asynchronous image loader
                CoilImageUtils.loadAnimatedImageWithRoundedCorners(
                    context,
                    imageView,
                    finalImage,
                    radius,
                )
                return
            }

            // Attempt to get the chat photo
            val chatPhotoUrl = bot.chatPhoto
            if (!chatPhotoUrl.isNullOrEmpty()) {
                // Load the image using the asynchronous image loader
                CoilImageUtils.loadAnimatedImageWithRoundedCorners(
                    context,
                    imageView,
                    chatPhotoUrl,
                    radius,
                )
                return
            }

            // Try the full size avatar URL then
            val avatarUrl = bot.fullSizeAvatarUrl
            if (!avatarUrl.isNullOrEmpty()) {
                // Load the image using the asynchronous image loader
                CoilImageUtils.loadAnimatedImageWithRoundedCorners(
                    context,
                    imageView,
                    avatarUrl,
                    radius,
                )
            } else {
                // Fall back to the drawable if no valid URL is returned
                val placeholder = context.getDrawable(R.drawable.character_avatar_placeholder)
                if (placeholder != null) {
                    CoilImageUtils.renderDrawableWithRoundedCorners(context, imageView, placeholder, radius)
                }
            }
        }
    }

    // DiffUtil callback comparing explore bot items
    class ExploreBotsDiffCallback(
        private val oldList: List<ExploreSidekickItem>,
        private val newList: List<ExploreSidekickItem>
    ) : DiffUtil.Callback() {

        // Whether the old and new lists differed in size when the callback was created
        val hasSizeMismatch: Boolean = oldList.size != newList.size

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * `bareJid` decides identity when both items have one; otherwise `publicToken` is used
         * when both have one. Items with neither are never the same, so DiffUtil treats them as a
         * removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldBot = oldList[oldItemPosition]
            val newBot = newList[newItemPosition]

            // Use unique identifiers to determine if items are the same
            return when {
                oldBot.bareJid != null && newBot.bareJid != null -> oldBot.bareJid == newBot.bareJid
                oldBot.publicToken != null && newBot.publicToken != null -> oldBot.publicToken == newBot.publicToken
                else -> false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldBot = oldList[oldItemPosition]
            val newBot = newList[newItemPosition]

            // Check if all relevant content is the same
            return oldBot.bareJid == newBot.bareJid &&
                    oldBot.displayName == newBot.displayName &&
                    oldBot.subtitle == newBot.subtitle &&
                    areImageUrlsEqual(oldBot, newBot)
        }

        /**
         * A change with no flag set, such as a differing `bareJid` on items matched by
         * `publicToken`, returns null. The holder then gets an empty payload list and a full bind.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldBot = oldList[oldItemPosition]
            val newBot = newList[newItemPosition]

            // Return specific payload for partial updates
            val payload = Bundle()
            if (oldBot.displayName != newBot.displayName) {
                payload.putBoolean("name_changed", true)
            }
            if (oldBot.subtitle != newBot.subtitle) {
                payload.putBoolean("description_changed", true)
            }
            if (!areImageUrlsEqual(oldBot, newBot)) {
                payload.putBoolean("image_changed", true)
            }
            
            return if (payload.isEmpty) null else payload
        }
        
        private fun areImageUrlsEqual(oldBot: ExploreSidekickItem, newBot: ExploreSidekickItem): Boolean {
            // Both the avatar URL and the first generated image ID must match
            return oldBot.fullSizeAvatarUrl == newBot.fullSizeAvatarUrl &&
                    oldBot.suggestedPrompts?.firstOrNull()?.generatedImageId ==
                    newBot.suggestedPrompts?.firstOrNull()?.generatedImageId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BotViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.explore_bot_item, parent, false)
        return BotViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BotViewHolder, position: Int) {
        val bot = bots[position]
        holder.bind(bot)
        
        // Set the JID as a tag for identification
        bot.bareJid?.let { jid ->
            holder.itemView.tag = jid
        }

        // Items never span the full width; each takes half the screen width
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = false
            // The width is recomputed on every bind, for example 1080 / 2 = 540 px on a 1080 px
            // wide screen.
            layoutParams.width = holder.itemView.resources.displayMetrics.widthPixels / 2
        }
        holder.itemView.requestLayout()

        // Accept click events from the outside world
        holder.itemView.setOnClickListener {
            onBotClicked?.invoke(bot, position)
        }
    }

    override fun onBindViewHolder(holder: BotViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // Full bind
            onBindViewHolder(holder, position)
        } else {
            // Partial bind - only update what changed
            val payload = payloads[0] as Bundle
            val bot = bots[position]
            
            if (payload.getBoolean("name_changed", false)) {
                holder.botName.text = bot.displayName ?: ""
            }
            
            if (payload.getBoolean("description_changed", false)) {
                holder.botDescription.text = bot.subtitle ?: ""
            }
            
            if (payload.getBoolean("image_changed", false)) {
                // Only reload image if URL changed
                holder.setupImage(bot)
            }
            
            // Set up click listener (always needed)
            holder.itemView.setOnClickListener {
                onBotClicked?.invoke(bot, position)
            }
        }
    }

    /**
     * Out-of-range positions, such as -1 from RecyclerView.NO_POSITION, return null instead of
     * throwing.
     */
    fun getBotAtPosition(position: Int): ExploreSidekickItem? {
        return if (position >= 0 && position < bots.size) bots[position] else null
    }

    override fun getItemCount() = bots.size

    /**
     * The diff is computed before `bots` is cleared, because the callback holds the live `bots`
     * list as its old list. The input is copied so later changes to the caller's list never reach
     * the adapter.
     */
    fun updateBots(newBots: List<ExploreSidekickItem>) {
        val safeBotsList = ArrayList(newBots)
        val diffCallback = ExploreBotsDiffCallback(bots, safeBotsList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        
        // Update our internal list
        bots.clear()
        bots.addAll(safeBotsList)
        
        // If the list sizes differ, fall back to notifyDataSetChanged
        if (diffCallback.hasSizeMismatch) {
            notifyDataSetChanged()
        } else {
            // Apply updates normally when there's no size mismatch
            diffResult.dispatchUpdatesTo(this)
        }
    }


    /**
     * Utility class to format interaction counts
     */
    object NumberFormatter {
        /**
         * Use math to transform a number into something that we can represent with smaller
         * resolution.
         *
         * Examples:
         * - 761282 => 761.3k
         * - 17282372 => 17.3m
         */
        fun formatInteractionCount(count: Int?): String {
            // Null counts as zero, and values below 1,000 (including negatives) are shown as they
            // are, e.g. 999 gives "999".
            if (count == null) return "0"
            if (count < 1_000) return count.toString()
            if (count < 1_000_000) {
                val k = count / 1_000.0
                // Uses the default locale, so the decimal separator may be a comma. For example,
                // 1500 gives "1.5k".
                return String.format("%.1fk", k)
            }
            val m = count / 1_000_000.0
            // For example, 2,500,000 gives "2.5m".
            return String.format("%.1fm", m)
        }
    }
}
