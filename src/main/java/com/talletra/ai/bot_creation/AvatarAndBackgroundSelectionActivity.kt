/*
 * Lets the user keep, regenerate or re-crop a bot's avatar and its full background image, then
 * returns the outcome to the calling screen as an activity result. onCreate sizes the previews and
 * wires the controls, then reads either an EditBotItem or a CreateBotItem from the intent
 * according to the edit flag; loadInitialImages assigns only that one of editbot and createBot.
 * Generation goes out as an XMPP action whose reply body is Base64 JSON, and cropping runs in
 * UCrop and comes back through onActivityResult. Done then either uploads the cropped file and
 * writes the new URLs into the item, or returns the item with only the checkbox state copied in.
 * hasChanges, avatarInformation, croppedUri and imageBitmap are the state these paths share.
 */
package com.talletra.ai.bot_creation

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.util.Base64
import android.util.DisplayMetrics
import android.widget.FrameLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.getExtendWithAmazonS3ImageUrl
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.ImageGuaranteedUploadHelper
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.bot_creation.data_items.AvatarGenerateBotItem
import com.talletra.ai.bot_creation.data_items.AvatarGenerateBotResponse
import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.bot_creation.data_items.EditBotItem
import com.talletra.ai.bot_creation.data_items.FaceBounds
import com.talletra.ai.creations.BotCreationAnalyticsHelper
import com.talletra.ai.databinding.ActivityAvatarAndBackgroundSelectionBinding
import com.talletra.ai.imagegallery.sharing.ImageWatermarkHelper
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.talletra.ai.utils.images.ImageCropUtils
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.XPacket
import unnamed.getDimensionPixelSize

class AvatarAndBackgroundSelectionActivity : BaseProximityActionBarActivity() {
    private lateinit var binding: ActivityAvatarAndBackgroundSelectionBinding
    /**
     * JID of the image generator, read from the IMAGE_GENERATOR_ID extra and sent as
     * imageGeneratorJid in every generation request; it is null when the extra is missing.
     */
    private var imageGenerator: String? = null
    /**
     * Details of the full background image in the large preview: its URL, image id and face
     * bounds. loadImageToUi and a parsable generation reply set it, and after an upload Done
     * copies its URL and id into the item as backgroundURL and generatedImageID.
     */
    private lateinit var avatarInformation: AvatarGenerateBotResponse
    /**
     * File URI of the latest UCrop output. When it is non-null, uploadImageToServer takes the
     * upload path instead of returning the item directly.
     */
    private var croppedUri: Uri? = null
    /**
     * Becomes true when the checkbox differs from the stored flag, when an avatar is generated or
     * when a crop succeeds. It decides whether back shows the discard dialog, which Done path
     * runs, and whether stored avatar URLs still take priority in loadImageToUi and
     * loadAndCropImage.
     */
    private var hasChanges: Boolean = false
    /**
     * Read from the EDIT extra in loadInitialImages. It picks editbot over createBot in each
     * mode-dependent branch and is passed on to analytics and the result intent.
     */
    private var edit: Boolean = false
    /**
     * Filled on an IO coroutine after a load finishes, so both crop triggers check isInitialized
     * and do nothing until then.
     */
    private lateinit var imageBitmap: Bitmap //For Image Crop
    private lateinit var createBot: CreateBotItem //For Bot Create
    private lateinit var editbot: EditBotItem //For Bot Edit
    private lateinit var loadingManager: LoadingModalManager //For Loading
    private lateinit var imageUploadHelper: ImageGuaranteedUploadHelper //For Upload


    companion object {
        /**
         * Intent key for the parcelable bot item. It holds an EditBotItem when EDIT is true and a
         * CreateBotItem otherwise; a missing value ends in the error toast of loadInitialImages.
         */
        const val AVATAR_INFO = "avatar_info"
        private const val REQUEST_IMAGE_PICK = 1001
        /**
         * Optional parcelable AvatarGenerateBotResponse from an earlier generation. When present
         * it is shown through loadImageToUi right at start-up.
         */
        const val EXTRA_AVATAR_INFORMATION = "extra_avatar_information"
        const val IMAGE_GENERATOR_ID = "imageGenerator"
        const val EDIT = "edit"

        //Layout Variables: Restructured into Constants
        // Screen size thresholds
        const val SMALL_SCREEN_WIDTH_THRESHOLD = 1080
        const val SMALL_SCREEN_HEIGHT_THRESHOLD = 1920
        const val LARGE_SCREEN_WIDTH_THRESHOLD = 1440
        const val LARGE_SCREEN_HEIGHT_THRESHOLD = 2560

        // Size factors for different screen sizes
        const val AVATAR_SIZE_FACTOR_NORMAL = 0.25f
        /**
         * Each factor multiplies the screen width; the smaller values apply when the screen counts
         * as small.
         */
        const val AVATAR_SIZE_FACTOR_SMALL = 0.22f
        const val BACKGROUND_WIDTH_FACTOR_NORMAL = 0.65f
        const val BACKGROUND_WIDTH_FACTOR_SMALL = 0.55f
        /**
         * The download button is sized from the background width and the edit button from the
         * avatar size, not from the screen directly.
         */
        const val DOWNLOAD_BUTTON_SIZE_FACTOR = 0.15f
        const val EDIT_BUTTON_SIZE_FACTOR = 0.30f

        // Special constants
        const val BACKGROUND_ASPECT_RATIO = 1.7307693f
        /**
         * Sizes in scaled pixels, the unit TextView.setTextSize(float) uses.
         */
        const val TEXT_SIZE_SMALL = 12f
        const val TEXT_SIZE_NORMAL = 16f
    }

