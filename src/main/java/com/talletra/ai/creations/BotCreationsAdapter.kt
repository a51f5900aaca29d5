/*
 * Shows a list of bot cards in a RecyclerView, each with name, interaction count, description,
 * rounded image and a private badge, or a shimmer placeholder instead when the card's jid matches
 * the adapter's delete-loading id or its editing id. The adapter owns the list and those two ids,
 * and every view holder keeps a reference back to it. The options sheet opened from a card calls
 * back into the adapter. "edit" marks the row as editing and opens BotCreationActivity with the
 * item as JSON. "delete" marks the row as loading, calls the repository in the fragment's
 * lifecycleScope, and on success clears the loading id before replacing the list and telling the
 * owning BotCreationsFragment. setData clears only the editing id, so the loading id has to be
 * cleared by setLoadingState, as the delete path does before setData.
 */
package com.talletra.ai.creations

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.XMPPAction
import com.talletra.ai.bot_creation.BotCreationActivity
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.databinding.BotCreationCardBinding
import com.talletra.ai.utils.images.CoilImageUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.GsonBuilder
import com.talletra.ai.data.models.SidekickDeleteRequest
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch

/**
 * cardList is replaced as a whole by setData, and holders read it directly when building the list
 * left after a delete. The fragment supplies the context, lifecycle scope and fragment manager
 * used by every holder.
 */
