/*
 * Draws one image in a series of image rows and picks the row's layout from row.wrappedIndex (-2,
 * -1, 0, 1 or 2). render sets background, margins, share-button anchoring and avatar visibility,
 * then calls renderMedia. When shouldBlurImage is true, renderMedia downloads and blurs a preview
 * on an AsyncTask; otherwise renderImage loads the picture through Coil and shows the share and
 * feedback controls once loading succeeds. Each ImageView's tag holds the URL it currently shows,
 * and isInitialized compares the tag with a URL to decide whether work can be skipped. The
 * companion sets loadedImages and pushingUpAnimations are shared by every instance.
 */
package com.talletra.ai.chatview.message.types

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.target

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.debounceOnce
import com.talletra.ai._legacy.ui.activities.settings.PrivacyPreferencesActivity
import com.talletra.ai._legacy.utils.AsyncTaskCompat
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.Util
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.chatview.adapter.ChatRowAdapter
import com.talletra.ai.chatview.message.base.MessageCommon
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.imagegallery.ImageGalleryActivity
import com.talletra.ai.imagegallery.sharing.ImageShareHelper
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilCacheUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag

import io.sentry.android.core.SentryLogcatAdapter

import org.json.JSONObject

/**
 * The adapter goes to MessageCommon, which supplies activity, adapter, contact and the other
 * helpers used below.
 */
class MessageWrappedImage(chatRowAdapter: ChatRowAdapter?) : MessageCommon(chatRowAdapter) {
    /**
     * Assigned in the init block at the bottom of the class. It is used only by shareImageUri,
     * when Coil can supply a local file.
     */
    private val mImageShareHelper: ImageShareHelper

    override fun getLayoutId(): Int {
        return R.layout.message_wrapped_image
    }