    /**
     * Sizes the avatar box, the background preview and their two buttons from the display size in
     * pixels. A screen is small when it is narrower than 1080 or shorter than 1920. Example
     * 1080x2400 (normal): avatar 1080*0.25=270, background width 1080*0.65=702, height
     * 702*1.7307693=1215, edit button 270*0.30=81, download button 702*0.15=105. Example 720x1280
     * (small): avatar 158, background 396x685, buttons 47 and 59. toInt() truncates each product.
     */
    private fun adjustLayoutForScreenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // Determine if we're on a small screen
        val isSmallScreen = screenWidth < SMALL_SCREEN_WIDTH_THRESHOLD || screenHeight < SMALL_SCREEN_HEIGHT_THRESHOLD

        // Get references to UI elements
        val avatarPreviewContainer = binding.root.findViewById<FrameLayout>(R.id.avatarPreviewContainer)
        val largePreviewLayout = binding.root.findViewById<FrameLayout>(R.id.largePreviewLayout)
        val shareText = binding.checkboxChatBackground

        // Calculate dimensions based on screen size
        val avatarSize = (screenWidth * (if (isSmallScreen) AVATAR_SIZE_FACTOR_SMALL else AVATAR_SIZE_FACTOR_NORMAL)).toInt()
        val backgroundWidth = (screenWidth * (if (isSmallScreen) BACKGROUND_WIDTH_FACTOR_SMALL else BACKGROUND_WIDTH_FACTOR_NORMAL)).toInt()
        val backgroundHeight: Int = (backgroundWidth * BACKGROUND_ASPECT_RATIO).toInt()



        // Apply to avatar container
        val avatarParams = avatarPreviewContainer.layoutParams as ConstraintLayout.LayoutParams
        avatarParams.width = avatarSize
        avatarParams.height = avatarSize
        avatarPreviewContainer.layoutParams = avatarParams

        // Apply to background preview
        val backgroundParams = largePreviewLayout.layoutParams as ConstraintLayout.LayoutParams
        backgroundParams.width = backgroundWidth
        backgroundParams.height = backgroundHeight
        largePreviewLayout.layoutParams = backgroundParams

        // Scale edit button with avatar size
        val editBtn = binding.root.findViewById<CardView>(R.id.btnEditAvatar)
        val editBtnSize = (avatarSize * EDIT_BUTTON_SIZE_FACTOR).toInt()
        editBtn.layoutParams = editBtn.layoutParams.apply {
            width = editBtnSize
            height = editBtnSize
        }

        // Scale download button in preview
        val downloadBtn = binding.root.findViewById<CardView>(R.id.btnDownloadAvatar)
        val downloadBtnSize = (backgroundWidth * DOWNLOAD_BUTTON_SIZE_FACTOR).toInt()
        downloadBtn.layoutParams = downloadBtn.layoutParams.apply {
            width = downloadBtnSize
            height = downloadBtnSize
        }

