/*
 * Shows a swipeable full-screen gallery of a contact's profile photos, avatar, or chat images and
 * videos, configured by intent extras that choose the gallery type and the starting message.
 * onCreate reads those extras and builds the pager adapter over a URL list taken from the contact
 * or from the chat image history. It then sets up the bottom action bar and, for a video page, an
 * ExoPlayer that is rebuilt with another renderer setup when playback fails. Most actions find the
 * shown page's ChatHistoryRow by comparing URLs, then either return a result intent carrying a
 * message id and a variation and finish, or open sheets, dialogs and share choosers. Each resume
 * refreshes the subscription label and stores the energy balance in preferences.
 */
package com.talletra.ai.imagegallery

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.preference.PreferenceManager
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.debounceOnce
import com.talletra.ai._legacy.extensions.getDigits
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.extensions.showIf
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.activities.settings.PrivacyPreferencesActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.utils.VideoUtil
import com.talletra.ai.bot_creation.BotCreationActivity
import com.talletra.ai.bot_creation.data_items.AvatarImageItem
import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.bottomsheet.FaceSwapPopupBottomSheetDialog
import com.talletra.ai.bottomsheet.VideoEnhancementPopupBottomSheetDialog
import com.talletra.ai.common.ui.CustomPromptBottomSheet
import com.talletra.ai.creations.BotCreationsItem
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.databinding.ActivityImageGalleryBinding
import com.talletra.ai.imagegallery.sharing.ImageShareHelper
import com.talletra.ai.imagegallery.sharing.ImageWatermarkHelper
import com.talletra.ai.utils.DownloadUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilCacheUtils
import com.talletra.ai.utils.superwall.SuperwallUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.superwall.sdk.models.entitlements.SubscriptionStatus
import dagger.hilt.android.AndroidEntryPoint
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint(BaseProximityActionBarActivity::class)
class ImageGalleryActivity : Hilt_ImageGalleryActivity() {

    /**
     * Intent extra keys read by this activity, and the accepted GALLERY_TYPE values. Each gallery
     * type selects how getImageUrls and getStartingId build the pager.
     */
    companion object {
        const val EXTRA_IMAGE_X = "image_x"
        const val EXTRA_IMAGE_Y = "image_y"
        const val EXTRA_IMAGE_WIDTH = "image_width"
        const val EXTRA_IMAGE_HEIGHT = "image_height"
        const val EXTRA_IMAGE_PREVIEW_URI = "image_preview_uri"
        const val GALLERY_TYPE = "gallery_type"
        const val GALLERY_TYPE_PROFILE_PHOTOS = "gallery_type_profile_photos"
        const val GALLERY_TYPE_PROFILE_AVATAR = "gallery_type_profile_avatar"
        const val GALLERY_TYPE_CHAT_PHOTOS = "gallery_type_chat_photos"
        const val GALLERY_TYPE_SEARCH_SINGLE_PHOTO = "gallery_type_search_single_photo"

        const val CAN_REQUEST_FACESWAP = "can_request_faceswap"
        const val CAN_REQUEST_REROLL = "can_request_reroll"
        const val CAN_REQUEST_UPSCALE = "can_request_upscale"
        const val CAN_REQUEST_VARIATION = "can_request_variation"
        const val EXTRA_SENSITIVE_IMAGE_URLS = "sensitive_image_urls"
        const val EXTRA_FACE_SWAP_IMAGE_URLS = "face_swap_image_urls"
        const val EXTRA_WITH_EXPANDING_ANIMATION = "image_expanding_animation"
        const val STARTING_XMPP_ID = "starting_xmpp_id"
        const val STARTING_URL = "startingurl"
        const val STARTING_URI = "startinguri"
        const val EXTRA_IMAGE_SQUARED = "image_squared"
    }

    /**
     * Assigned in onCreate before initializeFromIntent runs, because the IO coroutine launched
     * there reads it.
     */
    private lateinit var authenticatedSideKickRepo: AuthenticatedSideKickRepo

    /**
     * Resolved from the CONTACT_ID extra. While it is null, getImageUrls returns an empty list, so
     * the gallery closes itself during setup.
     */
    var contact: ContactObj? = null
    /**
     * Filled asynchronously on the IO dispatcher by initializeFromIntent, so it can still be null
     * when an action runs shortly after launch.
     */
    var contactDetails: BotCreationsItem? = null