class BotCreationsAdapter(
        internal var cardList: List<BotCreationsItem>,
        private val itemClickListener: (String) -> Unit,
        private val fragment: Fragment,
        private val addXMPPAction: (XMPPAction) -> Unit
    ) : RecyclerView.Adapter<BotCreationsAdapter.BotCreationViewHolder>() {

    private var loadingItemId: String? = null // This will track the "more options" loading state (delete process)
    private var editingItemId: String? = null // This will track the edit state separately
    /**
     * Built once per adapter and shared by all holders; the as? cast passes null to the repository
     * when the fragment is not a BaseProximityFragment.
     */
    private val authenticatedSideKickRepo =
            AuthenticatedSideKickRepo(fragment as? BaseProximityFragment)

    /**
     * Each holder gets this adapter and the shared repository so its option callbacks can change
     * the adapter's list and its loading and editing ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BotCreationViewHolder {
        val binding =
                BotCreationCardBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )
        return BotCreationViewHolder(
                binding,
                itemClickListener,
                fragment,
                this,
                authenticatedSideKickRepo,
                addXMPPAction
        )
    }

    /**
     * A row shimmers if its jid equals either tracked id. For example, with loadingItemId "a" and
     * editingItemId "b", rows "a" and "b" both show the shimmer and every other row shows content.
     */
    override fun onBindViewHolder(holder: BotCreationViewHolder, position: Int) {
        val currentItem = cardList[position]
        holder.bind(
                currentItem,
                currentItem.jid == loadingItemId || currentItem.jid == editingItemId
        )
    }

    /**
     * Indexes the list directly, so a position outside 0 until getItemCount throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): BotCreationsItem {
        return cardList[position]
    }

    override fun getItemCount(): Int {
        return cardList.size
    }

    /**
     * loadingItemId is kept across this call, so a row whose delete is still running keeps its
     * shimmer if its jid is still in the new list.
     */
    fun setData(newList: List<BotCreationsItem>) {
        // Keep a copy of the new list
        cardList = newList.toList()
        // Reset editing state when data updates, as the position might shift
        editingItemId = null
        // Force a full refresh of the adapter
        notifyDataSetChanged()

        // Handle empty list case - ensure UI state is consistent
        if (newList.isNotEmpty()) {
            // If there are items, make sure we trigger bind for at least the first visible one
            // This ensures that UI elements are properly updated
            notifyItemChanged(0)
        }
    }

    /**
     * Only the row matching the new id is refreshed here. A row that was editing before keeps its
     * shimmer until it is bound again, for example after setData. Passing null clears the editing
     * id.
     */
    fun setItemAsEditing(itemId: String?) {
        // Set the new editing item ID
        editingItemId = itemId

        // Find position of this specific item and update only that item
        val currentList = cardList
        // indexOfFirst gives -1 when no card has this jid, in which case nothing is redrawn.
        val position = currentList.indexOfFirst { it.jid == itemId }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    /**
     * Only one row can be loading at a time. Both the previous and the new row are refreshed, so
     * moving loading from "a" to "b" redraws both rows. Clearing with setLoadingState("a", false)
     * sets the id to null and notifies row "a" through both branches, which only rebinds it twice.
     * The isEditing argument is not read.
     */
    fun setLoadingState(itemId: String?, isLoading: Boolean, isEditing: Boolean = false) {
        val oldLoadingId = loadingItemId
        // When setting loading to false, explicitly set to null instead of the itemId
        loadingItemId = if (isLoading) itemId else null

        // Find and update the previously loading item
        oldLoadingId?.let { oldId ->
            val position = cardList.indexOfFirst { it.jid == oldId }
            // The previous loading row is redrawn so its shimmer is replaced by content.
            if (position != -1) {
                notifyItemChanged(position)
            }
        }

        // Find and update the new loading item - target specific item only
        itemId?.let { id ->
            val position = cardList.indexOfFirst { it.jid == id }
            // The row for itemId is redrawn with the shimmer when loading starts, or with content
            // when it stops.
            if (position != -1) {
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Holders are reused for different items as the list scrolls, so bind must set every view
     * state each time rather than relying on the view's earlier state.
     */
    class BotCreationViewHolder(
            private val binding: BotCreationCardBinding,
            private val itemClickListener: (String) -> Unit,
            private val fragment: Fragment,
            private val adapter: BotCreationsAdapter,
            private val authenticatedSideKickRepo: AuthenticatedSideKickRepo,
            private val addXMPPAction: (XMPPAction) -> Unit
    ) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(cardItem: BotCreationsItem, isLoading: Boolean = false) {
            // The included shimmer layout's root must be a ShimmerFrameLayout, or this cast throws
            // ClassCastException.
            val shimmerLayout = binding.shimmerLayout.root as ShimmerFrameLayout
            val mainContent = binding.mainContent

            // Toggle visibility between shimmer and content based on loading state
            if (isLoading) {
                // While loading, only the animated shimmer is visible, in place of the main
                // content.
                shimmerLayout.visibility = View.VISIBLE
                shimmerLayout.startShimmer()
                mainContent.visibility = View.GONE

                // Disable clicks while loading
                binding.root.isClickable = false
            } else {
                // The shimmer is stopped as well as hidden so the animation does not keep running
                // for a row that now shows content.
                shimmerLayout.visibility = View.GONE
                shimmerLayout.stopShimmer()
                mainContent.visibility = View.VISIBLE

                // Re-enable clicks
                binding.root.isClickable = true

                // Bind regular content only when not loading
                binding.botName.text = cardItem.displayName
                // The count is shown as its plain decimal digits, for example 1200 becomes "1200".
                binding.interactionCount.text = cardItem.interactionCount.toString()

                // The badge is shown for private bots here and hidden for public ones further
                // down. For any other type it keeps whatever a previous bind left on this reused
                // view.
                if (cardItem.type == BotType.`private`) {
                    binding.privateBlock.show()
                }

                binding.botDescription.text = cardItem.description

                // requireContext throws IllegalStateException if the fragment is not attached when
                // a row is bound.
                val context = fragment.requireContext()

                // Set a unique tag to track which bot this view is for
                binding.botImage.tag = "bot_${cardItem.jid}"

                // The dimension resource is read as whole pixels, then converted to Float because
                // the image helpers take the corner radius as a Float.
                val radiusInPx =
                        context.resources
                                .getDimensionPixelSize(R.dimen.image_preview_corner_radius_7)
                                .toFloat()

                // Load placeholder first
                context.getDrawable(R.drawable.ic_placeholder)?.let {
                    // The placeholder goes in first so a reused view does not keep showing the
                    // previous bot's image while the new URL loads.
                    CoilImageUtils.renderDrawableWithRoundedCorners(
                            context,
                            binding.botImage,
                            it,
                            radiusInPx
                    )
                }

                // Add protection for potential null botImage URL
                if (!cardItem.botImage.isNullOrEmpty()) {
                    // The image from the botImage URL replaces the placeholder once it loads, with
                    // the same corner radius.
                    CoilImageUtils.loadAnimatedImageWithRoundedCorners(
                            context,
                            binding.botImage,
                            cardItem.botImage,
                            radiusInPx
                    )
                } else {
                    // A null or empty URL leaves the rounded placeholder in place.
                    context.getDrawable(R.drawable.ic_placeholder)?.let {
                        CoilImageUtils.renderDrawableWithRoundedCorners(
                                context,
                                binding.botImage,
                                it,
                                radiusInPx
                        )
                    }
                }

                if (cardItem.type == BotType.`public`) {
                    binding.privateBlock.hide()
                }

                if (!isLoading) {
                    // The sheet receives the bound item and its current layoutPosition. Its
                    // callback handles only the "edit" and "delete" strings, and any other option
                    // does nothing here.
                    binding.ivMoreOptions.setOnClickListener { _ ->
                        val bottomSheet =
                                BotCreationsBottomSheetOptions(
                                        cardItem,
                                        layoutPosition,
                                        onOptionSelected = { item, option ->
                                            when (option) {
                                                "edit" -> {
                                                    // The row shimmers before the edit screen opens. Its
                                                    // editing id stays set until setData or another
                                                    // setItemAsEditing call replaces it.
                                                    adapter.setItemAsEditing(item.jid)
                                                    openBotEditScreen(fragment, item)
                                                }
                                                "delete" -> {
                                                    // Setting the loading id before the request rebinds
                                                    // the row as shimmer, which also removes its click
                                                    // listeners while the delete runs.
                                                    adapter.setLoadingState(item.jid, true)

                                                    // The coroutine belongs to the fragment's lifecycle,
                                                    // so it is cancelled when the fragment is destroyed,
                                                    // and the code after the request then does not run.
                                                    fragment.lifecycleScope.launch {
                                                        try {
                                                            // The request carries only the bot's jid. The
                                                            // outcome is decided solely by
                                                            // response.isSuccessful.
                                                            val response =
                                                                    authenticatedSideKickRepo
                                                                            .deleteSidekick(
                                                                                    SidekickDeleteRequest(
                                                                                            item.jid
                                                                                    )
                                                                            )

                                                            // On success the confirmation toast is shown first,
                                                            // then the list and loading state are updated.
                                                            if (response.isSuccessful) {
                                                                Toast.makeText(
                                                                                fragment.context,
                                                                                fragment.context
                                                                                        ?.getString(
                                                                                                R.string
                                                                                                        .success_delete
                                                                                        ),
                                                                                Toast.LENGTH_LONG
                                                                        )
                                                                        .show()

                                                                // Copies the adapter's list as it is when the
                                                                // response arrives, not as it was when the option
                                                                // was tapped, so any setData in between is kept.
                                                                val newList =
                                                                        adapter.cardList
                                                                                .toMutableList()
                                                                // The row is matched by the deleted bot's jid, so it
                                                                // doesn't depend on what this holder is bound to when
                                                                // the response arrives.
                                                                newList.removeAll { it.jid == item.jid }

                                                                // Reset loading state BEFORE updating data to prevent shimmer from
                                                                // showing on wrong item
                                                                adapter.setLoadingState(
                                                                        item.jid,
                                                                        false
                                                                )

                                                                // Update data and update the impressions view in the fragment that
                                                                // owns this adapter
                                                                adapter.setData(newList)

                                                                // Callback to the fragment that contains this adapter
                                                                (fragment as BotCreationsFragment)
                                                                        .updateImpressionsAfterDeletingBot(
                                                                                item.jid
                                                                        )
                                                            } else {
                                                                // Logs the body, the raw error body source and the
                                                                // status code, tagged with the fragment's name.
                                                                SentryLogcatAdapter.e(
                                                                        "BotCreationsFragment",
                                                                        "Error deleting sidekick: ${response.body()}, error: ${response.errorBody()?.source()}, code: ${response.code()}"
                                                                )

                                                                // Reset loading state on API error
                                                                adapter.setLoadingState(
                                                                        item.jid,
                                                                        false
                                                                )

                                                                // After a failed response the row stays in the list
                                                                // and is shown normally again, because the loading
                                                                // id was cleared just above.
                                                                Toast.makeText(
                                                                                fragment.context,
                                                                                fragment.context
                                                                                        ?.getString(
                                                                                                R.string
                                                                                                        .failure_delete
                                                                                        ),
                                                                                Toast.LENGTH_LONG
                                                                        )
                                                                        .show()
                                                            }
                                                        } catch (e: Exception) {
                                                            // Any exception thrown by the request goes through
                                                            // the same steps as an unsuccessful response: log,
                                                            // clear the shimmer, then show the failure toast.
                                                            SentryLogcatAdapter.e(
                                                                    "BotCreationsFragment",
                                                                    "Exception deleting sidekick: ${e.message}"
                                                            )

                                                            // Reset loading state on exception
                                                            adapter.setLoadingState(
                                                                    item.jid,
                                                                    false
                                                            )

                                                            Toast.makeText(
                                                                            fragment.context,
                                                                            fragment.context
                                                                                    ?.getString(
                                                                                            R.string
                                                                                                    .failure_delete
                                                                                    ),
                                                                            Toast.LENGTH_LONG
                                                                    )
                                                                    .show()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                )

                        // The sheet is shown through the fragment's parentFragmentManager under a
                        // fixed tag.
                        bottomSheet.show(fragment.parentFragmentManager, "BotCreationsBottomSheetOptions")
                    }

                    // Tapping the card itself passes the bot's jid to the adapter's click
                    // callback.
                    binding.root.setOnClickListener { itemClickListener(cardItem.jid) }
                } else {
                    // Disable all click listeners while in loading state
                    binding.ivMoreOptions.setOnClickListener(null)
                    binding.root.setOnClickListener(null)
                }
            }
        }

        /**
         * Builds the intent for BotCreationActivity in edit mode. The item is serialised with Gson
         * set to excludeFieldsWithoutExposeAnnotation.
         */
        private fun openBotEditScreen(fragment: Fragment, cardItem: BotCreationsItem) {
            val intent = Intent(fragment.requireContext(), BotCreationActivity::class.java)
            intent.putExtra("edit", true)
            // Convert the complete card item to JSON for passing to the edit screen
            val gson =
                    GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create()
            // Only BotCreationsItem fields marked @Expose end up in this JSON. A field without the
            // annotation is missing on the edit screen.
            val botDetailsJson = gson.toJson(cardItem)
            // BotCreationActivity receives three extras: the "edit" flag, the item JSON, and
            // "visibility". The last is the BotType constant name (e.g. "private"), or null when
            // type is null.
            intent.putExtra("botDetails", botDetailsJson)
            // Add visibility info
            intent.putExtra("visibility", cardItem.type?.name)
            // Started from the fragment. The row's editing shimmer is not cleared when the edit
            // screen returns; that takes a later setData or setItemAsEditing.
            fragment.startActivity(intent)
        }
    }
}
