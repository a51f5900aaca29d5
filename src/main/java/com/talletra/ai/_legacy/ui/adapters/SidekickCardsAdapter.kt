/*
 * Binds a list of SidekickUserObj into a RecyclerView, with one layout for the adapter's whole
 * life chosen by the tab type passed at construction: IMAGE_GEN gives image cards showing the
 * first gallery image, any other tab gives rows with avatar, description and chat count. setCards
 * supplies the list that onBindViewHolder reads by position, and every bound view forwards its
 * item to the listener set through setOnItemClickedListener. Card images load asynchronously, and
 * their callbacks compare the view's tag with the bound position so that a recycled holder is not
 * updated with a stale result.
 */
package com.talletra.ai._legacy.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.SidekickUserObj
import com.talletra.ai._legacy.extensions.formatWithCommas
import com.talletra.ai._legacy.ui.adapters.SidekickTypedItemsAdapter.AgentsTab
import com.talletra.ai._legacy.utils.Util
import com.talletra.ai.utils.images.CoilImageUtils

/**
 * The tab type is fixed at construction, so every holder this adapter creates is the same class
 * and the viewType argument is never consulted.
 */
class SidekickCardsAdapter(
    val context: Context,
    private val currentSidekickTabType: AgentsTab = AgentsTab.IMAGE_GEN
) : androidx.recyclerview.widget.RecyclerView.Adapter<
    androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Only replaced as a whole by setCards; the adapter itself never adds or removes entries.
     */
    private var cardsList: MutableList<SidekickUserObj> = mutableListOf()
    /**
     * While null, clicks on items do nothing because the call is made through a safe call.
     */
    private var onItemClickedListener: OnItemClickedListener? = null

    override fun getItemCount(): Int {
        return cardsList.size
    }

    /**
     * Holder for the image card layout; gradient and stub are shown alternately depending on
     * whether the gallery image loaded.
     */
    class SidekickCardViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<ImageView>(R.id.user_avatar)
        val name = itemView.findViewById<TextView>(R.id.user_name)
        val gradient = itemView.findViewById<View>(R.id.sidekick_gradient)
        val stub = itemView.findViewById<View>(R.id.sidekick_stub)
        val interactions = itemView.findViewById<TextView>(R.id.interactions_text)
    }

    class SidekickRowViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<ImageView>(R.id.user_avatar)
        val name = itemView.findViewById<TextView>(R.id.user_name)
        val description = itemView.findViewById<TextView>(R.id.description_text)
        val interactions = itemView.findViewById<TextView>(R.id.sidekick_interactions)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val card = cardsList[position]
        if (holder is SidekickCardViewHolder) {
            val gallery = card.config.gallery
            // Takes the image branch only when the list exists and its first element is non-null,
            // so a gallery of listOf(null) falls to the else branch.
            if (gallery?.isNotEmpty() == true && gallery.getOrNull(0) != null) {
                holder.avatar.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.avatar.visibility = View.VISIBLE

                val imageUrl = gallery[0]
                val imgRadius = context.resources.getDimension(R.dimen.user_avatar_corner_radius)

                // Set before the request is queued so the callbacks can tell whether this holder
                // still shows the same item: if the holder is rebound to position 7 before
                // position 3's image arrives, the tag is 7 and the callback for 3 changes nothing.
                holder.itemView.tag = position
                // A new ImageLoader is built on every bind of a card that has a gallery image.
                val imageLoader = ImageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .target(
                        onSuccess = { result ->
                            if (holder.itemView.tag == position) {
                                // On success the overlay, name and chat count are revealed and the
                                // placeholder stub is hidden.
                                holder.avatar.setImageDrawable(result.asDrawable(context.resources))
                                holder.gradient.visibility = View.VISIBLE
                                holder.stub.visibility = View.GONE
                                holder.name.visibility = View.VISIBLE
                                holder.interactions.visibility = View.VISIBLE
                            }
                        },
                        onError = {
                            // Only hide the card content if the holder still shows the same position
                            if (holder.itemView.tag == position) {
                                holder.gradient.visibility = View.GONE
                                holder.stub.visibility = View.VISIBLE
                                holder.name.visibility = View.GONE
                                holder.interactions.visibility = View.GONE
                            }
                        }
                    ).transformations(RoundedCornersTransformation(imgRadius))
                    .crossfade(true).build()
                // Queues the load and returns at once; the views change later in the callbacks
                // above.
                imageLoader.enqueue(request)
            } else {
                // Only the drawable is cleared here; gradient, stub, name and interactions
                // visibility stay as a previous bind of this holder left them.
                holder.avatar.setImageDrawable(null)
            }

            holder.name.text = card.displayName
            // Puts the bot icon at the end (right) of the name text.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_small_image_bot_icon), null)
            // Fills the n_chats string resource with the interaction count as produced by
            // formatWithCommas.
            holder.interactions.text = context.getString(R.string.n_chats, card.interactionCount.formatWithCommas())
        } else if (holder is SidekickRowViewHolder) {
            // Avatar fallback order is small avatar, then full avatar, then the contact's medium
            // placeholder; with a null contact the placeholder call yields null and the image is
            // cleared.
            val contact = card.cachedSidekickContact
            val smallAvatar = contact?.smallAvatar
            if (smallAvatar != null) {
                CoilImageUtils.renderBitmapWithRoundedCorners(
                    context,
                    holder.avatar,
                    smallAvatar,
                    context.resources.getDimension(R.dimen.user_avatar_corner_radius)
                )
            } else {
                val fullAvatar = contact?.fullAvatar
                if (fullAvatar != null) {
                    CoilImageUtils.renderBitmapWithRoundedCorners(
                        context,
                        holder.avatar,
                        fullAvatar,
                        context.resources.getDimension(R.dimen.user_avatar_corner_radius)
                    )
                } else {
                    holder.avatar.setImageBitmap(contact?.getMediumPlaceholderAvatar(context, holder.avatar))
                }
            }
            holder.name.text = card.displayName
            // Shows an empty description when the contact or its description is null.
            holder.description.text = contact?.description ?: ""
            holder.interactions.text = context.getString(R.string.n_chats, card.interactionCount.formatWithCommas())
            // Lifts the description by 1 dp, converted to pixels.
            holder.description.translationY = -Util.dpToPx(1).toFloat()
        }
        // Runs for both holder types and rewrites the same tag set before the image request, so
        // the image callbacks still compare against this position.
        holder.itemView.tag = position
        // The lambda captures the card bound at this moment, so a click reports the item the view
        // currently shows.
        holder.itemView.setOnClickListener { onItemClickedListener?.onItemClicked(card) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Layout choice follows the tab type and must stay in step with the holder class picked
        // below, since each holder looks up view ids that exist only in its own layout.
        val view = if (currentSidekickTabType == AgentsTab.IMAGE_GEN) {
            LayoutInflater.from(context).inflate(R.layout.sidekick_card, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.sidekick_row, parent, false)
        }
        return if (currentSidekickTabType == AgentsTab.IMAGE_GEN) SidekickCardViewHolder(view) else SidekickRowViewHolder(view)
    }

    /**
     * A null argument leaves the current list untouched; a non-null one is copied into a new
     * mutable list, so later changes to the caller's list do not reach the adapter.
     */
    fun setCards(setCards: List<SidekickUserObj>?) {
        setCards?.run {
            this@SidekickCardsAdapter.cardsList = this.toMutableList()
        } ?: return
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener?) {
        this.onItemClickedListener = onItemClickedListener
    }

    interface OnItemClickedListener {
        fun onItemClicked(item: SidekickUserObj)
    }
}