        // Scale text size with screen
        shareText.setTextSize(if (isSmallScreen) TEXT_SIZE_SMALL else TEXT_SIZE_NORMAL)
        shareText.invalidate()


    }

    /**
     * Wires every control on the screen. It must run before loadInitialImages. The checkbox
     * listener set here fires when that method's programmatic isChecked changes the state, and it
     * compares the new value with the stored flag, so hasChanges stays false.
     */
    private fun setupViews() {
        binding.btnBack.setOnClickListener {
            // With changes, leaving goes through the confirmation dialog. Without them the
            // activity finishes with no result set, so the caller receives RESULT_CANCELED.
            if (hasChanges) {
                // Show confirmation dialog
                showExitConfirmationDialog()
            } else {
                finish()
                AnalyticsUtils.track("Avatar and Background Stopped")
            }
        }

        // The cropper opens on the full background bitmap, so the user frames the square avatar
        // from the whole image.
        binding.avatarPreview.setOnClickListener {
            //1. Open Image Cropper Activity
            if (::imageBitmap.isInitialized) startImageCrop(imageBitmap)

        }

        binding.largePreviewLayout.setOnClickListener {
            // Tapping on the preview downloads the image
            downloadImage()
        }

        binding.btnEditAvatar.setOnClickListener {
            if (::imageBitmap.isInitialized) startImageCrop(imageBitmap)
        }

        // With changes, Done uploads any crop and returns the updated item. With no changes it
        // returns only avatar_changed=false.
        binding.btnDone.setOnClickListener {
            AnalyticsUtils.track("Avatar and Background Stopped")
            if (hasChanges) {
                updateToBotCreationActivity(false)
            } else {
                // Nothing changed: return with the avatar marked as unchanged
                markImageAsUserEdited()
            }
        }

        binding.btnEdit.setOnClickListener {
            showBottomSheetOptions()
        }


        binding.checkboxChatBackground.setOnCheckedChangeListener { _, isChecked ->
            if (edit) {
                // A difference from the stored backgroundEnabled sets hasChanges; a match keeps
                // earlier changes. A null imageDTO never equals isChecked, so it counts as a change.
                hasChanges = if (editbot.imageDTO?.backgroundEnabled == isChecked) {
                    hasChanges
                } else {
                    true
                }
            } else {
                // Create mode compares against avatarImageDTO instead of imageDTO, using the same
                // rule as the edit branch above.
                hasChanges = if (createBot.avatarImageDTO?.backgroundEnabled == isChecked) {
                    hasChanges
                } else {
                    true
                }
            }

            // The background preview drops to half opacity while the chat background is off, the
            // same rule loadInitialImages applies at start.
            binding.largePreview.alpha = if (isChecked) 1.0f else 0.5f
        }
    }

    /**
     * Finishes with RESULT_OK and only the avatar_changed=false extra; none of the bot details go
     * back.
     */
    private fun markImageAsUserEdited() {
        // Create result intent reporting the avatar as unchanged
        val resultIntent = Intent().apply {
            putExtra("avatar_changed", false)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Offers generate, remove and cancel. Remove returns remove_details=true straight away and
     * uploads nothing; cancel leaves all state as it is.
     */
    private fun showBottomSheetOptions() {
        val bottomSheetFragment = AvatarBottomSheetOptionsFragment.newInstance()

        // Set up listener for bottom sheet actions
        bottomSheetFragment.setBottomSheetListener(object : AvatarBottomSheetOptionsFragment.BottomSheetListener {
            override fun onGenerateAvatarClicked() {
                generateCharacterAvatar()
            }

            override fun onRemoveImageClicked() {
                AnalyticsUtils.track("Avatar and Background Stopped")
                updateToBotCreationActivity(true)
            }

            override fun onCancelClicked() {
            }
        })

        // Show the bottom sheet
        bottomSheetFragment.show(supportFragmentManager, TAG)
    }

    /**
     * Discard resets hasChanges and finishes without setting a result. Stay only closes the dialog
     * and keeps every edit in place.
     */
    private fun showExitConfirmationDialog() {
        AnalyticsUtils.track("Bot Creation Exit Dialog Shown")
        android.app.AlertDialog.Builder(this)
            .setTitle(R.string.bot_creation_discard_changes)
            .setMessage(R.string.bot_creation_discard_changes_message)
            .setPositiveButton(R.string.bot_creation_discard_changes_exit) { _, _ ->
                BotCreationAnalyticsHelper.trackExitConfirmationDialog(edit, true)
                hasChanges = false  // Mark changes as reset
                AnalyticsUtils.track("Avatar and Background Stopped")
                finish()
            }
            .setNegativeButton(R.string.bot_creation_discard_changes_stay) { dialog, _ ->
                BotCreationAnalyticsHelper.trackExitConfirmationDialog(edit, false)
                // User chose to stay, just dismiss the dialog
                dialog.dismiss()
            }
            .show()
    }

    /**
     * When true, the screen ends with remove_details=true and nothing else. When false, the work
     * goes to uploadImageToServer, which sets the result and finishes on its own paths.
     */
    private fun updateToBotCreationActivity(removeDetails: Boolean) {
        if (removeDetails) {
            val resultIntent = Intent().apply {
                putExtra("remove_details", removeDetails)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            uploadImageToServer()
        }
    }

    /**
     * Decodes the reply body from Base64, reads the bytes as UTF-8 JSON and maps them to
     * AvatarGenerateBotResponse. Invalid Base64 or malformed JSON is caught and returns null, and
     * Gson also returns null for an empty body. Callers treat null as "no usable image".
     */
    private fun extractImageDetails(xmlString: String): AvatarGenerateBotResponse? {
        return try {
            val decodedBytes = Base64.decode(xmlString, Base64.DEFAULT)
            val decodedString = String(decodedBytes, Charsets.UTF_8)
            Gson().fromJson(decodedString, AvatarGenerateBotResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Requests a newly generated image for the bot's current name and description. The loading
     * modal stays up until one of the two callbacks hides it. A parsable reply becomes
     * avatarInformation, sets hasChanges and is shown through updateUI; an unparsable one only
     * hides the modal and is tracked.
     */
    private fun generateCharacterAvatar() {
        // Show loading modal
        showLoadingModal(true)
        // Edit mode takes the name from username and create mode from displayName. Both send the
        // signed-in user's JID username and the generator JID from the intent.
        val imageGenerationItem = if (edit) {
            val displayName = editbot.username.toString()
            val description = editbot.description.toString()
            val userId = MyInfo.getMyJIDUsername()
            val imageGenerator = this.imageGenerator
            AvatarGenerateBotItem(
                displayName = displayName,
                description = description,
                imageGeneratorJid = imageGenerator,
                username = userId
            )
        } else {
            val displayName = createBot.displayName.toString()
            val description = createBot.description.toString()
            val userId = MyInfo.getMyJIDUsername()
            val imageGenerator = this.imageGenerator
            AvatarGenerateBotItem(
                displayName = displayName,
                description = description,
                imageGeneratorJid = imageGenerator,
                username = userId
            )
        }

        // Track avatar generation started
        BotCreationAnalyticsHelper.trackAvatarGenerationStarted(null, imageGenerationItem.displayName, imageGenerationItem.description, edit)

        val action = XMPPActions.GenerateAvatarAction(
            imageGenerationItem,
            object : IQPacketCallback() {

                // An error reply only hides the modal and records analytics; the current images
                // and hasChanges stay as they were.
                override fun onReceiveErrorResponse(iq: Packet) {
                    // Hide loading modal
                    hideLoadingModal()
                    BotCreationAnalyticsHelper.trackGenerateAvatarDetailsAnalytics(false, null, iq, edit)
                }

                override fun onReceiveResultResponse(iq: Packet) {
                    // Hide loading modal
                    hideLoadingModal()
                    // The result packet is cast to XPacket to read its body, which
                    // extractImageDetails decodes.
                    val response: String = (iq as XPacket).body
                    val avatarGenerateBotResponse:AvatarGenerateBotResponse? = extractImageDetails(response)
                    avatarGenerateBotResponse?.let { details ->
                        avatarInformation = details
                    }
                    // hasChanges is set before updateUI so that loadImageToUi skips the stored
                    // avatar URL and face-crops the new image instead. updateUI touches views, so
                    // it is posted with runOnUiThread.
                    avatarGenerateBotResponse?.let { details ->
                        hasChanges = true
                        runOnUiThread { updateUI(details, true) }
                    }
                    BotCreationAnalyticsHelper.trackGenerateAvatarDetailsAnalytics(true, avatarGenerateBotResponse, null, edit)
                }
            }
        )
        addXMPPAction(action)
    }


    /**
     * Overlays the modal on the window's content view. Generation passes true and the upload
     * passes false.
     */
    private fun showLoadingModal(isGenerating: Boolean) {
        val container = findViewById<android.view.ViewGroup>(android.R.id.content)
        loadingManager.show(container, isGenerating)
    }

    internal fun hideLoadingModal() {
        loadingManager.hide()
    }


    /**
     * Saves the background image to the gallery on an IO coroutine. Edit mode reads
     * avatarInformation directly, since loadInitialImages sets it there through loadImageToUi.
     * Create mode prefers avatarInformation when it is initialized and otherwise uses the create
     * item's backgroundURL and generatedImageID. The fetched bitmap may get a watermark before
     * saving, and the toasts go to the main thread. Any exception is tracked as a failure and
     * shown with its message.
     */
    private fun downloadImage() {
        CoroutineScope(Dispatchers.IO).launch {
            var imageUrl = ""
            var imageId = ""
            val imageSource = if (edit) "Avatar and Background edit" else "Avatar and Background create"
            try {
                if (edit) {
                    imageUrl = avatarInformation.imageUrl.toString()
                    imageId = avatarInformation.imageId.toString()
                } else {
                    imageUrl = if (::avatarInformation.isInitialized) avatarInformation.imageUrl.toString() else createBot.avatarImageDTO?.backgroundURL.toString()
                    imageId = if (::avatarInformation.isInitialized) avatarInformation.imageId.toString() else createBot.avatarImageDTO?.generatedImageID.toString()
                }
                BotCreationAnalyticsHelper.trackSaveImageToGallerySuccess(imageUrl, imageId, imageSource)

                // Fetch the image bitmap from the image URL
                val imageRequest = ImageRequest.Builder(this@AvatarAndBackgroundSelectionActivity)
                    .data(imageUrl)
                    .build()
                // A new Coil ImageLoader is built for each call. execute suspends and, when
                // loading fails, returns an error result with a null image instead of throwing, so
                // nothing is saved.
                val loader = ImageLoader(this@AvatarAndBackgroundSelectionActivity)
                val result = loader.execute(imageRequest)
                val bitmap = (result.image?.asDrawable(resources)?.toBitmap())?.let { processImageForSaving(it) }
                // Save the image to the gallery
                if (bitmap != null) {
                    saveImageToGallery(bitmap)
                }

                // Notify success
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@AvatarAndBackgroundSelectionActivity,
                        "Image saved to gallery",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                BotCreationAnalyticsHelper.trackSaveImageToGalleryFailure(imageUrl, imageId, imageSource)
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@AvatarAndBackgroundSelectionActivity,
                        "Failed to save image: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG whose name includes the current time in
     * milliseconds. On Android 10 and later it inserts a MediaStore entry under Pictures and
     * streams into it; a null URI or stream writes nothing. Older versions write the file into the
     * public Pictures directory and pass its path to the media scanner so the gallery lists it.
     */
    private fun saveImageToGallery(bitmap: Bitmap) {
        val filename = "Avatar_${System.currentTimeMillis()}.jpg"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+
            val contentValues = android.content.ContentValues().apply {
                put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, filename)
                put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val uri = contentResolver.insert(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            uri?.let {
                contentResolver.openOutputStream(it)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
            }
        } else {
            // Pre-Android 10
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), filename)
            file.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            android.media.MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
        }
    }

    /**
     * Adds a watermark unless the watermark preference has been switched off. The preference
     * defaults to true, so a user who never set it gets a watermark. Any exception falls back to
     * the unmodified bitmap, so the save still goes ahead.
     */
    private fun processImageForSaving(bitmap: Bitmap): Bitmap {
        return try {
            val watermarkHelper = ImageWatermarkHelper(this)
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            if (prefs.getBoolean(resources.getString(R.string.constants_watermark), true)) {
                watermarkHelper.addWatermark(bitmap)
            } else {
                bitmap
            }
        } catch (e: Exception) {
            bitmap
        }
    }

    /**
     * Reads the mode and bot item from the intent and fills the previews. editbot or createBot
     * must be assigned before isChecked is set, because setting it can fire the checkbox listener,
     * which reads that item. The !! calls throw when the item, its image DTO or its flag is
     * missing; the catch only shows a toast, and the item may stay unassigned.
     */
    private fun loadInitialImages() {
        edit = intent.getBooleanExtra(EDIT, false)
        val gson = Gson()

        try {
            if (edit) {
                editbot = intent.getParcelableExtra<Parcelable>(AVATAR_INFO)!! as EditBotItem
                binding.checkboxChatBackground.isChecked = editbot.imageDTO?.backgroundEnabled!!

                // Edit mode shows its stored images at once. With a null response, loadImageToUi
                // builds avatarInformation from the stored background URL and image id.
                loadImageToUi(null, false)
            } else {
                createBot = intent.getParcelableExtra<Parcelable>(AVATAR_INFO)!! as CreateBotItem
                binding.checkboxChatBackground.isChecked = createBot.avatarImageDTO?.backgroundEnabled!!
            }

            imageGenerator = intent.getStringExtra(IMAGE_GENERATOR_ID)
        } catch (e: Exception) {
            Toast.makeText(this, "Can't get Bot Details", Toast.LENGTH_SHORT).show()
        }

        //If first time avatar is already created
        val jsonString = intent.getParcelableExtra<AvatarGenerateBotResponse>(EXTRA_AVATAR_INFORMATION)
        // A generated result passed in by the caller replaces avatarInformation. With
        // generationJourney false, edit mode still shows its stored background in the large
        // preview, while create mode shows this result's image.
        jsonString?.let { information -> loadImageToUi(information, false) }


        // Set the initial state of the large preview based on the checkbox
        binding.largePreview.alpha = if (binding.checkboxChatBackground.isChecked) 1.0f else 0.5f
    }


    /**
     * Writes the bitmap to a temporary JPEG in the cache directory and creates an empty temporary
     * output file. It then starts UCrop with a fixed 1:1 ratio, a 2048x2048 cap and compression
     * quality 90. start(this) uses UCrop.REQUEST_CROP, the code onActivityResult checks for.
     * Exceptions are only printed, and the screen stays as it was.
     */
    private fun startImageCrop(bitmap: Bitmap) {
        try {
            BotCreationAnalyticsHelper.trackImageCropped(edit)
            // Create a temporary file for the original image
            val inputFile = File.createTempFile(
                "temp_image",
                ".jpg",
                cacheDir
            )

            // Save the bitmap to the temporary file
            val fileOutputStream = FileOutputStream(inputFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.close()

            // Create the output file for the cropped image
            val outputFile = File.createTempFile(
                "cropped_image",
                ".jpg",
                cacheDir
            )

            // Define crop picture options
            val options = UCrop.Options()
            options.setCompressionQuality(90)
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropGrid(true)
            options.setShowCropFrame(true)
            options.setCircleDimmedLayer(false)
            // Start UCrop activity
            UCrop.of(Uri.fromFile(inputFile), Uri.fromFile(outputFile))
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(2048, 2048)
                .start(this)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only a successful crop is handled. The output URI is kept for the upload and hasChanges is
     * set. The avatar preview then shows the cropped file, and the large preview is redrawn from
     * avatarInformation. A cancelled crop changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            croppedUri = UCrop.getOutput(data!!)
            hasChanges = true
            CoilImageUtils.renderUriWithRoundedCorners(applicationContext, binding.avatarPreview, croppedUri!!, getDimensionPixelSize(R.dimen.image_preview_corner_radius))
            CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.largePreview, avatarInformation.imageUrl, getDimensionPixelSize(R.dimen.image_preview_corner_radius))
        }
    }

    override fun getScreenName(): String {
        return "Avatar"
    }

    private fun updateUI(generatedDetails: AvatarGenerateBotResponse, generated: Boolean) {
        loadImageToUi(generatedDetails, generated)
    }

    /**
     * Stores the details as avatarInformation and fills both previews. While a stored avatar URL
     * exists and nothing has changed, the avatar preview keeps that URL and the background bitmap
     * is loaded for later cropping. Otherwise a non-null response is face-cropped through
     * loadAndCropImage. In edit mode, generationJourney picks the large preview source: true shows
     * the new image, false restores the stored background and its checkbox state.
     */
    private fun loadImageToUi(
        avatarGenerateBotResponse: AvatarGenerateBotResponse?,
        generationJourney: Boolean
    ) {
        // A null response comes from the edit start-up path. The stored background URL and image
        // id stand in for it, so avatarInformation is set on every call.
        val details =
            avatarGenerateBotResponse
                ?: AvatarGenerateBotResponse(
                    editbot.imageDTO?.backgroundURL.toString(),
                    editbot.imageDTO?.generatedImageID.toString()
                )

        avatarInformation = details


        if (edit){
            if (!editbot.imageDTO?.avatarURL.isNullOrEmpty() && !hasChanges) {
                CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.avatarPreview, editbot.imageDTO?.avatarURL, getDimensionPixelSize(R.dimen.image_preview_corner_radius))
                // The crop source bitmap comes from the full background URL, not the avatar URL,
                // so cropping starts from the whole image.
                lifecycleScope.launch(Dispatchers.IO) {
                    val imageRequest = ImageRequest.Builder(applicationContext).data(editbot.imageDTO?.backgroundURL).build()
                    val loader = ImageLoader(applicationContext)
                    val result = loader.execute(imageRequest)
                    val bitmap = result.image?.asDrawable(resources)?.toBitmap()
                    if (bitmap != null) {
                        imageBitmap = bitmap
                    } else {
                        SentryLogcatAdapter.e(TAG, "Image Bitmap could not be loaded")
                    }


                }
            } else if (avatarGenerateBotResponse != null) {
                loadAndCropImage(avatarGenerateBotResponse.imageUrl, avatarGenerateBotResponse.faceBounds)
            }

                // Display the high-resolution image
            if (generationJourney)
                CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.largePreview, avatarGenerateBotResponse?.imageUrl, getDimensionPixelSize(R.dimen.image_preview_corner_radius))
            else {
                CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.largePreview, editbot.imageDTO!!.backgroundURL, getDimensionPixelSize(R.dimen.image_preview_corner_radius))
                // Restoring the stored flag can fire the checkbox listener. The listener finds the
                // value equal to the stored one and leaves hasChanges as it was.
                binding.checkboxChatBackground.isChecked = editbot.imageDTO?.backgroundEnabled!!
            }

        }else {
            if (!createBot.avatarImageDTO?.avatarURL.isNullOrEmpty() && !hasChanges) {
                CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.avatarPreview, createBot.avatarImageDTO?.avatarURL, getDimensionPixelSize(R.dimen.image_preview_corner_radius))
                lifecycleScope.launch(Dispatchers.IO) {
                    val imageRequest = ImageRequest.Builder(applicationContext).data(createBot.avatarImageDTO?.backgroundURL).build()
                    val loader = ImageLoader(applicationContext)
                    val result = loader.execute(imageRequest)
                    val bitmap = result.image?.asDrawable(resources)?.toBitmap()
                    if (bitmap != null) {
                        imageBitmap = bitmap
                    } else {
                        SentryLogcatAdapter.e(TAG, "Image Bitmap could not be loaded")
                    }


                }
            } else if (avatarGenerateBotResponse != null) {
                loadAndCropImage(avatarGenerateBotResponse.imageUrl, avatarGenerateBotResponse.faceBounds)
            }

            // Create mode shows the given response's image in the large preview even when the
            // stored avatar was kept.
            CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.largePreview, avatarGenerateBotResponse?.imageUrl, getDimensionPixelSize(R.dimen.image_preview_corner_radius))
        }
    }

    /**
     * Face-crops the image only when there is no stored avatar URL or something has changed.
     * Otherwise create mode redraws the stored avatar and edit mode does nothing. From
     * loadImageToUi this runs only when that condition already holds, for example after a
     * generation has set hasChanges.
     */
    private fun loadAndCropImage(imageUrl: String, faceBounds: FaceBounds?) {

        if (edit){
            if (editbot.imageDTO?.avatarURL.isNullOrEmpty() || hasChanges){
                loadImageFaceBounds(imageUrl, faceBounds)
            }

        } else {
            if (createBot.avatarImageDTO?.avatarURL.isNullOrEmpty() || hasChanges){
                loadImageFaceBounds(imageUrl, faceBounds)
            } else CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.avatarPreview, createBot.avatarImageDTO?.avatarURL, getDimensionPixelSize(R.dimen.image_preview_corner_radius))

        }
    }

    /**
     * Builds the face-cropped URL, falling back to the full URL when ImageCropUtils returns null.
     * It writes that URL into the item's avatar URL so it goes back in the result, shows it, and
     * loads the full image as the crop source bitmap.
     */
    private fun loadImageFaceBounds(imageUrl: String, faceBounds: FaceBounds?) {
        // Build the face-cropped avatar URL
        val avatarUrl = ImageCropUtils.buildCroppedUrl(imageUrl, faceBounds, false) ?: imageUrl
        // Once avatarURL is written, later stored-avatar checks see a non-empty value and keep
        // this crop unless hasChanges is true. If the image DTO is null, nothing is written.
        if (edit)editbot.imageDTO?.avatarURL = avatarUrl
        else createBot.avatarImageDTO?.avatarURL = avatarUrl

        CoilImageUtils.renderImageWithRoundedCorners(applicationContext, binding.avatarPreview, avatarUrl, getDimensionPixelSize(R.dimen.image_preview_corner_radius))

        lifecycleScope.launch(Dispatchers.IO) {
            val imageRequest = ImageRequest.Builder(applicationContext).data(imageUrl).build()
            val loader = ImageLoader(applicationContext)
            val result = loader.execute(imageRequest)
            val imageResult = result.image
            val bitmap = (imageResult?.asDrawable(resources)?.toBitmap())
                ?: getDrawable(R.drawable.ic_placeholder)?.toBitmap()
            if (bitmap != null) {
                imageBitmap = bitmap
            } else {
                SentryLogcatAdapter.e(TAG, "Image Bitmap could not be loaded")
                return@launch
            }


        }
    }


    /**
     * Order matters here. The binding must exist before setContentView and the layout sizing, and
     * the loading and upload helpers before any handler can use them. setupViews must run before
     * loadInitialImages so the checkbox listener exists when the stored flag is applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAvatarAndBackgroundSelectionBinding.inflate(layoutInflater)
        AnalyticsUtils.track("Avatar and Background Started")
        setContentView(binding.root)
        loadingManager = LoadingModalManager(this)
        imageUploadHelper = ImageGuaranteedUploadHelper(this)
        adjustLayoutForScreenSize()
        setupViews()
        loadInitialImages()



    }

    /**
     * Ends the screen with the chosen images. With a crop, the cropped file is decoded at chat
     * size and uploaded. On success the item gets the avatar URL derived from the token plus
     * avatarInformation's URL and id and the checkbox state; the file is deleted and the result
     * goes back with avatar_changed=true. A failed upload deletes the file, shows a toast and
     * keeps the screen open.
     */
    private fun uploadImageToServer() {
        try {
            if (croppedUri != null) {
                // Convert URI to bitmap
                val file = File(croppedUri!!.path!!)
                val originalBitmap = ImageUtils.decodeFileToChatSize(file)

                // Upload the bitmap
                showLoadingModal(false)
                imageUploadHelper.uploadBotAvatarToServer(
                    originalBitmap,
                    object : ImageGuaranteedUploadHelper.UploadCallback {
                        override fun onUploadCompleted(token: String) {
                            hideLoadingModal()
                            val gson = Gson()
                            val resultIntent = if (edit) {
                                // getExtendWithAmazonS3ImageUrl expands the upload token into the
                                // value stored as avatarURL.
                                editbot.imageDTO?.avatarURL = getExtendWithAmazonS3ImageUrl(token)
                                editbot.imageDTO?.backgroundURL = avatarInformation.imageUrl
                                editbot.imageDTO?.generatedImageID = avatarInformation.imageId
                                editbot.imageDTO?.backgroundEnabled = binding.checkboxChatBackground.isChecked
                                Intent().apply {
                                    putExtra("remove_details", false)
                                    putExtra("avatar_information", avatarInformation)
                                    putExtra("bot_information", editbot)
                                    putExtra("edit", edit)
                                    putExtra("avatar_changed", true)
                                }.also {
                                    BotCreationAnalyticsHelper.trackImageUploadCompleted(edit)
                                }
                            } else {
                                createBot.avatarImageDTO?.avatarURL = getExtendWithAmazonS3ImageUrl(token)
                                createBot.avatarImageDTO?.backgroundURL = avatarInformation.imageUrl
                                createBot.avatarImageDTO?.generatedImageID = avatarInformation.imageId
                                createBot.avatarImageDTO?.backgroundEnabled = binding.checkboxChatBackground.isChecked
                                Intent().apply {
                                    putExtra("remove_details", false)
                                    putExtra("avatar_information", avatarInformation)
                                    putExtra("bot_information", createBot)
                                    putExtra("edit", edit)
                                    putExtra("avatar_changed", true)
                                }.also {
                                    BotCreationAnalyticsHelper.trackImageUploadCompleted(edit)
                                }
                            }
                            // The cropped file is deleted once the upload has finished, because
                            // the result carries only URLs.
                            try {
                                // Delete the cropped file
                                file.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            setResult(RESULT_OK, resultIntent)
                            finish()
                        }

                        override fun onUploadFailed(errorMessage: String) {
                            hideLoadingModal()
                            try {
                                // Delete the cropped file
                                file.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            BotCreationAnalyticsHelper.trackImageUploadFailed(edit, errorMessage)
                            // Show error message to user
                            runOnUiThread {
                                Toast.makeText(
                                    this@AvatarAndBackgroundSelectionActivity,
                                    getString(R.string.bot_creation_image_upload_failed, errorMessage),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                )
            } else {
                // Without a crop, the only field written in this step is the checkbox flag. After
                // a generation, loadImageFaceBounds has already placed the face-crop URL in the
                // item. avatar_information carries the current background details in both modes,
                // and avatar_changed mirrors hasChanges.
                if (edit){
                    editbot.imageDTO?.backgroundEnabled = binding.checkboxChatBackground.isChecked
                    val intent = Intent().apply {
                        putExtra("remove_details", false)
                        putExtra("avatar_information", avatarInformation)
                        putExtra("bot_information", editbot)
                        putExtra("edit", edit)
                        putExtra("avatar_changed", hasChanges)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    createBot.avatarImageDTO?.backgroundEnabled = binding.checkboxChatBackground.isChecked
                    val intent = Intent().apply {
                        putExtra("remove_details", false)
                        putExtra("avatar_information", avatarInformation)
                        putExtra("bot_information", createBot)
                        putExtra("edit", edit)
                        putExtra("avatar_changed", hasChanges)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }




            }
        } catch (e: Exception) {
            // A failure before the upload starts, such as a missing path or a decode error, hides
            // the modal and shows the message while the screen stays open.
            hideLoadingModal()
            e.printStackTrace()
            Toast.makeText(this, "Failed to upload image: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
