/*
 * Drives a RecyclerView that can show a full-width header for one generated image, followed by a
 * grid of related images. The header shows the preview, a creator toolbar, share, report and
 * create-more actions, and a loading animation. The header is filled from the activity and the
 * ImageRabbitHoleData given at construction, while updateImages swaps in the grid list and
 * recomputes the loading flag that the header reads when it is bound. When withHeader is true,
 * adapter position 0 is the header and every later position p maps to images index p - 1. For a
 * creator that isn't known locally, actions queue an XMPP vCard lookup through addXMPPAction and
 * finish their work in its result callback. Saving and sharing run off the main thread and return
 * to it for toasts and intents.
 */
package com.talletra.ai.image_search.adapter

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.ImageV2Obj
import com.talletra.ai._legacy.extensions.debounceOnce
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.margin
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.extensions.showIf
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.ui.utils.XMPPAction
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.VideoUtil
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.bot_creation.BotCreationActivity
import com.talletra.ai.bot_creation.data_items.AvatarImageItem
import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.databinding.RabbitHoleImageHeaderBinding
import com.talletra.ai.image_search.data.ImageRabbitHoleData
import com.talletra.ai.imagegallery.sharing.ImageShareHelper
import com.talletra.ai.imagegallery.sharing.ImageWatermarkHelper
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilCacheUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Packet
import org.json.JSONObject
import unnamed.screenWidth

/**
 * The optional callbacks are called with ?.invoke, so a null one only drops the hand-off to the
 * host. The other steps of that tap (toast, finishing the activity, analytics) still run.
 */
