/*
 * Renders a chat row holding a video: a thumbnail, a duration label with quality badges, and a
 * play button or progress spinner, with the video opened in the gallery screen on tap. render
 * first runs the shared row rendering, then renderMedia binds the thumbnail and click listeners,
 * and then precacheMedia downloads the video into the cache when it is not already there,
 * switching between play button and spinner as it goes. The thumbnail view's tag holds the URI
 * last loaded, so binding the same URI again skips the image load. VideoOpener chooses between
 * toggling selection in action mode and starting playback.
 */
package com.talletra.ai.chatview.message.types

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.utils.AnimationHelper
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai.chatview.adapter.ChatRowAdapter
import com.talletra.ai.chatview.message.base.MessageCommon
import com.talletra.ai.imagegallery.ImageGalleryActivity
import com.talletra.ai.utils.DownloadUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.superwall.sdk.misc.runOnUiThread

import java.io.File

class MessageVideo(chatRowAdapter: ChatRowAdapter?) : MessageCommon(chatRowAdapter) {
    public override fun render(
        commonViewHolder: ChatCommonRowViewHolder,
        row: ChatHistoryRow,
        position: Int
    ) {
        super.render(commonViewHolder, row, position)

        val viewHolder: ChatVideoRowViewHolder = commonViewHolder as ChatVideoRowViewHolder
        renderMedia(viewHolder, row)
        // Runs after renderMedia, so the play and spinner visibility it sets replaces what
        // renderVideo set from delivery status and duration.
        precacheMedia(viewHolder, row)
    }

    public override fun createViewHolder(rowView: View): ChatVideoRowViewHolder {
        val viewHolder = ChatVideoRowViewHolder(rowView)
        // Layout params are applied once per holder when it is created, not on each render.
        setFullWidthLayoutParams(viewHolder)
        return viewHolder
    }

    private fun precacheMedia(
        viewHolder: ChatVideoRowViewHolder,
        row: ChatHistoryRow
    ) {
        // Without a remote URL there is nothing to download, so only the event is logged and the
        // visibility set by renderVideo stays as it was.
        if (row.videoURL == null) {
            AnalyticsUtils.trackImmediately("Video Path Is Empty")
            return
        }
        viewHolder.video_play.hide()
        // The cache path is keyed by the message's xmppid, so xmppid abc123 maps to
        // <cacheDir>/videos/abc123.mp4 and each message has its own cached file.
        val imageFile = File(
            AndroidUtil.getCacheDir(
                activity
            ), "/videos/" + row.xmppid + ".mp4"
        )
        // A zero-length file counts as not cached, so an empty file left in the cache leads to
        // another download.
        if (imageFile.exists() && imageFile.length() != 0L) {
            viewHolder.video_play.show()
            viewHolder.video_progress_bar.hide()
        } else {
            // The success callback switches to the UI thread before fading the play button in and
            // the spinner out; the failure callback does nothing, so a failed download leaves the
            // spinner showing.
            DownloadUtils.downloadVideoFile(row.videoURL, imageFile.path,
                {
                    runOnUiThread {
                        AnimationHelper.showWithFade(viewHolder.video_play)
                        AnimationHelper.hideWithFade(viewHolder.video_progress_bar)
                    }
                }, { })
            // Set straight away while the download is in flight: the spinner is visible and the
            // play button hidden.
            viewHolder.video_play.hide()
            viewHolder.video_progress_bar.show()
        }
    }

    private fun renderMedia(
        viewHolder: ChatVideoRowViewHolder,
        row: ChatHistoryRow
    ) {
        renderVideo(viewHolder, row)

        // One opener handles taps on the whole container; renderVideo also attaches one to the
        // play button.
        val onClickListener = VideoOpener(viewHolder, row)
        viewHolder.message_img_container.setOnClickListener(onClickListener)
    }

    private fun renderVideo(
        viewHolder: ChatVideoRowViewHolder,
        row: ChatHistoryRow
    ) {
        // The thumbnail comes from the local imagePath as a file URI, and this same string is the
        // tag that isInitialized compares.
        val uri =
            "file://" + row.imagePath
        // For outgoing rows, deliverystatus 0 shows a white-tinted spinner in place of play, and
        // any other value shows play, fading it in when it was GONE.
        if (row.isoutgoing) {
            if (row.deliverystatus == 0) {
                viewHolder.video_progress_bar.visibility = View.VISIBLE
                viewHolder.video_progress_bar.indeterminateDrawable.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )
                viewHolder.video_play.visibility = View.GONE
            } else {
                viewHolder.video_progress_bar.visibility = View.GONE
                if (viewHolder.video_play.visibility == View.GONE) {
                    AnimationHelper.showWithFade(viewHolder.video_play)
                    viewHolder.video_progress_bar.hide()
                } else {
                    viewHolder.video_play.visibility = View.VISIBLE
                }
            }
        } else {
            viewHolder.video_progress_bar.visibility = View.GONE
            viewHolder.video_play.visibility = View.VISIBLE
        }
        viewHolder.messageImg.setBackgroundColor(Color.parseColor("#323435"))
        // A null or empty duration hides the label, play button and spinner; otherwise badges are
        // prefixed, so a duration of 0:12 reads "HD  •  32fps  •  0:12" when upscaled and
        // interpolated, "32fps  •  0:12" when only interpolated, and "HD  •  0:12" when only
        // upscaled.
        if (row.videoDuration != null && row.videoDuration.length > 0) {
            if (row.videoUpscaled && row.videoInterpolated) {
                viewHolder.video_duration.text =
                    "HD  •  32fps  •  " + row.videoDuration
            } else if (row.videoInterpolated) {
                viewHolder.video_duration.text =
                    "32fps  •  " + row.videoDuration
            } else if (row.videoUpscaled) {
                viewHolder.video_duration.text = "HD  •  " + row.videoDuration
            } else {
                viewHolder.video_duration.text = row.videoDuration
            }
            viewHolder.video_duration.visibility = View.VISIBLE
            viewHolder.video_play.visibility = View.VISIBLE
            viewHolder.video_progress_bar.visibility = View.GONE
        } else {
            viewHolder.video_duration.visibility = View.GONE
            viewHolder.video_play.visibility = View.GONE
            viewHolder.video_progress_bar.visibility = View.GONE
        }