    /**
     * Start rectangle for the expanding animation, read from extras. Each value defaults to 0 when
     * its extra is missing.
     */
    private var initialX = 0
    private var initialY = 0
    private var initialWidth = 0
    private var initialHeight = 0
    private var imagePreviewUri:String? = null
    private var imageSquared:Boolean = false
    /**
     * Overwritten from extras in extractRequestParameters, where every missing extra yields false,
     * whatever initial value the field had.
     */
    private var canRequestFaceswap:Boolean = false
    internal var withExpandingAnimation = false
    private var canRequestReroll:Boolean = true
    private var canRequestUpscale:Boolean = true
    private var canRequestVariations:Boolean = true
    /**
     * URLs that are hidden unless the show-all-images preference is on. They are handed to the
     * pager adapter and also checked by isSensitiveImage.
     */
    private var mSensitiveProfilePhotos: ArrayList<String> = ArrayList()
    private var mFaceSwapPhotos: ArrayList<String> = ArrayList()
    /**
     * Becomes true once the visible page reports that its image was shown; set by
     * handleImageShown.
     */
    private var firstImageShown = false
    /**
     * Inflated lazily without synchronisation, so it must only be touched from the main thread.
     * setContentView in onCreate forces it first.
     */
    internal val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityImageGalleryBinding.inflate(layoutInflater) }
    /**
     * Starts as the STARTING_XMPP_ID extra. The starting message is then looked up with this id by
     * the create-more handlers and initVideoIfNeeded.
     */
    internal var currentMsgXmppId: String = ""
    /**
     * Non-null only between initPlayer or tryFallbackPlayback and the next releasePlayer.
     * playCachedVideo silently does nothing while it is null.
     */
    internal var player: ExoPlayer? = null
    var mPagerAdapter: ImageGalleryPagerAdapter? = null

    /**
     * Built during field initialisation with this activity as its argument.
     */
    private val mImageShareHelper = ImageShareHelper(this)
    
    @Inject
    lateinit var superwallUtils: SuperwallUtils

    /**
     * Holds the subscription-status collector, so that refreshEnergyLevel can cancel the previous
     * one before starting another.
     */
    private var subscriptionStatusJob: Job? = null

    /**
     * Acts only for the page the pager is actually showing. The preview overlay is removed only on
     * the starting page; other pages just mark the first image as shown. A video starts in
     * onCreate, as a received one may have no thumbnail to wait for.
     */
    private fun handleImageShown(position: Int, startingId: Int) {
        if (position == binding.imageGalleryPager.currentItem) {
            if (position == startingId) {
                hidePreview()
            }
            firstImageShown = true
        }
    }

    private fun hidePreview() {
        binding.imagePreview.setImageBitmap(null)
        binding.imagePreview.hide()
    }

    /**
     * Returns the "variant" request to the calling screen. The starting message must be in the
     * chat image history and contact must be set, or the non-null assertions throw.
     */
    private fun handleVariants() {
        val xmppId = currentMsgXmppId
        val resultIntent = Intent()
        val row = getRowByMsgXmppId(xmppId)!!
        // Wrapped images are identified by their message body; other rows are identified by their
        // XMPP id.
        resultIntent.putExtra(
            "message_id",
            if (row.isWrappedImage()) row.messagebody else row.getXMPPID()
        )
        resultIntent.putExtra("message_to", contact!!.jid)
        resultIntent.putExtra("message_variation", "variant")
        // RESULT_OK followed by finish delivers the extras to the activity that started this one
        // for a result.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Same result shape as handleVariants, but with the "reroll" variation.
     */
    private fun handleRegenerate() {
        val xmppId = currentMsgXmppId
        val resultIntent = Intent()
        val row = getRowByMsgXmppId(xmppId)!!
        resultIntent.putExtra(
            "message_id",
            if (row.isWrappedImage()) row.messagebody else row.getXMPPID()
        )
        resultIntent.putExtra("message_to", contact!!.jid)
        resultIntent.putExtra("message_variation", "reroll")
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Same result shape as handleVariants, but with the "upscale" variation.
     */
    private fun handleUpscale() {
        val xmppId = currentMsgXmppId
        val resultIntent = Intent()
        val row = getRowByMsgXmppId(xmppId)!!
        resultIntent.putExtra(
            "message_id",
            if (row.isWrappedImage()) row.messagebody else row.getXMPPID()
        )
        resultIntent.putExtra("message_to", contact!!.jid)
        resultIntent.putExtra("message_variation", "upscale")
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Opens bot creation seeded with the starting message's image. Unlike the other create-more
     * handlers it does not finish, so the gallery stays on the back stack.
     */
    private fun handleImageGenerateFromCharacter() {
        val xmppId = currentMsgXmppId
        val intent = Intent(this, BotCreationActivity::class.java)
        val row = getRowByMsgXmppId(xmppId)!!

        // The avatar item carries the row's message body and full image URL, plus the chat photo
        // setting from contactDetails, which is null if that data has not loaded yet.
        val botDetails =
            CreateBotItem(
                null, null, null, null, "private",
                AvatarImageItem(
                    null,
                    row.messagebody,
                    row.fullImgURL,
                    contactDetails?.chatPhotoEnabled
                ), UUID.randomUUID().toString()
            )
        // Falls back to the contact's own jid when no image generator jid is set. Both are null
        // while contactDetails is still loading.
        botDetails.imageGeneratorJID = this.contactDetails?.imageGeneratorJid ?: this.contactDetails?.jid
        intent.putExtra("edit", false)
        intent.putExtra("character_gen_from_image", true)
        intent.putExtra("botDetails", botDetails)

        startActivity(intent)
    }

    /**
     * Builds the primary player. releasePlayer always leaves player null, so the builder branch
     * below runs on every call.
     */
    @OptIn(UnstableApi::class)
    private fun initPlayer() {
        releasePlayer()

        if (player == null) {
            try {
                val renderersFactory = DefaultRenderersFactory(this).apply {
                    // PREFER places extension decoders ahead of the built-in ones. Decoder
                    // fallback lets ExoPlayer try the next decoder when one fails to initialise.
                    setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                    setEnableDecoderFallback(true)
                    setEnableAudioFloatOutput(false)
                }

                // Arguments in order: minimum buffer 1000 ms, maximum 5000 ms, 500 ms buffered
                // before starting, and 1000 ms buffered after a rebuffer before resuming. These
                // keep memory use small for short clips.
                val loadControl = DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        1000,
                        5000,
                        500,
                        1000
                    )
                    .build()

                player = ExoPlayer.Builder(this, renderersFactory)
                    .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                    .setLoadControl(loadControl)
                    .build()
                    .apply {
                        // Playback starts as soon as playCachedVideo prepares an item, and the
                        // single item loops.
                        playWhenReady = true
                        repeatMode = Player.REPEAT_MODE_ALL
                        addListener(object : Player.Listener {
                            // Lets the video view be shown on the first READY only, so later READY
                            // states after buffering do not repeat the call.
                            private var hasShownVideo = false

                            override fun onPlaybackStateChanged(state: Int) {
                                when (state) {
                                    // The view stays GONE until a frame can be drawn, which keeps
                                    // the preview image in front until then.
                                    Player.STATE_READY -> {
                                        if (!hasShownVideo) {
                                            binding.videoView.show()
                                            hasShownVideo = true
                                        }
                                    }
                                    // Posted to the UI thread, and skipped while finishing, so
                                    // that back is not triggered twice.
                                    Player.STATE_ENDED -> {
                                        runOnUiThread {
                                            if (!isFinishing) {
                                                onBackPressed()
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            override fun onPlayerError(error: PlaybackException) {
                                AnalyticsUtils.trackError(error)
                                // Messages are matched in order and the first match wins. Every
                                // branch ends in tryFallbackPlayback; they differ only in what
                                // they log and track.
                                when {
                                    error.message?.contains("NO_EXCEEDS_CAPABILITIES") == true -> {
                                        SentryLogcatAdapter.w(TAG, "Video exceeds device capabilities, trying software decoder")
                                        AnalyticsUtils.trackImmediately("video_exceeds_capabilities", "error", error.message)
                                        tryFallbackPlayback()
                                    }
                                    error.message?.contains("MediaCodecVideoDecoderException") == true -> {
                                        SentryLogcatAdapter.w(TAG, "Hardware decoder failed, trying software decoder")
                                        AnalyticsUtils.trackImmediately("hardware_decoder_failed", "error", error.message)
                                        tryFallbackPlayback()
                                    }
                                    error.message?.contains("hevc") == true || error.message?.contains("HEVC") == true -> {
                                        SentryLogcatAdapter.w(TAG, "HEVC decoding failed, trying software decoder")
                                        AnalyticsUtils.trackImmediately("hevc_decoder_failed", "error", error.message)
                                        tryFallbackPlayback()
                                    }
                                    else -> {
                                        SentryLogcatAdapter.e(TAG, "General player error, trying fallback")
                                        tryFallbackPlayback()
                                    }
                                }
                            }
                        })
                        // Attaches the view and keeps the controller hidden; playCachedVideo later
                        // disables the controller entirely.
                        binding.videoView.player = this
                        binding.videoView.hideController()
                    }
            } catch (e: Exception) {
                AnalyticsUtils.trackError(e)
                tryFallbackPlayback()
            }
        }
    }

    /**
     * Rebuilds the player with extension decoders ranked after the built-in ones, and with the
     * default load control. It then replays the current page's video.
     */
    @OptIn(UnstableApi::class)
    private fun tryFallbackPlayback() {
        releasePlayer()
        try {
            val fallbackRenderersFactory = DefaultRenderersFactory(this).apply {
                setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                setEnableDecoderFallback(true)
                setEnableAudioFloatOutput(false)
            }

            // This listener shows the view on every READY and only logs errors, so a second
            // failure does not start another fallback.
            player = ExoPlayer.Builder(this, fallbackRenderersFactory)
                .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                .build()
                .apply {
                    playWhenReady = true
                    repeatMode = Player.REPEAT_MODE_ALL
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(state: Int) {
                            if (state == Player.STATE_READY) {
                                binding.videoView.show()
                                AnalyticsUtils.trackImmediately("Track Video Fallback Successfully")
                            }
                        }

                        override fun onPlayerError(error: PlaybackException) {
                            SentryLogcatAdapter.e(TAG, "Fallback playback also failed: ${error.message}")
                            AnalyticsUtils.trackImmediately("Fallback playback also failed", "error", error.message)
                            AnalyticsUtils.trackError(error)
                        }
                    })
                    binding.videoView.player = this

                    // The replay uses the adapter's current formatted path, so it follows
                    // whichever page is shown, not necessarily the page that failed.
                    val uri = mPagerAdapter?.currentFormattedImagePath
                    if (uri != null && VideoUtil.isVideo(uri)) {
                        val videoUrl = VideoUtil.getVideoPath(uri)
                        // Waits 200 ms before playing and skips the replay if the activity is
                        // finishing or destroyed by then.
                        binding.videoView.postDelayed({
                            if (!isFinishing && !isDestroyed) {
                                playCachedVideo(videoUrl)
                            }
                        }, 200)
                    }
                }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Fallback player creation failed", e)
            AnalyticsUtils.trackImmediately("Fallback playback creation failed", "error", e.message)
            AnalyticsUtils.trackError(e)
        }
    }

    /**
     * Stops, clears and detaches the view before releasing, so the view holds no released player.
     */
    private fun releasePlayer() {
        try {
            player?.apply {
                stop()
                clearMediaItems()
                binding.videoView.player = null
                release()
            }
            // Set to null on both success and failure, so the next initPlayer or
            // tryFallbackPlayback always starts from scratch.
            player = null
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error releasing player", e)
            player = null
        }
    }

    /**
     * Requires mPagerAdapter to be set, so it may only run after setupPagerAdapter.
     */
    private fun isVideo(): Boolean {
        return VideoUtil.isVideo(mPagerAdapter!!.currentFormattedImagePath)
    }

    /**
     * Returns false after calling finish when the gallery cannot be built, which tells onCreate to
     * skip the action bar and video setup.
     */
    private fun setupGallery() : Boolean {
        val galleryType = intent.getStringExtra(GALLERY_TYPE)
        val startingMsgId = intent.getStringExtra(STARTING_XMPP_ID) ?: ""

        currentMsgXmppId = startingMsgId
        // Only chat galleries are keyed by a message; profile galleries pass an empty id.
        if (currentMsgXmppId.isEmpty() && galleryType == GALLERY_TYPE_CHAT_PHOTOS) {
            finish()
            return false
        }

        // An empty list covers a missing contact, an unknown gallery type and a failed history
        // read, and each of these closes the activity.
        val imageUrls = getImageUrls(galleryType, currentMsgXmppId)
        if (imageUrls.isNotEmpty()) {
            setupPagerAdapter(imageUrls, galleryType, currentMsgXmppId)
        } else {
            finish()
            return false
        }

        return true
    }

    /**
     * Builds the adapter, registers its callbacks, moves the pager to the starting index, and
     * installs the page change listener, in that order. The callbacks must exist before the
     * adapter is attached.
     */
    private fun setupPagerAdapter(imageUrls: List<String>, galleryType: String?, startingMsgId: String) {
        val startingId = getStartingId(galleryType, startingMsgId)
        // The sensitive and face-swap lists are passed here, so extractImageParameters must run
        // before this point.
        mPagerAdapter = ImageGalleryPagerAdapter(
            this,
            imageUrls,
            galleryType,
            contact,
            mSensitiveProfilePhotos,
            mFaceSwapPhotos
        )

        // Set the image shown listener
        mPagerAdapter!!.setOnImageShownListener { position ->
            handleImageShown(position, startingId)
        }

        // Set the sensitive click listener
        mPagerAdapter!!.setOnSensitiveClickListener { _ ->
            if (!MyInfo.allowToEnableSensitive()) return@setOnSensitiveClickListener

            // When the sensitive entry point is enabled, the dialog links to privacy settings;
            // otherwise its only button closes it.
            val isSensitiveEntryPointEnabled = FeatureFlags.isEnabled(Flag.AndroidSensitiveContentOptions) && FeatureFlags.getSensitiveContentOptions().showSensitiveEntryPoint
            val message = AlertDialog.Builder(this)
                .setTitle(R.string.this_photo_might_contain)
                .setMessage(R.string.to_view_this_photo)
            if (isSensitiveEntryPointEnabled) {
                message.setPositiveButton(R.string.change_settings) { _, _ ->
                    startActivity(Intent(applicationContext,PrivacyPreferencesActivity::class.java))
                }
            } else {
                message.setPositiveButton(R.string.ok) {
                        dialog, _ -> dialog.dismiss()
                }
            }
            message.create().show()
        }

        // Set the download click listener
        mPagerAdapter!!.setOnDownloadClickListener { view ->
            val currentUrl = mPagerAdapter!!.getCurrentImagePath()
            // A page the adapter marks as sensitive can be downloaded only when the
            // show-all-images preference is on.
            if (mPagerAdapter!!.isSensitive(this@ImageGalleryActivity, currentUrl) && !isNSFWEnabled()) {
                Toast.makeText(this@ImageGalleryActivity, "Image can't be downloaded", Toast.LENGTH_SHORT).show()
            } else {
                downloadImage()
            }
        }

        // Set the make video click listener
        mPagerAdapter!!.setOnMakeVideoClickListener { view ->
            val currentUrl = mPagerAdapter!!.getCurrentImagePath()
            // Throws if the current URL matches no history row. This is reached only from chat
            // image pages, which come from that history.
            val row = getHistoryRowByPhotoUrl(currentUrl)
            showVideoGenerationPopupMenu(
                contactsStateManager,
                contact!!.jid,
                row.getXMPPID(),
                row.fullImgURL,
                "video",
                binding.createMoreAction
            )
        }

        // Opens the face swap sheet with a listener that receives this activity, then records the
        // analytics event.
        mPagerAdapter!!.setOnImageSwapClickListener { _ ->
            // Handle the image swap click
            val faceSwapPopupBottomSheetDialog = FaceSwapPopupBottomSheetDialog().apply {
                setBaseProximityActivity(this@ImageGalleryActivity)
                setOnImageSelectedListener(FaceSwapImageSelectedListener(this@ImageGalleryActivity))
            }
            faceSwapPopupBottomSheetDialog.show(supportFragmentManager, faceSwapPopupBottomSheetDialog.tag)
            trackFaceSwapAnalyticsEvent()
        }

        // The pager and the adapter are both given the starting index. For example, a starting
        // message that is third in the history gives index 2.
        binding.imageGalleryPager.setAdapter(mPagerAdapter)
        binding.imageGalleryPager.setCurrentItem(startingId)

        // Set initial current position
        mPagerAdapter!!.setCurrentPosition(startingId)

        // Any earlier listener is cleared first, so repeated setup never stacks two listeners.
        setupPageChangeListener(startingId)
    }

    /**
     * The page change listener receives the starting index and this activity.
     */
    private fun setupPageChangeListener(startingId: Int) {
        binding.imageGalleryPager.clearOnPageChangeListeners()
        binding.imageGalleryPager.addOnPageChangeListener(ImageGalleryPageChangeListener(startingId, this))
    }

    /**
     * Missing extras give 0 for the coordinates and sizes and false for the animation flag.
     */
    private fun extractAnimationParameters(intent: Intent) {
        initialX = intent.getIntExtra(EXTRA_IMAGE_X, 0)
        initialY = intent.getIntExtra(EXTRA_IMAGE_Y, 0)
        initialWidth = intent.getIntExtra(EXTRA_IMAGE_WIDTH, 0)
        initialHeight = intent.getIntExtra(EXTRA_IMAGE_HEIGHT, 0)
        withExpandingAnimation = intent.getBooleanExtra(EXTRA_WITH_EXPANDING_ANIMATION, false)
    }

    /**
     * Missing list extras become empty lists, so later contains checks never see null.
     */
    private fun extractImageParameters(intent: Intent) {
        imagePreviewUri = intent.getStringExtra(EXTRA_IMAGE_PREVIEW_URI)
        imageSquared = intent.getBooleanExtra(EXTRA_IMAGE_SQUARED, false)
        mSensitiveProfilePhotos =
            intent.getStringArrayListExtra(EXTRA_SENSITIVE_IMAGE_URLS) ?: ArrayList()
        mFaceSwapPhotos = intent.getStringArrayListExtra(EXTRA_FACE_SWAP_IMAGE_URLS) ?: ArrayList()
    }

    override fun getScreenName(): String {
        return "Photo Browser View"
    }

    /**
     * Each missing extra reads as false, so a caller must pass true explicitly to allow an action.
     */
    private fun extractRequestParameters(intent: Intent) {
        canRequestFaceswap = intent.getBooleanExtra(CAN_REQUEST_FACESWAP, false)
        canRequestReroll = intent.getBooleanExtra(CAN_REQUEST_REROLL, false)
        canRequestUpscale = intent.getBooleanExtra(CAN_REQUEST_UPSCALE, false)
        canRequestVariations = intent.getBooleanExtra(CAN_REQUEST_VARIATION, false)
    }

    /**
     * Resolves the contact synchronously, starts the details fetch without waiting for it, and
     * then copies the remaining extras into fields. setupGallery, which runs next, depends on
     * these fields.
     */
    private fun initializeFromIntent() {
        val intent = intent

        // A missing CONTACT_ID extra is looked up as id 0.
        contact = contactsStateManager.getContactByID(intent.getIntExtra("CONTACT_ID", 0))
        // Runs on the IO dispatcher, and the result is written to contactDetails whenever it
        // arrives.
        lifecycleScope.launch(Dispatchers.IO) {
            val botDetail = contact?.jid?.let { authenticatedSideKickRepo.getSideKick(it) }
            contactDetails = botDetail
        }

        extractAnimationParameters(intent)
        extractImageParameters(intent)

        extractRequestParameters(intent)

    }

    /**
     * Reads the same show-all-images key as isSensitiveImage, defaulting to false.
     */
    private fun isNSFWEnabled(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean(getString(R.string.constants_show_all_images), false)
    }

    /**
     * The order matters: the repo must exist before initializeFromIntent, and the extras must be
     * read before setupGallery.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        authenticatedSideKickRepo = AuthenticatedSideKickRepo(null, null, this)
        initializeFromIntent()

        // If setup fails, the activity is already finishing and the remaining steps are skipped.
        if (setupGallery()) {
            initializeBottomActions(currentMsgXmppId)
            initVideoIfNeeded()
        }

    }

    /**
     * Sends a "Face Swap Requested" event for the current page's row. It throws if the row is not
     * found.
     */
    private fun trackFaceSwapAnalyticsEvent() {
        val currentUrl = mPagerAdapter!!.getCurrentImagePath()
        val row = getHistoryRowByPhotoUrl(currentUrl)

        val json = JSONObject()
        try {
            // A JSONException is only printed. The event is still sent with whatever keys were
            // already added.
            json.put("counterParty", if (row.isWrappedImage()) row.messagebody else row.getXMPPID())
            json.put("toDisplayName", contact?.displayableName)
            json.put("sourceMessageID", contact?.jid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsUtils.track("Face Swap Requested", json)
    }

    /**
     * Releases the player, clears Coil's memory cache and detaches the adapter, so the pager holds
     * no pages after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()

        CoilCacheUtils.clearMemory()
        binding.imageGalleryPager.adapter = null
    }

    /**
     * Runs on every resume, so the plan label and the stored energy follow purchases made
     * elsewhere.
     */
    override fun onResume() {
        super.onResume()
        refreshEnergyLevel()
    }
    /**
     * Responds to memory pressure in steps. Moderate pressure while running only clears the image
     * memory cache. Low or critical pressure also releases the player. Hiding the UI does both.
     * Background, moderate and complete levels do both, and complete also closes the activity.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                SentryLogcatAdapter.w(TAG, "Memory pressure detected: $level")

                // The running levels are MODERATE 5, LOW 10 and CRITICAL 15. So level 10 or 15
                // releases the player, while level 5 only clears the cache.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    releasePlayer()
                }

                CoilCacheUtils.clearMemory()
            }

            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                releasePlayer()
                CoilCacheUtils.clearMemory()
            }

            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                SentryLogcatAdapter.w(TAG, "Severe memory pressure: $level")
                releasePlayer()
                CoilCacheUtils.clearMemory()
                // TRIM_MEMORY_COMPLETE (80) is the most severe level, and the activity is closed
                // at that point.
                if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    finish()
                }
            }
        }
    }

    /**
     * Clears the memory cache whenever the activity is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        CoilCacheUtils.clearMemory()
    }

    /**
     * Updates the plan label from the subscription status stream and stores the account's energy
     * values. Both run on IO coroutines that are not tied to the lifecycle.
     */
    private fun refreshEnergyLevel() {
        // The previous resume's collector is stopped so only one runs.
        subscriptionStatusJob?.cancel()
        // The collector runs on IO and posts each status to the UI thread, because view updates
        // must run there.
        subscriptionStatusJob = CoroutineScope(Dispatchers.IO).launch {
            // Any status other than Active shows the free plan label.
            val subscriptionUtils = superwallUtils.instance().subscriptionStatus
            subscriptionUtils.collect { status ->
                runOnUiThread {
                    when (status) {
                        is SubscriptionStatus.Active -> {
                            binding.subscriptionPlan.text = getString(R.string.subscription_plan_premium)
                            SentryLogcatAdapter.w(">>>>>","has active subscription");
                        }
                        else -> {
                            binding.subscriptionPlan.text = getString(R.string.subscription_plan_free)
                            SentryLogcatAdapter.w(">>>>>","has not active subscription");
                        }
                    }
                }
            }
        }
        // The balance fetch uses its own repo instance. A null balance stores 0 for both the
        // current and the maximum energy.
        CoroutineScope(Dispatchers.IO).launch {
            val authenticatedSideKickRepo = AuthenticatedSideKickRepo(actionBarActivity = this@ImageGalleryActivity)
            val balanceValue = authenticatedSideKickRepo.getBalance()
            // initExtendVideoAction later compares the stored current energy with the extend
            // price.
            PreferenceUtils.setCurrentEnergyValue(
                this@ImageGalleryActivity, balanceValue?.energy ?: 0
            )
            PreferenceUtils.setMaxEnergyValue(
                this@ImageGalleryActivity, balanceValue?.maxEnergy ?: 0
            )
        }
    }

    /**
     * Chooses the action bar contents for the current page. It requires the adapter and a non-null
     * current path.
     */
    internal fun initializeBottomActions(currentMsgXmppId: String) {
        val galleryType = intent.getStringExtra(GALLERY_TYPE)

        val imageUrl = mPagerAdapter!!.getCurrentImagePath()!!

        // A sensitive page that is not allowed hides the whole bar, and none of the click
        // listeners are set up.
        if (isSensitiveImage(imageUrl, this)) {
            binding.imageActions.hide()
        } else {
            // Video pages get the file-based share, enhance and extend actions; X share, report
            // and create more are hidden.
            if (isVideo()) {
                val row = getHistoryRowByPhotoUrl(mPagerAdapter!!.getCurrentImagePath())
                initVideoShareAction()
                initEnhanceVideoAction()
                initExtendVideoAction()
                binding.xShareAction.hide()
                binding.reportAction.hide()
                binding.createMoreAction.hide()
                // Enhance disappears only when the video is both upscaled and interpolated. An
                // upscaled-only video still shows enhance but hides extend, because extend needs
                // neither.
                if (row.videoUpscaled && row.videoInterpolated) {
                    binding.enhanceVideoAction.hide()
                } else {
                    binding.enhanceVideoAction.show()
                }
                if (!row.videoUpscaled && !row.videoInterpolated) {
                    binding.extendVideoAction.show()
                } else {
                    binding.extendVideoAction.hide()
                }
            } else {
                // Image pages get the system share, X share, report and create-more actions, and
                // both video actions are hidden.
                initSystemShareAction(galleryType)
                initXShareAction(galleryType)
                initReportAction(currentMsgXmppId, imageUrl)
                initCreateMoreAction()
                binding.enhanceVideoAction.hide()
                binding.extendVideoAction.hide()
            }
            binding.imageActions.show()
        }
    }


    /**
     * Shares the adapter's current URI. The button is shown only for chat and single search photo
     * galleries.
     */
    private fun initSystemShareAction(galleryType: String?) {
        binding.shareAction.setOnClickListener {
            try {
                val imageUri = mPagerAdapter?.currentUri

                if (imageUri != null) {
                    AnalyticsUtils.track("Image Share Button Pressed", JSONObject().apply {
                        // Bot details and the sensitivity flag are attached only when the contact
                        // is an AI bot; other contacts send an empty property set.
                        if (contact != null && contact!!.isAIBot) {
                            put("botDisplayName", contact?.getDisplayableName())
                            put("botJID", contact?.jid)

                            // Reads the bot's cached configuration. isBotImage is true when its
                            // config type is "image".
                            val sideKickRepo = SidekickRepo()
                            val sidekickItem = sideKickRepo.getCachedSidekick(contact!!.jid)
                            sidekickItem?.sidekickConfig?.configType?.let {
                                put("chatBotConfigType", it)
                                put("isBotImage", it == "image")
                            }
                            mPagerAdapter?.let { adapter ->
                                put("isNSFW", adapter.isSensitive(this@ImageGalleryActivity, adapter.getCurrentImagePath()))
                            }
                        }
                    })

                    shareImageUri(imageUri, false)
                } else {
                    SentryLogcatAdapter.e(TAG, "Empty uri for sharing")
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e(TAG, "Error sharing image: ${e.message}", e)
            }
            // Called after every click, including failed ones, so rapid repeated taps are
            // suppressed.
            binding.shareAction.debounceOnce()
        }

        // True only when galleryType is one of the two listed types; null matches neither.
        val actionsShown = setOf(
            GALLERY_TYPE_CHAT_PHOTOS,
            GALLERY_TYPE_SEARCH_SINGLE_PHOTO
        ).any { it == galleryType }
        binding.shareAction.showIf(actionsShown)
    }

    /**
     * Shares the cached video file instead of the image URI. The button is always shown on video
     * pages.
     */
    private fun initVideoShareAction() {
        binding.shareAction.setOnClickListener {
            try {
                val currentImagePath = mPagerAdapter!!.getCurrentFormattedImagePath()
                val videoPath = VideoUtil.getVideoPath(currentImagePath)
                // The authority must match a FileProvider declared for this package. getUriForFile
                // throws for files outside its configured paths, which lands in the catch below.
                val videoUri = FileProvider.getUriForFile(
                    this@ImageGalleryActivity,
                    "${packageName}.fileprovider",
                    File(videoPath)
                )

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "video/*"
                    putExtra(Intent.EXTRA_STREAM, videoUri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(shareIntent,
                    getString(R.string.sharing_video)))
                // The chooser has already started at this point; the null check on the current URI
                // only decides whether analytics are sent.
                val imageUri = mPagerAdapter?.currentUri

                if (imageUri != null) {
                    AnalyticsUtils.track("Video Share Button Pressed", JSONObject().apply {
                        if (contact != null && contact!!.isAIBot) {
                            put("botDisplayName", contact?.getDisplayableName())
                            put("botJID", contact?.jid)

                            val sideKickRepo = SidekickRepo()
                            val sidekickItem = sideKickRepo.getCachedSidekick(contact!!.jid)
                            sidekickItem?.sidekickConfig?.configType?.let {
                                put("chatBotConfigType", it)
                                put("isBotImage", it == "image")
                            }
                            mPagerAdapter?.let { adapter ->
                                put("isNSFW", adapter.isSensitive(this@ImageGalleryActivity, adapter.getCurrentImagePath()))
                            }
                        }
                    })
                } else {
                    SentryLogcatAdapter.e(TAG, "Empty uri for sharing")
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e(TAG, "Error sharing image: ${e.message}", e)
            }
            binding.shareAction.debounceOnce()
        }
        binding.shareAction.show()
    }

    /**
     * Shares the current image to X when the gallery type allows sharing, the X app is installed,
     * and the feature flag variant is on.
     */
    private fun initXShareAction(galleryType: String?) {
        // All three conditions must hold, and the second and third are evaluated only when the
        // type matches.
        val isChatImageWithXAppInstalled = setOf(
            GALLERY_TYPE_CHAT_PHOTOS,
            GALLERY_TYPE_SEARCH_SINGLE_PHOTO
        ).any { it == galleryType } &&
                mImageShareHelper.isXAppInstalled() &&
                FeatureFlags.isVariantEnabled(Flag.AndroidShareToXButton)
        binding.xShareAction.showIf(isChatImageWithXAppInstalled)

        // The listener is set even when the button is hidden, so it applies if the button is shown
        // again.
        binding.xShareAction.setOnClickListener {
            try {
                val imageUri = mPagerAdapter?.currentUri

                if (imageUri != null) {
                    AnalyticsUtils.track("Image Share To X From Expanded Image Pressed", JSONObject().apply {
                        if (contact != null && contact!!.isAIBot) {
                            put("botDisplayName", contact?.getDisplayableName())
                            put("botJID", contact?.jid)

                            val sideKickRepo = SidekickRepo()
                            val sidekickItem = sideKickRepo.getCachedSidekick(contact!!.jid)
                            sidekickItem?.sidekickConfig?.configType?.let {
                                put("chatBotConfigType", it)
                                put("isBotImage", it == "image")
                            }
                            mPagerAdapter?.let { adapter ->
                                put("isNSFW", adapter.isSensitive(this@ImageGalleryActivity, adapter.getCurrentImagePath()))
                            }
                        }
                    })

                    shareImageUri(imageUri, true)
                } else {
                    SentryLogcatAdapter.e(TAG, "Empty uri for sharing")
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e(TAG, "Error sharing image to X: ${e.message}", e)
            }
            binding.xShareAction.debounceOnce()
        }
    }

    private fun initReportAction(currentMsgXmppId: String, imageUrl: String) {
        val showReportAction = !imageUrl.isNullOrEmpty() && !imageUrl.startsWith("file://")
        if (showReportAction) {
            binding.reportAction.show()
        } else {
            binding.reportAction.hide()
        }

        binding.reportAction.setOnClickListener {
            // The dialog's wording follows isVideo at click time. The submit listener receives the
            // URL and message id captured when the action was set up.
            AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(resources.getString(if (isVideo()) R.string.report_video_question else R.string.report_image_question))
                .setPositiveButton(R.string.settings_category_report, ReportSubmitListener(this, imageUrl, currentMsgXmppId))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show()
            binding.reportAction.debounceOnce()
        }
    }

    /**
     * The click opens the create-more sheet, whose rows end in the result-returning handlers.
     */
    private fun initCreateMoreAction() {
        binding.createMoreAction.setOnClickListener {
            showCreateMoreBottomSheet()
            binding.createMoreAction.debounceOnce()
        }
        binding.createMoreAction.show()
    }

    /**
     * Opens the enhancement sheet for the current video's row, with the options allowed by the
     * remote video creation config.
     */
    private fun initEnhanceVideoAction() {
        binding.enhanceVideoAction.setOnClickListener {

            val historyRowByPhotoUrl = getHistoryRowByPhotoUrl(mPagerAdapter!!.getCurrentImagePath())
            val androidVideoCreation = FeatureFlags.getAndroidVideoCreation()

            // A missing config or a missing option reads as disabled.
            val isUpscaleEnabled = androidVideoCreation?.enhancements?.upscaleVideo?.enabled ?: false
            val isInterpolateEnabled = androidVideoCreation?.enhancements?.interpolate?.enabled ?: false
            val isUpscaleAndInterpolateEnabled = androidVideoCreation?.enhancements?.upscaleAndInterpolate?.enabled ?: false
            // The row's video duration is passed through getDigits and parsed as an Int; a result
            // with no parsable digits throws.
            val videoDuration = historyRowByPhotoUrl.videoDuration.getDigits().toInt()
            // Integer division: a parsed duration of 12 gives 12 / 5 = 2, and anything under 5
            // gives 0.
            val energyPrice = videoDuration / 5

            val enhanceVideoBottomSheetFragment = VideoEnhancementPopupBottomSheetDialog()
            enhanceVideoBottomSheetFragment.setBaseProximityActivity(this)
            enhanceVideoBottomSheetFragment.setEnhancementState(historyRowByPhotoUrl.videoUpscaled, historyRowByPhotoUrl.videoInterpolated, isUpscaleEnabled, isInterpolateEnabled, isUpscaleAndInterpolateEnabled, energyPrice)
            enhanceVideoBottomSheetFragment.setOnVideoEnhancementSelectedListener(VideoEnhancementSelectedListener(energyPrice, this))
            enhanceVideoBottomSheetFragment.show(supportFragmentManager, enhanceVideoBottomSheetFragment.tag)

            binding.enhanceVideoAction.debounceOnce()
        }
    }

    /**
     * Launched on the main dispatcher, so it can be called from any thread.
     */
    internal fun showNoEnoughEnergyDialog(energy:Int, energyPrice:Int, variation:String) {
        CoroutineScope(Dispatchers.Main).launch {
            showNoEnoughEnergyDialogBody(energy, this@ImageGalleryActivity, energyPrice, variation)
        }
    }


    /**
     * Checks the stored energy against the extend price before offering the normal or custom
     * extend menu.
     */
    private fun initExtendVideoAction() {
        binding.extendVideoAction.setOnClickListener {

            val androidVideoCreation = FeatureFlags.getAndroidVideoCreation()
            // The price comes from the video creation config and is 5 when that config or the
            // value is missing.
            val energyPrice = androidVideoCreation?.enhancements?.extend?.energyPrice ?: 5
            val currentEnergy = PreferenceUtils.getCurrentEnergyValue(this)

            // With 3 stored energy and a price of 5, the dialog is shown and the menu is not
            // opened.
            if (currentEnergy < energyPrice) {
                showNoEnoughEnergyDialog(currentEnergy, energyPrice, getString(R.string.extend))
            } else {
                val historyRowByPhotoUrl = getHistoryRowByPhotoUrl(mPagerAdapter!!.getCurrentImagePath())
                showVideoGenerationPopupMenu(contactsStateManager,
                    contact!!.jid,
                    historyRowByPhotoUrl.getXMPPID(),
                    historyRowByPhotoUrl.fullImgURL,
                    "extend",
                    binding.extendVideoAction)
            }
            binding.extendVideoAction.debounceOnce()
        }
    }

    /**
     * Only chat galleries start on a specific message; every other type, and a null contact,
     * starts at index 0.
     */
    private fun getStartingId(galleryType: String?, currentMsgXmppId: String): Int {
        if (contact == null) return 0

        return when (galleryType) {
            GALLERY_TYPE_CHAT_PHOTOS -> findChatPhotoStartingId(currentMsgXmppId)
            else -> 0
        }
    }

    /**
     * Builds the pager's URL list for the gallery type. Unknown types and a null contact return an
     * empty list, which closes the gallery.
     */
    private fun getImageUrls(galleryType: String?, currentMsgXmppId: String): List<String> {
        if (contact == null) return emptyList()

        return when (galleryType) {
            GALLERY_TYPE_PROFILE_PHOTOS -> getProfilePhotoUrls()
            GALLERY_TYPE_PROFILE_AVATAR -> getProfileAvatarUrl()
            GALLERY_TYPE_CHAT_PHOTOS -> getChatPhotoUrls(currentMsgXmppId)
            // Requires the EXTRA_IMAGE_PREVIEW_URI extra for this type; the non-null assertion
            // throws if it is absent.
            GALLERY_TYPE_SEARCH_SINGLE_PHOTO -> listOf(imagePreviewUri!!)
            else -> emptyList()
        }
    }

    /**
     * Takes the first element of each stored profile photo pair. A null list gives an empty
     * result.
     */
    private fun getProfilePhotoUrls(): List<String> {
        return contact?.localProfilePhotos?.map { it.first } ?: return emptyList()
    }

    /**
     * Gives at most one URL, or none when the contact has no avatar token.
     */
    private fun getProfileAvatarUrl(): List<String> {
        return listOfNotNull(contact?.profileAvatarToken)
    }

    /**
     * Finds the index of the starting message in the chat image history, or 0 when it is absent.
     * For rows with ids a, b and c, starting at c gives 2.
     */
    private fun findChatPhotoStartingId(currentMsgXmppId: String): Int {
        val chatHistory = chatViewStateManager.getChatImageHistory(contact)
        return chatHistory.toList().indexOfFirst { row -> row.xmppid == currentMsgXmppId }.takeIf { it != -1 } ?: 0
    }

    /**
     * Maps each history row to the string the adapter displays. A failure in a single row falls
     * back to its remote URL, and a failure of the whole read returns an empty list.
     */
    private fun getChatPhotoUrls(currentMsgXmppId: String): List<String> {
        try {
            val chatHistory = try {
                chatViewStateManager.getChatImageHistory(contact) ?: return emptyList()
            } catch (e: Exception) {
                return emptyList()
            }

            try {
                chatHistory.find { it.xmppid == currentMsgXmppId }
            } catch (e: Exception) {
                null
            }

            return try {
                // mapNotNull drops rows whose chosen value is null, such as a GIF or plain image
                // with no remote URL.
                chatHistory.mapNotNull { row ->
                    try {
                        when {
                            // Videos are represented by VideoUtil's serialized info string, which
                            // isVideo, getVideoPath and getImagePath read elsewhere in this class.
                            row.isVideo -> VideoUtil.getSerializedVideoInfo(row)
                            row.isGif -> row.fullImgURL
                            row.fullImgLocalUri != null -> getLocalOrRemoteImageUrl(row)
                            else -> row.fullImgURL
                        }
                    } catch (e: Exception) {
                        row.fullImgURL
                    }
                }
            } catch (e: Exception) {
                emptyList()
            }
        } catch (e: Exception) {
            return emptyList()
        }
    }

    /**
     * Prefers the row's local file when it still exists on disk; otherwise it falls back to the
     * remote URL, or an empty string if there is none.
     */
    private fun getLocalOrRemoteImageUrl(row: ChatHistoryRow): String {
        if (row.fullImgLocalUri == null) {
            return row.fullImgURL ?: ""
        }

        try {
            val localPath = row.fullImgLocalUri!!.removePrefix("file://")

            if (!File(localPath).exists()) {
                // A missing local file is cleared from the row and saved, so later calls skip the
                // disk check. Failures to save are ignored.
                row.fullImgLocalUri = null
                try {
                    chatViewStateManager.updateMessage(row)
                } catch (e: Exception) {
                }
                return row.fullImgURL ?: ""
            }

            return row.fullImgLocalUri ?: ""
        } catch (e: Exception) {
            return row.fullImgURL ?: ""
        }
    }

    /**
     * Finds the history row whose derived URL equals photoUrl. For video rows, the comparison uses
     * the image path taken from the serialized info.
     */
    internal fun getHistoryRowByPhotoUrl(photoUrl: String): ChatHistoryRow {
        val chatHistory = try {
            chatViewStateManager.getChatImageHistory(contact) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }

        return try {
            // Uses the same row-to-URL choice as getChatPhotoUrls, so the strings match what the
            // adapter was given. The lookup can also clear stale local URIs.
            chatHistory.find {
                val url = getImageUrlForRow(it)
                val imageUrl = if(VideoUtil.isVideo(url)) VideoUtil.getImagePath(url) else url
                photoUrl == imageUrl
            }
        } catch (e: Exception) {
            // The non-null assertion makes a URL with no matching row throw a
            // NullPointerException, so callers must pass a URL taken from this history.
            null
        }!!
    }

    /**
     * Mirrors the selection rules of getChatPhotoUrls for a single row, with the same fallback to
     * the remote URL on error.
     */
    private fun getImageUrlForRow(row: ChatHistoryRow): String? {
        return try {
            when {
                row.isVideo -> VideoUtil.getSerializedVideoInfo(row)
                row.isGif -> row.fullImgURL
                row.fullImgLocalUri != null -> getLocalOrRemoteImageUrl(row)
                else -> row.fullImgURL
            }
        } catch (e: Exception) {
            row.fullImgURL
        }
    }


    /**
     * Returns null when no row has the id. The create-more handlers assert non-null on its result.
     */
    private fun getRowByMsgXmppId(xmppid: String): ChatHistoryRow? {
        return chatViewStateManager.getChatImageHistory(contact).find { it.xmppid == xmppid }
    }

    /**
     * The video view stays GONE until the player reports READY, so the preview image remains
     * visible until a frame is ready. A cached, non-empty file plays at once; otherwise the video
     * is downloaded from its row's URL first.
     */
    internal fun initVideoIfNeeded() {
        // Uses the adapter's formatted path, which for videos holds the serialized info from which
        // the file path is derived.
        val imageUrl = mPagerAdapter!!.getCurrentFormattedImagePath()

        if (VideoUtil.isVideo(imageUrl)) {
            binding.videoView.setVisibility(View.GONE)
            initPlayer()
            val videoUrl = VideoUtil.getVideoPath(imageUrl)
            val videoFile = File(videoUrl)
            // An empty file counts as not cached and is downloaded again.
            if (videoFile.exists() && videoFile.length() > 0) {
                this.playCachedVideo(videoUrl)
            } else {
                // A received video not cached yet is fetched from its URL, then played.
                getRowByMsgXmppId(currentMsgXmppId)?.videoURL?.takeIf { it.isNotEmpty() }?.let { downloadVideo(it, videoUrl) }
            }
        } else {
            binding.videoView.setVisibility(View.GONE)
        }
    }

    @OptIn(UnstableApi::class)
    private fun playCachedVideo(videoPath: String) {
        // The whole body is skipped when no player exists, for example after memory pressure has
        // released it.
        player?.let { exoPlayer ->
            AnalyticsUtils.trackImmediately("Track Video Path", "videoPath", videoPath)
            try {
                // Nothing to play without a path
                if (videoPath.isEmpty()) {
                    AnalyticsUtils.trackImmediately("Video Path Is Empty")
                    return
                }

                // Any previous item is dropped before the new one is set, so one player instance
                // can be reused across pages.
                exoPlayer.stop()
                exoPlayer.clearMediaItems()

                // Playback begins right after prepare because the player was built with
                // playWhenReady set.
                val mediaItem = MediaItem.fromUri(videoPath.toUri())
                exoPlayer.setMediaItem(mediaItem)
                exoPlayer.prepare()

                binding.videoView.setUseController(false)
                binding.videoView.player = exoPlayer
                binding.videoView.hideController()
                // A touch listener that returns false consumes nothing, so touches reach the views
                // underneath.
                binding.videoView.setOnTouchListener { _, _ -> false }
                binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

            } catch (e: Exception) {
                AnalyticsUtils.trackError(e)
                // Try to recreate the player
                tryFallbackPlayback()
            }
        }
    }

    /**
     * Tries to share an image file resolved from the Coil cache. When none is available, it shares
     * the original URI through the system chooser.
     */
    private fun shareImageUri(imageUri: Uri, shareToX: Boolean) {
        CoilCacheUtils.getImageFileForSharing(this, imageUri) { file ->
            if (file != null) {
                mImageShareHelper.shareImage(file, shareToX)
            } else {
                // The chooser is started on the UI thread; failures are only logged.
                runOnUiThread {
                    try {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "image/*"
                            putExtra(Intent.EXTRA_STREAM, imageUri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }

                        startActivity(Intent.createChooser(
                            shareIntent,
                            getString(R.string.sharing_1_image))
                        )
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e("ImageGalleryActivity", "Error starting system share activity", e)
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Each row runs its handler and then dismisses the sheet. The variants, regenerate and upscale
     * handlers also finish this activity.
     */
    private fun showCreateMoreBottomSheet() {
        val bottomSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.gallery_create_more_sheet, null)
        bottomSheet.setContentView(sheetView)

        sheetView.findViewById<ConstraintLayout>(R.id.variants_row).setOnClickListener {
            handleVariants()
            bottomSheet.dismiss()
        }
        sheetView.findViewById<ConstraintLayout>(R.id.regenerate_row).setOnClickListener {
            handleRegenerate()
            bottomSheet.dismiss()
        }
        sheetView.findViewById<ConstraintLayout>(R.id.upscale_row).setOnClickListener {
            handleUpscale()
            bottomSheet.dismiss()
        }
        sheetView.findViewById<ConstraintLayout>(R.id.create_character_row).setOnClickListener {
            handleImageGenerateFromCharacter()
            bottomSheet.dismiss()
        }
        bottomSheet.show()
    }

    /**
     * Adds a watermark unless the watermark preference is off. The preference defaults to on, and
     * any failure returns the unmarked bitmap.
     */
    private fun processImageForSaving(originalBitmap: Bitmap): Bitmap {
        return try {
            // Apply watermark only if the setting is enabled
            if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(resources.getString(R.string.constants_watermark), true)) {

                val imageWatermarkHelper = ImageWatermarkHelper(this)
                imageWatermarkHelper.addWatermark(originalBitmap)
            } else {
                originalBitmap
            }
        } catch (e: Exception) {
            originalBitmap // Return original if watermark fails
        }
    }

    /**
     * Saves the bitmap as a full-quality JPEG in the shared Pictures folder, named from the
     * current time in milliseconds.
     */
    private fun saveImageToGallery(bitmap: Bitmap) {
        val filename = "Avatar_${System.currentTimeMillis()}.jpg"

        // From API 29 the file goes through MediaStore, which needs no storage path; older
        // versions write the file directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // For Android 10 (API 29) and above, use MediaStore
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }

            val resolver = contentResolver
            // If insert returns null, nothing is written and no error is raised.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            // The stream is closed by use after the compress call.
            uri?.let {
                resolver.openOutputStream(it)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
            }
        } else {
            // For Android 9 (API 28) and below, use File directly
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val imageFile = File(imagesDir, filename)

            // The written file is then passed to the media scanner so that gallery apps list it.
            SentryFileOutputStream.Factory.create(imageFile.outputStream(), imageFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }

            // Notify the system about the new file
            MediaScannerConnection.scanFile(
                this,
                arrayOf(imageFile.absolutePath),
                arrayOf("image/jpeg"),
                null
            )
        }
    }

    /**
     * Loads the current page through Coil on the IO dispatcher, applies the watermark step, saves
     * the result, and reports the outcome on the main thread.
     */
    private fun downloadImage() {
        CoroutineScope(Dispatchers.IO).launch {
            try {

                // With no current URI it returns without showing any message.
                val currentUri = mPagerAdapter?.currentUri

                if (currentUri == null) {
                    return@launch
                }

                val request = ImageRequest.Builder(this@ImageGalleryActivity)
                    .data(currentUri)
                    .build()

                // A separate ImageLoader is created for each download.
                val imageLoader = ImageLoader(this@ImageGalleryActivity)
                val result = imageLoader.execute(request)

                val drawable = result.image?.asDrawable(this@ImageGalleryActivity.resources)

                val originalBitmap = drawable?.toBitmap()

                val finalBitmap = originalBitmap?.let { processImageForSaving(it) }

                // Nothing is saved when the result has no image or cannot be turned into a bitmap.
                if (finalBitmap != null) {
                    saveImageToGallery(finalBitmap)
                }

                withContext(Dispatchers.Main) {
                    downloadImageSaved(this@ImageGalleryActivity)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    downloadImageFailed(this@ImageGalleryActivity, e)
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns a video request for the current page's row to the caller and finishes. A null or
     * empty prompt is tracked as a normal video request.
     */
    private fun processVideoGeneration(contactsStateManager: ContactsStateManager,
                                       jid: String, customPrompt: String?,
                                       id: String, imagePreviewUri: String?, variation: String) {
        if (customPrompt == null || customPrompt.isEmpty()) {
            AnalyticsUtils.trackImmediately("Make Normal Video Requested From Gallery")
        } else {
            AnalyticsUtils.trackImmediately("Make Custom Video Requested From Gallery")
        }

        // The message id comes from the row of the page now shown.
        val currentUrl = mPagerAdapter!!.getCurrentImagePath()
        val row = getHistoryRowByPhotoUrl(currentUrl)
        val resultIntent = Intent()
        resultIntent.putExtra("message_id", row.getXMPPID())
        resultIntent.putExtra("message_to", contact!!.jid)
        resultIntent.putExtra("message_variation", variation)
        resultIntent.putExtra(
            "message_custom_video_prompt",
            customPrompt
        )
        resultIntent.putExtra(
            "message_video_thumb",
            imagePreviewUri
        )
        // The extras include the variation, such as "video" or "extend", the custom prompt, and
        // the thumbnail passed in as imagePreviewUri.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Downloads the video to its cache path and plays it on the UI thread. A failure shows a toast
     * and leaves the gallery.
     */
    private fun downloadVideo(videoURL: String, videoPath: String) {
        DownloadUtils.downloadVideoFile(
            url = videoURL,
            filePath = videoPath,
            onSuccess = {
                runOnUiThread {
                    playCachedVideo(videoPath)
                }
            },
            onError = { error ->
                runOnUiThread {
                    Toast.makeText(this, "Download failed: $error", Toast.LENGTH_LONG).show()
                    // The player has no item to show, so the screen is closed after a failed
                    // download.
                    onBackPressed()
                }
            }
        )
    }

    /**
     * True only when the path is in the sensitive list and the show-all-images preference is off;
     * the preference defaults to off.
     */
    fun isSensitiveImage(currentImagePath: String, context: Context) : Boolean {
        val allowSensitive = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.constants_show_all_images), false)

        val isSensitive =
            mSensitiveProfilePhotos.contains(currentImagePath) && !allowSensitive
        return isSensitive
    }

    /**
     * Shows the normal and custom options anchored to the given view. Both paths end in
     * processVideoGeneration with the same variation.
     */
    private fun showVideoGenerationPopupMenu(
        contactsStateManager: ContactsStateManager,
        jid: String,
        id: String,
        imagePreviewUri: String?,
        variation: String,
        anchorView: View
    ) {
        val popupMenu = PopupMenu(this, anchorView)
        popupMenu.menuInflater.inflate(R.menu.video_generation_options, popupMenu.menu)

        // Returning true marks the click as handled; unknown items return false.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.option_normal -> {
                    // The normal option passes an empty prompt, which is tracked as a normal
                    // video.
                    processVideoGeneration(
                        contactsStateManager,
                        jid,
                        "",
                        id,
                        imagePreviewUri,
                        variation
                    )
                    true
                }

                // The custom option first asks for a prompt in a bottom sheet.
                R.id.option_custom -> {
                    processCustomVideoGeneration(
                        contactsStateManager,
                        jid,
                        id,
                        imagePreviewUri,
                        variation
                    )
                    true
                }

                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * Collects a prompt in a bottom sheet and then returns the video request with it.
     */
    private fun processCustomVideoGeneration(
        contactsStateManager: ContactsStateManager,
        jid: String,
        id: String,
        imagePreviewUri: String?,
        variation: String
    ) {
        // Extend requests ask what happens next; any other variation asks for a general video
        // prompt.
        val description = (
            if ("extend" == variation)
                getString(R.string.describe_what_happens_next)
            else
                getString(R.string.enter_custom_video_prompt)
            )
        val submitButtonText = getString(R.string.make)
        val bottomSheet = CustomPromptBottomSheet.newInstance(
            title = description,
            buttonText = submitButtonText
        )

        // The request is sent only when a prompt is submitted; dismissing the sheet sends nothing.
        bottomSheet.setOnPromptSubmittedListener { customPrompt ->
                processVideoGeneration(
                    contactsStateManager,
                    jid,
                    customPrompt,
                    id,
                    imagePreviewUri,
                    variation
                )
        }
        bottomSheet.show(
            supportFragmentManager,
            "CustomVideoPromptBottomSheet"
        )
    }
}