class SearchImagesAdapter(
    private val activity: BaseProximityActionBarActivity,
    private val contactsStateManager: ContactsStateManager,
    private val data: ImageRabbitHoleData,
    private val withHeader: Boolean = false,
    private val addXMPPAction: (XMPPAction) -> Unit,
    private val onImageClicked: ((ImageV2Obj) -> Unit)? = null,
    private val onVideoGenerationClicked: ((creatorJID: String, prompt: String, imageId: String, previewImageUri: String, view: View) -> Unit)? = null,
    private val onReportClicked: ((String, String?) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds grid indices, not adapter positions. It is replaced as a whole by updateImages.
     */
    private var images: List<ImageV2Obj> = emptyList()
    /**
     * Resolved once at construction, with 0 used when data has no contactId. It may be null, and
     * it is not refreshed if the contacts manager changes later.
     */
    private val contact = contactsStateManager.getContactByID(data.contactId ?: 0)
    private val mImageShareHelper: ImageShareHelper = ImageShareHelper(activity)
    /**
     * Starts true, so the header shows the searching animation until updateImages receives a
     * non-empty list or disableLoading is called. It is read only when the header is bound.
     */
    private var loading = true

    private var imageIsNSFW: Boolean = false

    /**
     * Loads data.imagePreviewUri through a new Coil ImageLoader on the IO dispatcher, watermarks
     * the bitmap, writes it to the gallery, then shows a toast on the main thread.
     */
    private fun downloadImage() {
        val currentUrl = data.imagePreviewUri
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = ImageRequest.Builder(activity)
                    .data(currentUrl)
                    .build()

                val loader = ImageLoader(activity)
                val result = loader.execute(request)

                // A load that yields no image is turned into an exception, so it ends in the same
                // catch and failure toast as a failed save.
                result.image?.asDrawable(activity.resources)?.let { drawable ->
                    val originalBitmap = drawable.toBitmap()
                    // Add watermark before saving
                    val finalBitmap = processImageForSaving(originalBitmap)
                    saveImageToGallery(finalBitmap)
                    withContext(Dispatchers.Main) {
                        Toast.makeText(activity, "Image saved to gallery", Toast.LENGTH_SHORT).show()
                    }
                } ?: throw Exception("Failed to load image")
            } catch (e: Exception) {
                // Also catches the exception that saveImageToGallery rethrows after logging, so
                // the user sees its message.
                SentryLogcatAdapter.e(TAG, "Failed to download image: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    Toast.makeText(activity, "Failed to save image: ${e.message}", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Builds one entry per image-history row of this contact via getImageUrlForRow. Any failure
     * reading the history yields an empty list instead of an exception.
     */
    private fun getChatPhotoUrls(msgXmppId: String): List<String> {
        val chatImageHistory = try {
            activity.chatViewStateManager
                .getChatImageHistory(contact) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }

        try {
            chatImageHistory.find { it.xmppid == msgXmppId }
        } catch (_: Exception) {
        }

        return try {
            // Each row is wrapped on its own, so a row that throws or yields null is dropped
            // without aborting the rest of the list.
            chatImageHistory.mapNotNull { historyRow ->
                try {
                    getImageUrlForRow(historyRow)
                } catch (_: Exception) {
                    null
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Does the reverse of getImageUrlForRow: it returns the first history row whose computed URL
     * equals photoUrl. With no match, row stays null and row!! throws NullPointerException, so
     * callers must pass a URL produced from this history. Computing URLs here can also clear stale
     * local URIs as a side effect.
     */
    private fun getHistoryRowByPhotoUrl(photoUrl: String): ChatHistoryRow {
        val chatImageHistory = try {
            activity.chatViewStateManager.getChatImageHistory(contact) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
        var row: ChatHistoryRow? = null
        try {
            row = chatImageHistory.find {
                photoUrl == getImageUrlForRow(it)
            }
        } catch (_: Exception) {
        }
        return row!!
    }

    /**
     * The branch order matters: video is tested before gif, and gif before the local-file check. A
     * video row therefore yields VideoUtil's serialized info rather than an image URL. Any
     * exception falls back to fullImgURL, which may be null.
     */
    private fun getImageUrlForRow(row: ChatHistoryRow): String? {
        return try {
            when {
                row.isVideo() -> VideoUtil.getSerializedVideoInfo(row)
                row.isGif() -> row.fullImgURL
                row.fullImgLocalUri != null -> getLocalOrRemoteImageUrl(row)
                else -> row.fullImgURL
            }
        } catch (_: Exception) {
            row.fullImgURL
        }
    }

    private fun getLocalOrRemoteImageUrl(row: ChatHistoryRow): String {
        val localUri = row.fullImgLocalUri ?: return row.fullImgURL ?: ""
        return try {
            val localPath = localUri.removePrefix("file://")
            if (File(localPath).exists()) row.fullImgLocalUri ?: "" else {
                // The field is cleared in memory before updateMessage, so this row falls back to
                // the remote URL even if persisting the change throws.
                row.fullImgLocalUri = null
                try {
                    activity.chatViewStateManager.updateMessage(row)
                } catch (_: Exception) {
                }
                row.fullImgURL ?: ""
            }
        } catch (_: Exception) {
            row.fullImgURL ?: ""
        }
    }

    private fun getProfileAvatarUrl(): List<String> {
        // Yields a list of zero or one element, depending on whether the contact and its token
        // exist.
        return listOfNotNull(contact?.profileAvatarToken)
    }

    /**
     * Returns the first history row with the given xmppid, or null. Unlike the helpers above it
     * has no try, so errors from the history lookup propagate to the caller.
     */
    private fun getRowByMsgXmppId(xmppid: String): ChatHistoryRow? =
        activity.chatViewStateManager.getChatImageHistory(contact).toList().find { row ->
            row.xmppid == xmppid
        }

    /**
     * Launches BotCreationActivity with a private CreateBotItem whose avatar is the previewed
     * image and whose image generator is the creator JID. It returns without launching when there
     * is no preview URI.
     */
    private fun handleImageGenerateFromCharacter() {
        val intent = Intent(activity, BotCreationActivity::class.java)

        val imagePreviewUri = data.imagePreviewUri ?: return
        val imageId = data.imageId
        val avatarItem =
            AvatarImageItem(avatarURL = imagePreviewUri, generatedImageID = imageId)

        // A fresh random token is made per call, so two taps produce two items with different
        // uuids.
        val newBotToken = UUID.randomUUID().toString()

        val createBotItem = CreateBotItem(
            visibility = "private",
            avatarImageDTO = avatarItem,
            uuid = newBotToken
        )
        createBotItem.imageGeneratorJID = data.imageSearchCreatorJID

        intent.putExtra("edit", false)
        intent.putExtra("character_gen_from_image", true)
        intent.putExtra("botDetails", createBotItem)

        ContextCompat.startActivity(activity, intent, null)
    }

    /**
     * If the creator is already known locally, the chat opens at once. Otherwise a vCard lookup is
     * queued and the chat opens only from its result-response callback.
     */
    private fun handleRegenerate() {
        if (contactsStateManager.getContactByJIDOrPublicToken(data.imageSearchCreatorJID) != null) {
            openChatWithPropmtAutosending()
        } else {
            addXMPPAction(XMPPActions.LookUpVCardAction(data.imageSearchCreatorJID, null, object : IQPacketCallback() {
                override fun onReceiveResultResponse(packet: Packet) {
                    openChatWithPropmtAutosending()
                }
            }))
        }
    }

    private fun handleVariants() {
        // Variants and regenerate currently take the same path.
        handleRegenerate()
    }

    private fun initCreateMoreAction(binding: RabbitHoleImageHeaderBinding) {
        // The bottom sheet gets the binding so its variants row can debounce this same button.
        binding.createMoreAction.setOnClickListener {
            showCreateMoreBottomSheet(binding)
        }
        binding.createMoreAction.show()
    }

    private fun initReportAction(binding: RabbitHoleImageHeaderBinding) {
        binding.reportAction.setOnClickListener {
            // On confirm, onReportClicked gets the preview URI and the possibly null prompt, and
            // it is skipped when there is no URI. The toast and activity.finish() run either way.
            AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(activity.getString(R.string.report_image_question))
                .setPositiveButton(R.string.settings_category_report) { _, _ ->
                    data.imagePreviewUri?.let {
                        onReportClicked?.invoke(it, data.imagePrompt)
                    }

                    Toast.makeText(
                        activity.applicationContext,
                        R.string.report_was_sent_successfully,
                        Toast.LENGTH_SHORT
                    ).show()

                    activity.finish()
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show()
        }
    }

    private fun initSystemShareAction(binding: RabbitHoleImageHeaderBinding) {
        // Each tap sends an analytics event and then shares the preview through shareImageUri with
        // preferX false. Bot-specific properties are added only when the contact is an AI bot.
        binding.shareAction.setOnClickListener { _ ->
            try {
                // Get image URI and share it
                Uri.parse(data.imagePreviewUri)?.let { uri ->
                    val shareData = JSONObject()
                    if (contact?.isAIBot() == true) {
                        shareData.put("botDisplayName", contact?.displayableName)
                        shareData.put("botJID", contact?.jid)
                        val sidekickRepo = SidekickRepo()
                        // contact is non-null here because it is a val and the isAIBot check above
                        // returned true.
                        val sidekick = sidekickRepo.getCachedSidekick(contact!!.jid)
                        sidekick?.let {
                            val configType = it.sidekickConfig?.configType
                            configType?.let { type ->
                                shareData.put("chatBotConfigType", type)
                                // isBotImage is true only when the cached sidekick's config type
                                // equals "image". A bot with no cached sidekick or config type
                                // gets neither property.
                                shareData.put("isBotImage", type == "image")
                            }
                        }
                    }

                    AnalyticsUtils.track("Image Share Button Pressed", shareData)

                    shareImageUri(uri, preferX = false)
                } ?: run {
                    SentryLogcatAdapter.e(TAG, "Empty uri for sharing")
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e(TAG, "Error sharing image: ${e.message}", e)
            }

            // Runs after every tap, whether the share succeeded or threw.
            binding.shareAction.debounceOnce()
        }
        binding.shareAction.show()
    }

    /**
     * All three actions are wired before their container is made visible.
     */
    private fun initializeBottomActions(binding: RabbitHoleImageHeaderBinding) {
        initSystemShareAction(binding)
        initReportAction(binding)
        initCreateMoreAction(binding)
        binding.imageActions.show()
    }

    /**
     * Shows the placeholder first; the animated load of the preview then replaces it. A radius of
     * 0f gives square corners, and the tag carries data.contactId.
     */
    private fun initializeImage(binding: RabbitHoleImageHeaderBinding) {
        val imagePreviewUri = data.imagePreviewUri

        CoilImageUtils.applyRoundedCornersToImageView(binding.imagePreview, 0f)

        binding.imagePreview.tag = "header_image_${data.contactId}"
        activity.getDrawable(R.drawable.ic_placeholder)?.let { placeholderDrawable ->
            CoilImageUtils.renderDrawableWithRoundedCorners(
                activity, binding.imagePreview, placeholderDrawable, 0f
            )
        }

        imagePreviewUri?.let { imageUrl ->
            CoilImageUtils.loadAnimatedImageWithRoundedCorners(activity, binding.imagePreview, imageUrl, 0f)
        }

    }

    private fun initializeLoading(binding: RabbitHoleImageHeaderBinding) {
        // Applied only at bind time, so a later change to loading needs a rebind to show.
        binding.searchingImagesAnimation.showIf(loading)
    }

    /**
     * Fills the header toolbar: the creator title (hidden when empty), the back button, the
     * flag-gated make-video button, the creator avatar and a tap target that opens the creator's
     * chat.
     */
    private fun initializeToolbar(b: RabbitHoleImageHeaderBinding) {
        ViewUtils.setStatusBarColor(activity, Color.WHITE)

        if (!data.imageSearchCreator.isNullOrEmpty()) {
            b.actionbarContactInfoTitle.text = data.imageSearchCreator
            b.actionbarContactInfoTitle.show()
        } else {
            b.actionbarContactInfoTitle.hide()
        }

        b.codeBack.setOnClickListener {
            // Handle back button click
            activity.finish()
        }

        val shouldShowMakeVideoButton =
            FeatureFlags.getAndroidVideoCreation()?.enableMakeVideoButton ?: false
        b.makeVideoButton.showIf(shouldShowMakeVideoButton)
        b.makeVideoButton.setOnClickListener {
            // Missing data fields are passed as empty strings, because the callback takes non-null
            // Strings.
            onVideoGenerationClicked?.invoke(
                data.imageSearchCreatorJID ?: "",
                data.imagePrompt ?: "",
                data.imageId ?: "",
                data.imagePreviewUri ?: "",
                b.makeVideoButton
            )
            AnalyticsUtils.trackImmediately("Make Video Requested From Rabbit Hole Header")
        }

        // let runs on the nullable result, and both branches are handled inside. An unknown
        // creator gets a vCard lookup whose callback re-reads the contact.
        contactsStateManager.getContactByJIDOrPublicToken(data.imageSearchCreatorJID).let { cont ->
            if (cont == null) {
                addXMPPAction(
                    XMPPActions.LookUpVCardAction(
                        data.imageSearchCreatorJID,
                        null,
                        object : IQPacketCallback() {
                            override fun onReceiveResultResponse(packet: Packet) {
                                val contact = contactsStateManager.getContactByJIDOrPublicToken(
                                    data.imageSearchCreatorJID
                                )
                                // View changes must happen on the UI thread, so rendering from the
                                // lookup callback is posted there. It renders only when the
                                // refreshed contact has a full avatar.
                                activity.runOnUiThread {
                                    contact?.getFullAvatar()?.let { bitmap ->
                                        CoilImageUtils.renderBitmapWithCircularCorners(
                                            activity.applicationContext, b.actionbarContactAvatar, bitmap
                                        )
                                    }
                                }
                            }
                        })
                )
            } else {
                // For a known creator, the avatar view is shown when a bitmap exists and hidden
                // when it doesn't.
                cont.getFullAvatar()?.let { bitmap ->
                    CoilImageUtils.renderBitmapWithCircularCorners(
                        activity.applicationContext, b.actionbarContactAvatar, bitmap
                    )
                    b.actionbarContactAvatar.show()
                } ?: run {
                    b.actionbarContactAvatar.hide()
                }
            }

            b.actionbarTitleContainer.setOnClickListener {
                val intent = Intent(activity, ChatViewActivity::class.java)
                intent.putExtra(
                    "CONTACT_JID_OR_PUBLIC_TOKEN",
                    data.imageSearchCreatorJID
                )
                activity.startActivity(intent)
                AnalyticsUtils.trackImmediately("Showcase Expanded Image Avatar Clicked")
            }
        }
    }

    private fun isNSFWEnabled(): Boolean {
        // Reads a boolean from default shared preferences under a key taken from a string
        // resource. It is false when the key was never set.
        return PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean(activity.getString(R.string.constants_show_all_images), false)
    }

    /**
     * The header is inflated without a parent, so it has no layout params until RecyclerView adds
     * it. Posting defers the work until after that. Every bind rewires all listeners and restarts
     * the image load.
     */
    private fun onBindHeaderViewHolder(holder: HeaderViewHolder) {
        holder.itemView.post {
            if (activity.isFinishing) {
                return@post
            }

            val layoutParams = holder.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                // Makes the header span every column of a staggered grid instead of taking one
                // cell.
                layoutParams.isFullSpan = true
            }

            initializeImage(holder.itemBinding)
            initializeBottomActions(holder.itemBinding)
            initializeToolbar(holder.itemBinding)
            initializeLoading(holder.itemBinding)
        }
    }

    /**
     * position is an images index, already shifted past the header by onBindViewHolder.
     */
    private fun onBindImageViewHolder(position: Int, holder: ImageViewHolder) {
        val image = images[position]
        holder.bind(image)

        when (position) {
            0 -> {
                val layoutParams = holder.itemView.layoutParams
                // Cells are a third of the screen wide. Most are half the screen tall; index 1 is
                // a square third. On a 1080-pixel screen that gives 360×540, and 360×360 for index
                // 1.
                layoutParams.width = (activity.screenWidth() / 3f).toInt()
                layoutParams.height = (activity.screenWidth() / 2f).toInt()
            }

            1 -> {
                val layoutParams = holder.itemView.layoutParams
                layoutParams.width = (activity.screenWidth() / 3f).toInt()
                layoutParams.height = (activity.screenWidth() / 3f).toInt()
            }

            else -> {
                val layoutParams = holder.itemView.layoutParams
                layoutParams.width = (activity.screenWidth() / 3f).toInt()
                layoutParams.height = (activity.screenWidth() / 2f).toInt()
            }
        }

        when {
            // Indices 0–3 get fixed margins. After that, position % 3 decides the column: 1 is the
            // left edge, 2 the middle and 0 the right edge. For example, 4 is left, 5 middle and 6
            // right, while 3 gets middle margins from its own case rather than the right-edge
            // ones.
            position == 0 -> {
                holder.itemView.margin(
                    left = 0f,
                    right = 0.5f,
                    bottom = 1f
                )
            }

            position == 1 -> {
                holder.itemView.margin(
                    left = 0.5f,
                    right = 0.5f,
                    bottom = 1f
                )
            }

            position == 2 -> {
                holder.itemView.margin(
                    left = 0.5f,
                    right = 0f,
                    bottom = 1f
                )
            }

            position == 3 -> {
                holder.itemView.margin(
                    left = 0.5f,
                    right = 0.5f,
                    bottom = 1f
                )
            }

            position % 3 == 1 -> {
                holder.itemView.margin(
                    left = 0f,
                    right = 0.5f,
                    bottom = 1f
                )
            }

            position % 3 == 2 -> {
                holder.itemView.margin(
                    left = 0.5f,
                    right = 0.5f,
                    bottom = 1f
                )
            }

            else -> {
                holder.itemView.margin(
                    left = 0.5f,
                    right = 0f,
                    bottom = 1f
                )
            }
        }

        // The listener captures this bind's image and position. Analytics receives the grid index,
        // not the adapter position.
        holder.itemView.setOnClickListener {
            onImageClicked?.invoke(image)
            AnalyticsUtils.trackShowcaseImagePressedAtIndex(
                image.creatorJID,
                image.botName,
                image.prompt,
                position
            )
        }
    }

    /**
     * Opens the creator's chat with the prompt under AUTO_SEND_TEXT. A null prompt is still put as
     * the extra's value.
     */
    private fun openChatWithPropmtAutosending() {
        val intent = Intent(activity, ChatViewActivity::class.java)
        intent.putExtra(
            "CONTACT_JID_OR_PUBLIC_TOKEN", data.imageSearchCreatorJID
        )
        intent.putExtra("AUTO_SEND_TEXT", data.imagePrompt)
        activity.startActivity(intent)
    }

    private fun processImageForSaving(sourceBitmap: android.graphics.Bitmap): android.graphics.Bitmap {
        // A new helper is created per call, using the application context.
        val watermarkHelper = ImageWatermarkHelper(activity.applicationContext)
        return watermarkHelper.addWatermark(sourceBitmap)
    }

    /**
     * On API 29+ this inserts a MediaStore row under Pictures and writes a quality-100 JPEG to it.
     * Older versions write the file straight into the public Pictures directory and then ask the
     * media scanner to index it. File names use the current millisecond.
     */
    private fun saveImageToGallery(bitmap: android.graphics.Bitmap) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+) - Use MediaStore
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "Channel_${System.currentTimeMillis()}.jpg")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // If insert returns null, nothing is written and no error is raised, so
                // downloadImage still reports success.
                uri?.let {
                    activity.contentResolver.openOutputStream(it)?.use { outputStream ->
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }
                }
            } else {
                // Android 9 and below - Use file system
                val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val imageFile = File(picturesDir, "Channel_${System.currentTimeMillis()}.jpg")
                SentryFileOutputStream.Factory.create(FileOutputStream(imageFile), imageFile).use { outputStream ->
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream)
                }

                // Notify the media scanner
                MediaScannerConnection.scanFile(
                    activity,
                    arrayOf(imageFile.absolutePath),
                    arrayOf("image/jpeg"),
                    null
                )
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error saving image to gallery", e)
            // Rethrown after logging so the caller's catch shows the failure toast.
            throw e
        }
    }

    /**
     * Asks CoilCacheUtils for a shareable file and hands it to ImageShareHelper. With no file, it
     * opens the system chooser for the original URI with read permission granted.
     */
    private fun shareImageUri(uri: Uri, preferX: Boolean) {
        CoilCacheUtils.getImageFileForSharing(activity, uri) { file ->
            if (file != null) {
                mImageShareHelper.shareImage(file, preferX = preferX)
            } else {
                // Fallback to system share intent
                activity.runOnUiThread {
                    try {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "image/*"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        activity.startActivity(
                            Intent.createChooser(
                                shareIntent, activity.getString(R.string.sharing_1_image)
                            )
                        )
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e(
                            "ImageGalleryActivity", "Error starting system share activity", e
                        )
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Only the variants and create-character rows act; the regenerate and upscale rows and their
     * descriptions are hidden. Each row dismisses the sheet after starting its action.
     */
    private fun showCreateMoreBottomSheet(binding: RabbitHoleImageHeaderBinding) {
        val sheet = BottomSheetDialog(activity)
        val root = activity.layoutInflater.inflate(R.layout.gallery_create_more_sheet, null)
        sheet.setContentView(root)

        root.findViewById<ConstraintLayout>(R.id.variants_row).setOnClickListener {
            handleRegenerate()
            // Debounces the header's create-more button, not the row that was tapped.
            binding.createMoreAction.debounceOnce()
            sheet.dismiss()
        }

        root.findViewById<View>(R.id.regenerate_row).hide()
        root.findViewById<View>(R.id.regenerate_desc_row).hide()
        root.findViewById<View>(R.id.upscale_row).hide()
        root.findViewById<View>(R.id.upscale_desc_row).hide()

        root.findViewById<ConstraintLayout>(R.id.create_character_row).setOnClickListener {
            handleImageGenerateFromCharacter()
            sheet.dismiss()
        }

        sheet.show()
    }

    fun disableLoading() {
        // Doesn't notify the adapter, so a header already on screen keeps its animation until it
        // is bound again.
        loading = false
    }

    /**
     * The header adds one item: six images with a header give seven items.
     */
    override fun getItemCount(): Int = if (withHeader) images.size + 1 else images.size
    /**
     * The id is just the position, so the same image gets a new id whenever its position shifts.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getItemViewType(position: Int): Int = if (withHeader && position == 0) TYPE_HEADER else TYPE_ITEM

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            onBindHeaderViewHolder(holder as HeaderViewHolder)
        } else {
            // Removes the header offset: with a header, adapter position 1 binds images[0].
            onBindImageViewHolder(if (withHeader) position - 1 else position, holder as ImageViewHolder)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val binding = RabbitHoleImageHeaderBinding.inflate(
                LayoutInflater.from(parent.context)
            )
            HeaderViewHolder(binding)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false)
            // The holder receives the host callbacks for its make-video button; the cell's own tap
            // listener is set by the adapter in onBindImageViewHolder.
            ImageViewHolder(view, onImageClicked, onVideoGenerationClicked)
        }
    }

    /**
     * loading becomes true exactly when the new list is empty. The full refresh rebinds the header
     * too, so its animation matches the new state.
     */
    fun updateImages(newImages: List<ImageV2Obj>) {
        images = newImages
        loading = newImages.isEmpty()
        notifyDataSetChanged()
    }

    class HeaderViewHolder(val itemBinding: RabbitHoleImageHeaderBinding) : RecyclerView.ViewHolder(itemBinding.root)

    class ImageViewHolder(
        itemView: View,
        private val onImageClicked: ((image: ImageV2Obj) -> Unit)?,
        private val onVideoGenerationClicked: ((creatorJID: String, prompt: String, imageId: String, previewImageUri: String, view: View) -> Unit)?,
    ) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.image_item)
        private val makeVideoButton: View = itemView.findViewById(R.id.make_video_button)

        /**
         * Sets square corners and a placeholder, then starts the animated load of image.fullUrl.
         * The flag check and button wiring happen in the load callback.
         */
        private fun setupImage(image: ImageV2Obj){
            val context = itemView.context

            CoilImageUtils.applyRoundedCornersToImageView(imageView, 0f)

            // When the image has no id, the tag falls back to the current time, so it differs on
            // each bind.
            imageView.tag = "image_${image.id ?: System.currentTimeMillis()}"
            context.getDrawable(R.drawable.ic_placeholder)?.let { placeholderDrawable ->
                CoilImageUtils.renderDrawableWithRoundedCorners(
                    context, imageView, placeholderDrawable, 0f
                )
            }

            // The button stays hidden until the load callback runs, and the flag is read at that
            // point.
            makeVideoButton.hide()
            CoilImageUtils.loadAnimatedImageWithRoundedCorners(
                context, imageView, image.fullUrl, 0f
            ) {
                makeVideoButton.showIf(
                    FeatureFlags.getAndroidVideoCreation()?.enableMakeVideoButton ?: false
                )
                makeVideoButton.setOnClickListener {
                    // A null prompt or URL is sent as an empty string, and the button itself is
                    // passed as the view.
                    onVideoGenerationClicked?.invoke(
                        image.creatorJID,
                        image.prompt ?: "",
                        image.id,
                        image.fullUrl ?: "",
                        makeVideoButton
                    )
                }
            }
        }

        fun bind(image: ImageV2Obj) {
            setupImage(image)
        }
    }

    companion object {
        /**
         * Log tag used by the adapter's Sentry logging; shareImageUri's fallback uses its own
         * literal tag.
         */
        const val TAG = "ImageRabbitHoleActivity"

        /**
         * Returned by getItemViewType and compared in onCreateViewHolder to pick the holder type.
         */
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
