/*
 * Shows sidekick users as a horizontally looping banner carousel in a RecyclerView. setBanners
 * stores a copy of the list, and getItemCount reports an effectively endless count so that
 * onBindViewHolder can wrap each adapter position onto a real banner with a modulo.
 * onCreateViewHolder sizes the banner image from the screen width. onBindViewHolder then loads the
 * cover with Coil, switching the overlay views on success or error, and picks an avatar image.
 * Clicks pass the bound item to the listener given through setOnItemClickedListener.
 */
package com.talletra.ai._legacy.ui.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.SidekickUserObj
import com.talletra.ai._legacy.extensions.formatWithCommas
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.invisible
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai.utils.images.CoilImageUtils

import unnamed.getDimensionPixelSize
import unnamed.screenWidth

class SidekickBannersAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by setBanners and read by onBindViewHolder.
     */
    private var bannersList = ArrayList<SidekickUserObj>()
    private var onItemClickedListener: SidekickCardsAdapter.OnItemClickedListener? = null


    fun setBanners(bannersList : List<SidekickUserObj>?) {
        // A null list keeps the banners already held.
        if (bannersList == null) return

        // Copies the list, so later changes to the caller's list do not reach the adapter.
        this.bannersList = ArrayList(bannersList)
    }

    override fun getItemCount(): Int {
        if (bannersList.size == 0) return 0
        // Int.MAX_VALUE lets the user scroll almost without end. Returning 0 for an empty list
        // keeps the modulo in onBindViewHolder from running with a zero size.
        return Int.MAX_VALUE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sidekick_banner, parent, false)

        val bannerImg = view.findViewById<View>(R.id.sidekick_banner_image)
        // The context must be an Activity, or this cast throws. The width is the screen width
        // minus the margin on both sides, for example 1080 - 2 × 48 = 984 px. The height comes
        // from banner_height.
        val bannerImg_params = ConstraintLayout.LayoutParams(screenWidth(context as Activity) - getDimensionPixelSize(context, R.dimen.banner_horizontal_margin)*2, getDimensionPixelSize(context, R.dimen.banner_height))

        bannerImg.layoutParams = bannerImg_params

        return SidekickBannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SidekickBannerViewHolder

        // This tests the raw adapter position, not the wrapped index. With 3 banners, position 3
        // shows banner 0 again but gets the normal padding.
        if (position == 0) {
            // The first item gets a doubled start padding
            holder.itemView.setPadding(
                (getDimensionPixelSize(context, R.dimen.banner_horizontal_padding) * 2), getDimensionPixelSize(context, R.dimen.banner_top_padding),getDimensionPixelSize(context, R.dimen.banner_horizontal_padding), 0
            )
        }else{
            holder.itemView.setPadding(
                getDimensionPixelSize(context, R.dimen.banner_horizontal_padding), getDimensionPixelSize(context, R.dimen.banner_top_padding),getDimensionPixelSize(context, R.dimen.banner_horizontal_padding), 0
            )
        }

        if (bannersList.size > 0) {
            // Maps the endless position onto the list. With 3 banners, position 7 gives 7 % 3 = 1.
            val position = position % bannersList.size
            val item = bannersList[position]
            var coverPhoto = item.config.coverPhoto
            // A recycled holder drops the load it started for its earlier banner, so a late
            // answer can't change this one.
            holder.coverLoad?.dispose()
            if (coverPhoto != null) {
                val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius)
                holder.banner.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.banner.visibility = View.VISIBLE

                // A new loader is built on each bind. Its Disposable is kept on the holder so the
                // next bind can cancel the request.
                val imageLoader = ImageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(coverPhoto)
                    .transformations(RoundedCornersTransformation(cornerRadius.toFloat()))
                    .crossfade(true)
                    .target(
                        onSuccess = { result ->
                            holder.banner.setImageDrawable(result.asDrawable(context.resources))
                            holder.gradient.show()
                            holder.stub.hide()
                            holder.avatar.show()
                            holder.name.show()
                            holder.interactions.show()
                        },
                        onError = {
                            holder.avatar.invisible()
                            holder.name.hide()
                            holder.interactions.hide()
                            holder.gradient.hide()
                            holder.stub.show()
                        }
                    )
                    .build()
                holder.coverLoad = imageLoader.enqueue(request)
            } else {
                // No cover: the holder shows no earlier banner's image, as a new holder does.
                holder.banner.setImageDrawable(null)
                holder.gradient.show()
                holder.stub.hide()
            }

            val avatar = item.config.coverPhoto
            val cornerRadius10 = context.resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_10)
            // The avatar source is chosen in order: the cover photo if it is non-empty, else
            // gallery[1] when the gallery has at least two entries, else gallery[0], else cleared.
            // For example, no cover and a 3-entry gallery gives gallery[1].
            if (avatar != null && avatar.isNotEmpty()) {
                CoilImageUtils.renderImageWithRoundedCorners(context, holder.avatar, item.config.coverPhoto, cornerRadius10.toFloat())
            } else {
                if (item.config.gallery.size > 1) {
                    CoilImageUtils.renderImageWithRoundedCorners(context, holder.avatar, item.config.gallery[1], cornerRadius10.toFloat())
                } else if (item.config.gallery.size > 0) {
                    CoilImageUtils.renderImageWithRoundedCorners(context, holder.avatar, item.config.gallery[0], cornerRadius10.toFloat())
                } else {
                    holder.avatar.setImageDrawable(null)
                }
            }

            holder.name.text = item.displayName

            // interactionCount is cut to an Int before commas are added, then filled into the
            // n_chats string.
            holder.interactions.text = context.getString(R.string.n_chats, formatWithCommas(item.interactionCount.toInt()))

            // These views are shown right away on every bind, which undoes hiding left over from a
            // recycled holder's earlier error.
            holder.avatar.show()
            holder.name.show()
            holder.interactions.show()

            // The tag holds the wrapped list index, not the adapter position.
            holder.itemView.tag = position
            // The item is captured at bind time. The listener is read at click time, so a listener
            // set later still applies to views already bound.
            holder.itemView.setOnClickListener {
                onItemClickedListener?.onItemClicked(item)
            }
        }
    }

    /**
     * Caches the views found in the sidekick_banner layout. coverLoad holds this holder's current
     * cover request so a rebind can dispose of it.
     */
    class SidekickBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: ImageView = itemView.findViewById(R.id.sidekick_banner_image)
        val avatar: ImageView = itemView.findViewById(R.id.sidekick_avatar_image)
        val name: TextView = itemView.findViewById(R.id.sidekick_name)
        val gradient: View = itemView.findViewById(R.id.sidekick_gradient)
        val stub: View = itemView.findViewById(R.id.sidekick_stub)
        val interactions: TextView = itemView.findViewById(R.id.sidekick_interactions)
        var coverLoad: Disposable? = null
    }

    /**
     * Passing null removes the listener, and clicks then do nothing.
     */
    fun setOnItemClickedListener(onItemClickedListener: SidekickCardsAdapter.OnItemClickedListener?) {
        this.onItemClickedListener = onItemClickedListener
    }
}
