/*
 * Shows ContactObj items as small banner cards that the user can toggle as selected. In unfiltered
 * mode the item count is Int.MAX_VALUE and each position maps to cardsList[position % size], so
 * the cards repeat endlessly; in filtered mode each card appears once. A click adds the contact to
 * or removes it from selectedCardsList, tells the registered listener, and rebinds that position.
 * setBanners replaces the list, clears the selection and sets the mode.
 */
package com.talletra.ai._legacy.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.utils.images.CoilImageUtils

class SidekickSmallCardsAdapter(private val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<
    androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private var cardsList: MutableList<ContactObj> = mutableListOf()
    /**
     * Membership is checked with equals, so a contact repeated at many positions in endless mode
     * shows as selected wherever it is bound.
     */
    private val selectedCardsList: MutableList<ContactObj> = mutableListOf()
    private var onItemSelectionChanged: OnItemSelectionChanged? = null
    /**
     * Chooses between the finite and the endlessly repeating item count.
     */
    private var filtered: Boolean = false

    /**
     * Starts ChatViewActivity with the given id under the CONTACT_JID_OR_PUBLIC_TOKEN extra.
     */
    private fun openAIChat(id: String) {
        val intent = Intent(context, ChatViewActivity::class.java)
        intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", id)
        context.startActivity(intent)
    }

    // Unfiltered lists scroll endlessly; positions wrap around the cards
    override fun getItemCount(): Int {
        return if (filtered) cardsList.size else Int.MAX_VALUE
    }

    class SmallCardViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val banner = itemView.findViewById<ImageView>(R.id.sidekick_banner_image)
        val name = itemView.findViewById<TextView>(R.id.sidekick_name)
        val desc = itemView.findViewById<TextView>(R.id.sidekick_desc)
        val gradient = itemView.findViewById<FrameLayout>(R.id.sidekick_gradient)
        val fullGradient = itemView.findViewById<FrameLayout>(R.id.sidekick_full_gradient)
        val selector = itemView.findViewById<ImageView>(R.id.selector)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        holder as SmallCardViewHolder
        // With an empty list the holder is left as it was, which also keeps the modulo below from
        // dividing by zero.
        if (cardsList.size > 0) {
            // With 3 cards and filtered off, position 7 binds cardsList[1], since 7 % 3 is 1.
            val contact = cardsList[position % cardsList.size]
            CoilImageUtils.renderImageWithRoundedCorners(
                context,
                holder.banner,
                contact.avatarPath,
                context.resources.getDimension(R.dimen.image_preview_corner_radius_12)
            )
            holder.name.text = contact.displayableName
            val description = contact.description
            if (description.isNullOrEmpty()) {
                holder.desc.hide()
            } else {
                holder.desc.text = description
                holder.desc.show()
            }
            // Selected cards swap the partial gradient for the full one and show the selector
            // icon.
            if (selectedCardsList.contains(contact)) {
                holder.selector.setImageResource(R.drawable.ic_selector_on_2)
                holder.gradient.hide()
                holder.fullGradient.show()
                holder.selector.show()
            } else {
                holder.gradient.show()
                holder.fullGradient.hide()
                holder.selector.hide()
            }
            // The tag holds the index into cardsList, not the adapter position.
            holder.itemView.tag = position % cardsList.size
            holder.itemView.setOnClickListener {
                // Toggles selection and reports the change to the listener, if one is set.
                if (selectedCardsList.contains(contact)) {
                    selectedCardsList.remove(contact)
                    onItemSelectionChanged?.onUnselected(contact)
                } else {
                    selectedCardsList.add(contact)
                    onItemSelectionChanged?.onSelected(contact)
                }
                // Only this adapter position is rebound; other positions showing the same contact
                // pick up the new state the next time they are bound.
                notifyItemChanged(position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sidekick_small_card, parent, false)

        return SmallCardViewHolder(view)
    }

    /**
     * A null list becomes empty, the selection is cleared on every call, and filtered defaults to
     * false, which gives endless mode.
     */
    fun setBanners(bannersList: List<ContactObj>?, filtered: Boolean = false) {
        if (bannersList == null) {
            this.cardsList = mutableListOf()
        } else {
            this.cardsList = bannersList.toMutableList()
        }
        this.selectedCardsList.clear()
        this.filtered = filtered
    }

    /**
     * Stores the listener that receives onSelected and onUnselected when a card is clicked.
     */
    fun setOnClickListener(onItemSelectionChanged: OnItemSelectionChanged) {
        this.onItemSelectionChanged = onItemSelectionChanged
    }

    interface OnItemSelectionChanged {
        fun onSelected(contactObj: ContactObj)
        fun onUnselected(contactObj: ContactObj)
    }
}