        // A tag equal to this URI means the thumbnail was loaded on an earlier bind, so the load
        // and the play-button listener setup below are both skipped.
        if (isInitialized(viewHolder.messageImg, uri)) {
            return
        }


        CoilImageUtils.loadAnimatedImageWithRoundedCorners(
            activity,
            viewHolder.messageImg,
            uri,
            activity.resources.getDimension(R.dimen.image_round_corner_radius) * 2
        )
        val onClickListener = VideoOpener(viewHolder, row)
        viewHolder.video_play.setOnClickListener(onClickListener)


        // Storing the URI as the tag lets the next bind of the same row take the early return
        // above; the TAG_IS_LOADING tag is cleared at the same time.
        viewHolder.messageImg.tag = uri
        viewHolder.messageImg.setTag(R.id.TAG_IS_LOADING, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.message_video
    }

    /**
     * Looks up the container, thumbnail, duration label, play button and spinner inside
     * message_parent once per holder. The container and play button forward long presses to
     * rowLongClickListener, and the container is set to wrap its content.
     */
    inner class ChatVideoRowViewHolder(itemView: View) :
        ChatImageCommonRowViewHolder(itemView) {
        var message_img_container: FrameLayout
        var video_duration: TextView
        var video_play: ImageView
        var video_progress_bar: ProgressBar


        init {
            val messageParentView = itemView.findViewById<ViewGroup>(R.id.message_parent)
            this.message_img_container =
                messageParentView.findViewById<FrameLayout>(R.id.message_image_container)
            message_img_container.setOnLongClickListener(rowLongClickListener)
            messageImg =
                message_img_container.findViewById<ImageView>(R.id.messageImageContent)
            video_duration = message_img_container.findViewById<TextView>(R.id.video_duration)
            video_play = message_img_container.findViewById<ImageView>(R.id.video_play)
            video_play.setOnLongClickListener(rowLongClickListener)
            video_progress_bar =
                message_img_container.findViewById<ProgressBar>(R.id.video_progress_bar)
            message_img_container.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Holds the holder and row from bind time; in action mode a tap toggles the row's selection
     * only when the adapter accepts that row, and otherwise it plays the video.
     */
    inner class VideoOpener(
        private val viewHolder: ChatVideoRowViewHolder,
        private val row: ChatHistoryRow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val actionMode = activity.actionMode
            if (actionMode != null) {
                if (adapter.isActionMenuAcceptable(this.row)) {
                    adapter.toggleRowSelected(this.row)
                }
            } else {
                playVideo(this.row, this.viewHolder)
            }
        }
    }

    /**
     * Passes the thumbnail's on-screen position and size together with the contact, the starting
     * image path and xmppid, the sensitive URL list and the row's request flags, and starts the
     * gallery screen for a result.
     */
    fun playVideo(row: ChatHistoryRow, viewHolder: ChatVideoRowViewHolder) {
        val imgViewLocation = IntArray(2)
        viewHolder.messageImg.getLocationOnScreen(imgViewLocation)
        val i: Intent = Intent(activity, ImageGalleryActivity::class.java)
        i.putExtra("CONTACT_ID", contact.id)
        i.putExtra("startingurl", row.imagePath)
        i.putExtra("starting_xmpp_id", row.xmppid)
        i.putExtra("image_x", imgViewLocation[0])
        i.putExtra("image_y", imgViewLocation[1])
        i.putExtra("image_width", viewHolder.messageImg.width)
        i.putExtra("image_height", viewHolder.messageImg.height)
        i.putExtra("image_expanding_animation", true)
        i.putExtra("gallery_type", "gallery_type_chat_photos")
        i.putStringArrayListExtra(
            "sensitive_image_urls",
            ArrayList(activity.adapter?.sensitiveContentList)
        )
        i.putExtra("can_request_faceswap", row.canRequestFaceswap)
        i.putExtra("can_request_reroll", row.canRequestReroll)
        i.putExtra("can_request_upscale", row.canRequestUpscale)
        i.putExtra("can_request_variation", row.canRequestVariation)
        activity.startActivityForResult(i, 20002)
    }

    companion object {
        /**
         * A view counts as initialized only when its tag equals the given URI; a null view, or a
         * null or different tag, means the image still has to be loaded.
         */
        fun isInitialized(imageView: ImageView?, uri: String): Boolean {
            if (imageView == null) {
                return false
            }

            // Check if ImageView has a tag indicating it is initialized
            val tag = imageView.tag
            return (tag != null) && (tag == uri)
        }
    }
}