    /**
     * The cast below needs a holder made by this class's createViewHolder. Any other holder type
     * throws ClassCastException. renderMedia gets row.wrappedIndex in its position argument.
     */
    override fun render(commonViewHolder: ChatCommonRowViewHolder, row: ChatHistoryRow, position: Int) {
        super.render(commonViewHolder, row, position)
        val viewHolder = commonViewHolder as ChatImageWrapperRowViewHolder
        renderMedia(viewHolder, row.wrappedIndex, row)
        // Additional alignment as we have three images not in a vertical stack
        if (row.wrappedIndex == -2 || row.wrappedIndex == -1) {
            viewHolder.messageImg1.setBackgroundColor(Color.parseColor("#323435"))
            val layoutParams = viewHolder.messageImg1.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = Util.dpToPx(0)
            viewHolder.messageImg1.layoutParams = layoutParams

            // Set share button to align with bottom of image
            val shareLayoutParams = viewHolder.messageImg1Share.layoutParams as ConstraintLayout.LayoutParams
            shareLayoutParams.bottomMargin = Util.dpToPx(24)
            shareLayoutParams.topToTop = viewHolder.messageImg1.id
            shareLayoutParams.bottomToBottom = viewHolder.messageImg1.id
            viewHolder.messageImg1Share.layoutParams = shareLayoutParams
            // Only -2 shows a blurred preview here, before any full load. The URL comes from
            // row.messagebody, but the re-checks below use row.fullImgURL.
            if (row.wrappedIndex == -2) {
                // for reroll row, no avatar, we add the preview immediately
                val fullImgURL = row.messagebody
                // Skipped when the view's tag already equals this URL, so a view that is already
                // tagged is not downloaded again.
                if (!isInitialized(viewHolder.messageImg1, fullImgURL)) {
                    try {
                        // doInBackground runs off the UI thread, so the download, rescale and blur
                        // (radius 10f) do not block scrolling.
                        AsyncTaskCompat.executeParallel(
                            object : AsyncTask<Void?, Void?, Void?>() {
                                override fun doInBackground(vararg params: Void?): Void? {
                                    // show smaller picture as preview
                                    var bmpCompressed = ImageUtils.downloadImageWithoutSaving(activity, fullImgURL)
                                    if (bmpCompressed != null) {
                                        bmpCompressed = ImageUtils.rescaleBitmapToLowQualityPreview(bmpCompressed)
                                        val bmpBlurred = ImageUtils.blurBitmap(bmpCompressed, 10f, activity)
                                        // View changes must happen on the UI thread, so they are
                                        // posted. The isInitialized check is repeated at run time
                                        // so that a full image tagged by renderImage in the
                                        // meantime is not replaced by the blurred preview.
                                        viewHolder.messageImg1.post {
                                            if (!isInitialized(viewHolder.messageImg1, row.fullImgURL)) {
                                                viewHolder.messageImg1.setImageDrawable(BitmapDrawable(bmpBlurred))
                                                viewHolder.messageImg1.tag = fullImgURL
                                            }
                                        }
                                    }
                                    // This is posted whether or not the download returned a
                                    // bitmap, so the thumb placeholder still appears after a
                                    // failed download unless the full image is already tagged.
                                    viewHolder.messageImg1Thumb.post {
                                        if (!isInitialized(viewHolder.messageImg1, row.fullImgURL)) {
                                            viewHolder.messageImg1Thumb.visibility = View.VISIBLE
                                        }
                                    }
                                    return null
                                }
                            }
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (row.wrappedIndex == 0) {
            // Index 0: the first image, with the avatar shown. The share button is pinned to the
            // image top only. A bottomToBottom of -1 is ConstraintLayout's UNSET value, which
            // drops that constraint.
            viewHolder.messageImg1.setBackgroundColor(Color.parseColor("#000000"))
            val layoutParams = viewHolder.messageImg1.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = Util.dpToPx(0)
            viewHolder.messageImg1.layoutParams = layoutParams

            // Set share button to align with top of image now for img1
            val shareLayoutParams = viewHolder.messageImg1Share.layoutParams as ConstraintLayout.LayoutParams
            shareLayoutParams.bottomMargin = 0
            shareLayoutParams.topToTop = viewHolder.messageImg1.id
            shareLayoutParams.bottomToBottom = -1
            viewHolder.messageImg1Share.layoutParams = shareLayoutParams
            viewHolder.leftAvatar.visibility = View.VISIBLE
        } else if (row.wrappedIndex == 1) {
            // Index 1 is indented by 79dp. The avatar is INVISIBLE rather than GONE, so it still
            // takes its space and keeps the row aligned with index 0.
            viewHolder.messageImg1.setBackgroundColor(Color.parseColor("#323435"))
            val layoutParams = viewHolder.messageImg1.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = Util.dpToPx(79)
            viewHolder.messageImg1.layoutParams = layoutParams

            // Set share button to align with bottom of image
            val shareLayoutParams = viewHolder.messageImg1Share.layoutParams as ConstraintLayout.LayoutParams
            shareLayoutParams.bottomMargin = Util.dpToPx(24)
            shareLayoutParams.topToTop = viewHolder.messageImg1.id
            shareLayoutParams.bottomToBottom = viewHolder.messageImg1.id
            viewHolder.messageImg1Share.layoutParams = shareLayoutParams
            viewHolder.leftAvatar.visibility = View.INVISIBLE
        } else if (row.wrappedIndex == 2) {
            // last wrapped image in a series, align with bottom of this parent
            viewHolder.messageImg1.setBackgroundColor(Color.parseColor("#000000"))
            val layoutParams = viewHolder.messageImg1.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = 0
            viewHolder.messageImg1.layoutParams = layoutParams

            // Set share button to align with bottom of image
            val shareLayoutParams = viewHolder.messageImg1Share.layoutParams as ConstraintLayout.LayoutParams
            shareLayoutParams.bottomMargin = Util.dpToPx(41)
            shareLayoutParams.topToTop = -1
            shareLayoutParams.bottomToBottom = viewHolder.messageImg1.id
            viewHolder.messageImg1Share.layoutParams = shareLayoutParams
            viewHolder.leftAvatar.visibility = View.INVISIBLE
        }
        // row.fullImgURL is read once and used for the loadedImages check in the animation gate.
        val imageUrl = row.fullImgURL

        // Only animate if we haven't animated this row before, or loaded the image before, and if it's one of the last few rows
        if (!pushingUpAnimations.contains(row.xmppid) && !loadedImages.contains(imageUrl) && adapter.isOneOfThreeLastRows(row)) {
            var animation: Animation
            // Index -2 gets a fixed 400ms. Every other index gets 400 + 75 × wrappedIndex. For
            // example, 0 → 400ms, 1 → 475ms, 2 → 550ms and -1 → 325ms.
            if (row.wrappedIndex == -2) {
                // inner row should render first, and without delay
                animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in)
                animation.duration = 400
                animation.interpolator = AccelerateDecelerateInterpolator()
                viewHolder.itemView.startAnimation(animation)
            } else {
                // outer row should render after inner row
                animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in)
                animation.duration = (400 + 75 * row.wrappedIndex).toLong()
                animation.interpolator = AccelerateDecelerateInterpolator()
                viewHolder.itemView.startAnimation(animation)
            }
            // The id is recorded after the animation starts, so rebinding while scrolling does not
            // replay it.
            pushingUpAnimations.add(row.xmppid)
        }
    }

    /**
     * The row root is not focusable or clickable, so taps reach the image's own click and
     * long-click listeners. The root fills the width and wraps its height.
     */
    override fun createViewHolder(rowView: View): ChatImageWrapperRowViewHolder {
        val viewHolder = ChatImageWrapperRowViewHolder(rowView)
        viewHolder.itemView.isFocusable = false
        viewHolder.itemView.isFocusableInTouchMode = false
        viewHolder.itemView.isClickable = false
        rowView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        setFullWidthLayoutParams(viewHolder)
        return viewHolder
    }

    /**
     * Views are looked up once per holder and reused on every bind. sensitiveIcon and
     * sensitiveText are inherited fields filled here; renderMedia and renderImage toggle their
     * visibility.
     */
    inner class ChatImageWrapperRowViewHolder(itemView: View) : ChatImageCommonRowViewHolder(itemView) {
        var messageImg1ThumbsDown: View
        var message_img_container: View
        var messageImg1: ImageView
        var messageImg1Thumb: ImageView
        var messageImg1Share: TextView
        var messageImg1VideoGen: View

        init {
            // Every lookup goes through message_parent and then message_image_container. If an id
            // is missing from the layout, init throws when it assigns to a non-null property.
            val message_parent = itemView.findViewById<ViewGroup>(R.id.message_parent)

            // the actual image view
            message_img_container = message_parent.findViewById(R.id.message_image_container)
            messageImg1 = message_img_container.findViewById(R.id.messageImageContent)
            messageImg1Thumb = message_img_container.findViewById(R.id.messageImageContentThumb)
            messageImg1Share = message_img_container.findViewById(R.id.messageImageContentShare)
            messageImg1ThumbsDown = message_img_container.findViewById(R.id.messageImageContentThumbsDown)
            messageImg1VideoGen = message_img_container.findViewById(R.id.messageImageContentVideoGen)
            sensitiveIcon = message_img_container.findViewById(R.id.sensitiveIcon)
            sensitiveText = message_img_container.findViewById(R.id.sensitiveText)
            message_img_container.isClickable = false
            // Both wrappers wrap their content, so the image's own size sets the row height.
            message_parent.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            message_parent.isClickable = false
            message_img_container.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            message_img_container.isClickable = false
        }
    }

    /**
     * The URL is captured when listeners are bound. A click sends an analytics event and then
     * shares. A null URL only logs. Both paths end in debounceOnce.
     */
    private fun initShareClick(
        viewHolder: ChatImageWrapperRowViewHolder,
        row: ChatHistoryRow
    ) {
        val fullImgURL = row.fullImgURL
        viewHolder.messageImg1Share.setOnClickListener { view ->
            if (fullImgURL != null) {
                val payload = JSONObject()
                payload.put("botJID", row.contactjid)
                val arcDAL = SidekickRepo()
                // The config type and isBotImage are added only when a cached sidekick has a
                // config with a non-null configType. isBotImage is true only when that type equals
                // "image".
                var sidekickDetail = arcDAL.getCachedSidekick(row.contactjid)
                if (sidekickDetail != null) {
                    val config = sidekickDetail.sidekickConfig
                    if (config != null) {
                        val configType = config.configType
                        if (configType != null) {
                            payload.put("chatBotConfigType", configType)
                            payload.put("isBotImage", configType == "image")
                        }
                    }
                }
                payload.put("isNSFW", row.isSensitive)
                AnalyticsUtils.track("Image Share Feedback Button Pressed", payload)
                val uri = Uri.parse(fullImgURL)
                // Passing false as preferX goes straight to the helper or to the fallback chooser.
                shareImageUri(uri, false)
            } else {
                SentryLogcatAdapter.e("", "Empty uri for sharing")
            }
            viewHolder.messageImg1Share.debounceOnce()
        }
    }

    private fun initThumbDownClick(
        viewHolder: ChatImageWrapperRowViewHolder,
        row: ChatHistoryRow
    ) {
        val fullImgURL = row.fullImgURL
        // Only the analytics call depends on the URL. The pressed background and the debounce
        // apply even when the URL is null.
        viewHolder.messageImg1ThumbsDown.setOnClickListener { view ->
            if (fullImgURL != null) {
                val xmppId = row.xmppid
                AnalyticsUtils.trackImageLayoutThumbEvent(false, true, xmppId)
            } else {
                SentryLogcatAdapter.e("MessageWrappedImage", "Empty uri for image feedback")
            }
            viewHolder.messageImg1ThumbsDown.background = activity.getDrawable(R.drawable.ic_image_layout_icon_pressed)
            viewHolder.messageImg1ThumbsDown.debounceOnce()
        }
    }

    private fun initVideoGenClick(
        viewHolder: ChatImageWrapperRowViewHolder,
        row: ChatHistoryRow
    ) {
        val fullImgURL = row.fullImgURL
        // The analytics event needs a URL. The video request is sent only when the adapter's
        // context is a ChatViewActivity; otherwise nothing else happens.
        viewHolder.messageImg1VideoGen.setOnClickListener { view ->
            if (fullImgURL != null) {
                val xmppId = row.xmppid
                AnalyticsUtils.trackImageLayoutVideoGenEvent(xmppId)
            } else {
                SentryLogcatAdapter.e("MessageWrappedImage", "Empty uri for image video gen")
            }

            // Get the ChatViewActivity instance and send the video generation request
            val context = adapter.context
            if (context is ChatViewActivity) {
                // Select the current row in the adapter
                adapter.toggleRowSelected(row)
                
                // The row's selection is toggled first, then the activity is asked to reply with
                // the "generatevideo" command and the row's image URL.
                context.replySelectedMessage(
                    null,
                    "generatevideo",
                    row.fullImgURL
                )
            }
        }
    }

    // checks if there is rerolling need to occur
    fun refreshReroll(
        viewHolder: ChatImageWrapperRowViewHolder,
        row: ChatHistoryRow
    ) {
        // The reroll button is shown only when the adapter reports this as the last wrapped image
        // row and its index is 2 or -1. For example, index 0 on the last row leaves it GONE, and
        // so does index 2 on an earlier row.
        if (adapter.isLastWrappedImageRow(row) && (row.wrappedIndex == 2 || row.wrappedIndex == -1)) {
            viewHolder.reroll.visibility = View.VISIBLE
            // The listener is only set in the branch that makes the button visible, so a hidden
            // button has no reroll handler bound here.
            viewHolder.reroll.setOnClickListener { view ->
                // can only be enabled if it needs to be visible
                adapter.sendRerollForMessage(row)
                viewHolder.reroll.debounceOnce()
            }
        } else {
            viewHolder.reroll.visibility = View.GONE
        }
    }

    // round corners for images
    private fun renderImage(
        viewHolder: ChatImageWrapperRowViewHolder,
        position: Int,
        row: ChatHistoryRow
    ) {
        // A blurred render also tags the view with the URL. The visible sensitive icon marks that
        // case, so the clear image is reloaded even though isInitialized is true.
        val fullImgURL = row.fullImgURL
        // check if we need to undo blur
        val undoBlur = viewHolder.sensitiveIcon.visibility == View.VISIBLE
        // The early return skips the final hiding of the sensitive markers, which is correct only
        // because undoBlur is false here.
        if (isInitialized(viewHolder.messageImg1, fullImgURL) && !undoBlur) {
            refreshReroll(viewHolder, row)
            // everything is already initialized, we don't need to touch the ui
            return
        } else {
            // If the URL was loaded before, the image is rendered and the thumb is hidden at once.
            // If it is new, the controls are hidden until Coil reports success. If there is no URL
            // and the index is not -2, the view is cleared and the placeholder is shown. With no
            // URL and index -2, nothing is done here, which leaves the preview from render.
            if (fullImgURL != null && fullImgURL.isNotEmpty()) {
                if (loadedImages.contains(fullImgURL)) {
                    // if we already loaded this image, we have it in the cache, load instantly
                    val radius = activity.resources.getDimensionPixelSize(R.dimen.image_round_corner_radius) / 2f
                    CoilImageUtils.renderImageWithRoundedCorners(activity, viewHolder.messageImg1, fullImgURL, radius)

                    // This request's target has only an onSuccess lambda, so it does not draw into
                    // the view. The drawing is done by the CoilImageUtils call above. This request
                    // only sets the tag and reveals the controls afterwards.
                    val request = ImageRequest.Builder(activity)
                        .data(fullImgURL)
                        .crossfade(300)
                        .target(onSuccess = {
                            viewHolder.messageImg1.tag = fullImgURL
                            viewHolder.messageImg1Share.visibility = View.VISIBLE
                            if (FeatureFlags.isABVideoGenInsteadOfThumbDownEnabled()) {
                                viewHolder.messageImg1VideoGen.visibility = View.VISIBLE
                            } else {
                                viewHolder.messageImg1ThumbsDown.visibility = View.VISIBLE
                            }
                            refreshReroll(viewHolder, row)
                        })
                        .build()

                    CoilCacheUtils.imageLoader.enqueue(request)
                    viewHolder.messageImg1Thumb.visibility = View.GONE
                } else {
                    // The controls stay hidden until the load succeeds, so nothing can be shared
                    // or rated before the image shows.
                    viewHolder.messageImg1Share.visibility = View.GONE
                    if (FeatureFlags.isABVideoGenInsteadOfThumbDownEnabled()) {
                        viewHolder.messageImg1VideoGen.visibility = View.GONE
                    } else {
                        viewHolder.messageImg1ThumbsDown.visibility = View.GONE
                    }
                    // image was not loaded so we need to load it from URL
                    val radius =  activity.resources.getDimensionPixelSize(R.dimen.image_round_corner_radius) / 2f
                    CoilImageUtils.renderImageWithRoundedCorners(activity, viewHolder.messageImg1, fullImgURL, radius)

                    val request = ImageRequest.Builder(activity)
                        .data(fullImgURL)
                        .crossfade(300)
                        .target(onSuccess = {
                            loadedImages.add(fullImgURL)
                            viewHolder.messageImg1.tag = fullImgURL
                            viewHolder.messageImg1Thumb.visibility = View.GONE
                            viewHolder.messageImg1Share.visibility = View.VISIBLE
                            if (FeatureFlags.isABVideoGenInsteadOfThumbDownEnabled()) {
                                viewHolder.messageImg1VideoGen.visibility = View.VISIBLE
                            } else {
                                viewHolder.messageImg1ThumbsDown.visibility = View.VISIBLE
                            }
                            refreshReroll(viewHolder, row)
                        })
                        .build()

                    CoilCacheUtils.imageLoader.enqueue(request)
                }
                // Listeners are rebound on every non-early-return bind, which replaces any
                // listener left from the row this recycled holder showed before.
                initShareClick(viewHolder, row)
                if (FeatureFlags.isABVideoGenInsteadOfThumbDownEnabled()) {
                    initVideoGenClick(viewHolder, row)
                } else {
                    initThumbDownClick(viewHolder, row)
                }
            } else if (row.wrappedIndex != -2) {
                // load from resource -> no URL
                val imageLoader = CoilCacheUtils.imageLoader
                // A request with null data is aimed at the view in place of a URL, and the tag is
                // then cleared. After that, isInitialized returns false for every URL until a load
                // succeeds.
                imageLoader.enqueue(
                    ImageRequest.Builder(activity)
                        .data(null)
                        .target(viewHolder.messageImg1)
                        .build()
                )
                viewHolder.messageImg1.tag = null
                viewHolder.messageImg1Thumb.visibility = View.VISIBLE
                viewHolder.messageImg1Share.visibility = View.GONE
                if (FeatureFlags.isABVideoGenInsteadOfThumbDownEnabled()) {
                    viewHolder.messageImg1VideoGen.visibility = View.GONE
                } else {
                    viewHolder.messageImg1ThumbsDown.visibility = View.GONE
                }
            }
        }
        // Every path that did not return early clears the blur markers, because a clear image or
        // placeholder has now replaced the blurred one.
        viewHolder.sensitiveIcon.visibility = View.GONE
        viewHolder.sensitiveText.visibility = View.GONE
    }

    private fun renderMedia(
        viewHolder: ChatImageWrapperRowViewHolder,
        position: Int,
        row: ChatHistoryRow
    ) {
        // The blurred path runs only while the view is not tagged with this URL. Once the blurred
        // bitmap is shown and tagged, later binds do nothing here until shouldBlurImage turns
        // false and renderImage reloads the image.
        if (shouldBlurImage(row, activity)) {
            // render blurred image
            val fullImgURL = row.fullImgURL
            if (!isInitialized(viewHolder.messageImg1, fullImgURL)) {
                try {
                    AsyncTaskCompat.executeParallel(
                        object : AsyncTask<Void?, Void?, Void?>() {
                            override fun doInBackground(vararg params: Void?): Void? {
                                var bmpWithoutBlur =
                                    ImageUtils.downloadImageWithoutSaving(activity, row.fullImgURL)
                                // A null download leaves the view as it was, with no markers and
                                // no tag, so the next bind tries again.
                                if (bmpWithoutBlur != null) {
                                    bmpWithoutBlur =
                                        ImageUtils.rescaleBitmapToLowQualityPreview(bmpWithoutBlur)
                                    // The blur radius is 20f here, against 10f for the reroll
                                    // preview in render.
                                    val bmpBlurred =
                                        ImageUtils.blurBitmap(bmpWithoutBlur, 20f, activity)
                                    viewHolder.messageImg1.post {
                                        viewHolder.messageImg1.setImageDrawable(
                                            BitmapDrawable(bmpBlurred)
                                        )
                                        viewHolder.messageImg1Thumb.visibility = View.GONE
                                        viewHolder.sensitiveIcon.visibility = View.VISIBLE
                                        viewHolder.sensitiveText.visibility = View.VISIBLE
                                        viewHolder.messageImg1Share.visibility = View.GONE
                                        if (FeatureFlags.isABVideoGenInsteadOfThumbDownEnabled()) {
                                            viewHolder.messageImg1VideoGen.visibility = View.GONE
                                        } else {
                                            viewHolder.messageImg1ThumbsDown.visibility = View.GONE
                                        }
                                        // The tag is set last, so a half-finished update is never
                                        // taken as loaded. Because the tag is set, ImageOpener
                                        // treats the blurred image as loaded and shows the
                                        // mature-content dialog.
                                        viewHolder.messageImg1.tag = fullImgURL
                                    }
                                }
                                return null
                            }
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            renderImage(viewHolder, position, row)
        }

        // Add click listener for opening the image gallery
        val clickToOpenImage = ImageOpener(viewHolder, row)
        viewHolder.messageImg1.setOnClickListener(clickToOpenImage)
    }

    /**
     * Coil's cache is asked for a local file first. If one comes back, ImageShareHelper shares it.
     * If not, a plain ACTION_SEND chooser is built with the original URI on the UI thread.
     */
    private fun shareImageUri(
        uri: Uri,
        preferX: Boolean
    ) {
        // Get the local cached image file using Coil
        CoilCacheUtils.getImageFileForSharing(
            activity,
            uri
        ) { localFile ->
            if (localFile != null) {
                // Use the ImageShareHelper to share the local file
                mImageShareHelper.shareImage(localFile, preferX)
            } else {
                // If caching failed, fall back to sharing the original URI
                activity.runOnUiThread {
                    try {
                        // Create a basic share intent as a fallback
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        // The wildcard type and the read-permission flag let any image-capable app
                        // receive the stream.
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        // Launch the sharing intent
                        val chooserIntent = Intent.createChooser(
                            shareIntent,
                            activity.getString(R.string.sharing_1_image)
                        )
                        activity.startActivity(chooserIntent)
                    } catch (e: Exception) {
                        // If no activity can be started, the error is logged and the user sees
                        // nothing.
                        SentryLogcatAdapter.e("MessageWrappedImage", "Error starting system share activity", e)
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Only the image gets the base long-click listener, and only for this class's holder type. Any
     * other holder is left untouched.
     */
    override fun setBubbleClickListeners(viewHolder: ChatCommonRowViewHolder) {
        // FIXME: convert to common row view holder
        if (viewHolder is ChatImageWrapperRowViewHolder) {
            viewHolder.messageImg1.setOnLongClickListener(rowLongClickListener)
        }
    }

    /** Click listener for opening an image in full scale. */
    inner class ImageOpener(
        private val viewHolder: ChatImageWrapperRowViewHolder,
        private val row: ChatHistoryRow
    ) : View.OnClickListener {
        /**
         * Taps on an image that is not tagged with its URL are ignored. This covers the
         * placeholder, a load in progress and a failed download. They also return before
         * debounceOnce.
         */
        override fun onClick(view: View) {
            // only images that finished loading can be opened
            val isLoaded = isInitialized(
                viewHolder.messageImg1,
                row.fullImgURL
            )
            if (!isLoaded) {
                return
            }
            // While an action mode is active, a tap toggles the row's selection, but only if the
            // adapter accepts this row. Nothing opens.
            if (activity.actionMode != null) {
                if (adapter.isActionMenuAcceptable(row)) {
                    adapter.toggleRowSelected(row)
                }
            } else {
                // A blurred image opens a dialog, not the gallery. If
                // MyInfo.allowToEnableSensitive is false, the tap does nothing at all.
                val sensitive = shouldBlurImage(row, activity)
                if (sensitive) {
                    // the user needs to enable mature content first
                    // if it is enabled, we need to show a pop-up to the user asking them to enable
                    if (!MyInfo.allowToEnableSensitive()) {
                        // impossible to enable mature content in settings
                        return
                    }

                    // The positive button opens PrivacyPreferencesActivity only when the flag is
                    // enabled and its options ask for the entry point. Otherwise the button only
                    // dismisses the dialog.
                    val showSensitiveEntryPoint = FeatureFlags.isEnabled(Flag.AndroidSensitiveContentOptions) &&
                            FeatureFlags.getSensitiveContentOptions().showSensitiveEntryPoint

                    val builder = AlertDialog.Builder(activity)
                        .setTitle(R.string.this_photo_might_contain)
                        .setMessage(R.string.to_view_this_photo)
                    if (showSensitiveEntryPoint) {
                        builder.setPositiveButton(
                            R.string.change_settings
                        ) { _: DialogInterface?, _: Int ->
                            activity.startActivity(
                                Intent(activity, PrivacyPreferencesActivity::class.java)
                            )
                        }
                    } else {
                        builder.setPositiveButton(
                            R.string.ok
                        ) { dialog: DialogInterface, _: Int ->
                            // Just close dialog
                            dialog.dismiss()
                        }
                    }
                    builder.create().show()
                } else {
                    // Screen position and current size are passed so the gallery can run its
                    // expanding animation from where the image sits in the chat.
                    val location = IntArray(2)
                    viewHolder.messageImg1.getLocationOnScreen(location)

                    val intent = Intent(activity, ImageGalleryActivity::class.java)
                    intent.putExtra("CONTACT_ID", contact.id)
                    intent.putExtra("startingurl", row.fullImgURL)
                    intent.putExtra("starting_xmpp_id", row.xmppid)
                    intent.putExtra("image_x", location[0])
                    intent.putExtra("image_y", location[1])
                    intent.putExtra("image_width", viewHolder.messageImg1.width)
                    intent.putExtra("image_height", viewHolder.messageImg1.height)
                    intent.putExtra("image_preview_uri", row.fullImgURL)
                    intent.putExtra("image_expanding_animation", true)
                    intent.putExtra(
                        "gallery_type",
                        "gallery_type_chat_photos"
                    ) // set gallery type for chat photos

                    // add sensitive urls to params
                    intent.putStringArrayListExtra("sensitive_image_urls", adapter.sensitiveContentList)
                    intent.putStringArrayListExtra(
                        "face_swap_image_urls",
                        adapter.faceSwapContentList
                    )

                    // These four flags are copied from the row.
                    intent.putExtra("can_request_faceswap", row.canRequestFaceswap)
                    intent.putExtra("can_request_reroll", row.canRequestReroll)
                    intent.putExtra("can_request_upscale", row.canRequestUpscale)
                    intent.putExtra("can_request_variation", row.canRequestVariation)

                    // The result goes to the activity's onActivityResult under request code 26,
                    // not to this class.
                    activity.startActivityForResult(intent, 26)

                    // Track image opening event
                    val xmppId = row.xmppid
                    AnalyticsUtils.trackImageExpanded(xmppId, contact, "galleryView")
                }
            }
            viewHolder.messageImg1.debounceOnce()
        }
    }

    /**
     * Both sets are static, so they last across adapters and screens for the life of the process,
     * and nothing here removes entries. loadedImages is internal, so other classes in the module
     * can read or change it.
     */
    companion object {
        internal val loadedImages = HashSet<String>()
        private val pushingUpAnimations = HashSet<String>()
        fun isInitialized(
            imageView: ImageView?,
            uri: String?
        ): Boolean {
            // Kotlin's == on the tag uses equals, so string content is compared. For example, tag
            // "a.jpg" with uri "a.jpg" gives true. A null tag or a null uri gives false, even when
            // both are null.
            return uri != null && imageView != null && imageView.tag != null && imageView.tag == uri
        }
    }

    // Initialize ImageShareHelper
    init {
        // This runs after MessageCommon's constructor, so the helper is built with the activity
        // exposed by the base class.
        mImageShareHelper = ImageShareHelper(activity)
    }
}
