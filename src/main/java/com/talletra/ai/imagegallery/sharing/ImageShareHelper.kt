/*
 * Shares an image file through the Android share sheet after decoding it, optionally watermarking
 * it, and re-encoding it as a JPEG in the share cache. shareImage first checks the file, then
 * calls prepareImageFile and gets a URI for the result from ImageShareFileManager. It then either
 * opens the system chooser or, when X is preferred, tries the X composer, then an X-only intent,
 * and finally the system chooser. After an X-preferred attempt it probes resolvers and preferred
 * activities and reports them, along with the outcome, through AnalyticsUtils. On Android 14+ the
 * system chooser also carries Save and Copy actions that are handled by ImageSharingService.
 */
package com.talletra.ai.imagegallery.sharing

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.service.chooser.ChooserAction

import androidx.core.app.ShareCompat
import androidx.preference.PreferenceManager

import com.talletra.ai.R
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

/**
 * Every share path calls context.startActivity without FLAG_ACTIVITY_NEW_TASK, so the context
 * passed in must be able to start activities directly.
 */
class ImageShareHelper(private val context: Context) {
    private val fileManager = ImageShareFileManager(context)
    private val watermarkHelper = ImageWatermarkHelper(context)

    companion object {
        private const val TAG = "ImageShareHelper"
        private const val IMAGE_MIME_TYPE = "image/*"
        private const val X_PACKAGE = "com.twitter.android"
        private const val X_COMPOSER = "com.twitter.composer.ComposerActivity"
        const val VIDEO_MIME_TYPE = "video/*"
    }

    /**
     * Returns nothing; each failure is reported through trackShareFailure instead. preferX picks
     * the X cascade over the plain chooser.
     */
    fun shareImage(imageFile: File?, preferX: Boolean = false) {
        if (!validateFile(imageFile)) return

        // validateFile returns true only for a non-null, existing file, so the assertion holds. A
        // null result here means decoding, watermarking or re-encoding failed and has already been
        // tracked.
        val processedFile = prepareImageFile(imageFile!!) ?: return

        val imgUri = fileManager.getFileUri(processedFile)

        if (preferX) {
            // Try multiple approaches for X share
            var success = false
            
            // Try 1: Direct X composer
            if (tryDirectXShare(imgUri)) {
                // Success only means startActivity did not throw; it says nothing about whether
                // the user actually posted.
                success = true
                trackShareCompletion("direct_x")
            }
            
            // Try 2: X-only chooser if Direct failed
            if (!success && isXAppInstalled() && tryXOnlyChooser(imgUri)) {
                // Reached only when the composer start threw and the X package is visible, so this
                // is the second X attempt.
                success = true
                trackShareCompletion("x_chooser", failedDirectX = true)
            }
            
            // Fallback: system chooser
            if (!success) {
                shareViaSystem(imgUri)
                // Both flags take isXAppInstalled(). When X is absent they are false, so
                // trackShareCompletion leaves them out even though the composer attempt ran.
                trackShareCompletion("system_chooser", failedDirectX = isXAppInstalled(), failedXChooser = isXAppInstalled())
            }

            // Log diagnostic information after share attempt
            val capabilities = probeXShareCapabilities(imgUri)
            // These diagnostics run after an activity has already been launched, whichever path
            // succeeded, and they report device state rather than the user's choice.
            analyzeAndLogShareTargets(imgUri)
            trackXStatus(isXAppInstalled(), capabilities)
        } else {
            shareViaSystem(imgUri)
            trackShareCompletion("system_chooser")
        }
    }

    private fun shareViaSystem(imgUri: Uri) {
        // ChooserAction and EXTRA_CHOOSER_CUSTOM_ACTIONS exist only from API 34, so older devices
        // take the ShareCompat branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+ approach with custom actions
            val saveImageIcon = Icon.createWithResource(
                context,
                R.drawable.ic_custom_action_save
            )
            val saveImageTitle = context.getString(R.string.save)
            val saveImageIntent = Intent(context, ImageSharingService::class.java)
            saveImageIntent.putExtra("IMAGE_URI", imgUri)
            // IMAGE_ACTION carries the localized save label text, not a fixed key.
            saveImageIntent.putExtra("IMAGE_ACTION", context.getString(R.string.save))
            // Request codes 1 and 2 keep the two PendingIntents apart, because their Intents
            // differ only in extras, which Intent.filterEquals ignores. FLAG_CANCEL_CURRENT
            // replaces any earlier one, so the current URI extras are delivered.
            val pendingSaveImageIntent = PendingIntent.getService(
                context, 1, saveImageIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val saveImageCustomAction = ChooserAction.Builder(saveImageIcon, saveImageTitle, pendingSaveImageIntent).build()

            val copyImageIcon = Icon.createWithResource(
                context,
                R.drawable.ic_custom_action_copy
            )
            val copyImageTitle = context.getString(R.string.copy_message)
            val copyImageIntent = Intent(context, ImageSharingService::class.java)
            copyImageIntent.putExtra("IMAGE_URI", imgUri)
            copyImageIntent.putExtra("IMAGE_ACTION", context.getString(R.string.copy_message))
            val pendingCopyImageIntent = PendingIntent.getService(
                context, 2, copyImageIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val copyImageCustomAction = ChooserAction.Builder(copyImageIcon, copyImageTitle, pendingCopyImageIntent).build()

            // EXTRA_CHOOSER_CUSTOM_ACTIONS expects a Parcelable array of ChooserAction.
            val customActions = arrayOf<Parcelable>(
                saveImageCustomAction, copyImageCustomAction
            )

            // Build and start the chooser for sending the image
            val shareIntent = Intent(Intent.ACTION_SEND)

            shareIntent.type = IMAGE_MIME_TYPE
            shareIntent.data = imgUri
            // Unlike the pre-14 branch, this intent carries no caption text.
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val chooser = Intent.createChooser(shareIntent, context.getString(R.string.sharing_1_image))
            chooser.putExtra(Intent.EXTRA_CHOOSER_CUSTOM_ACTIONS, customActions)

            context.startActivity(chooser)
        } else {
            val builder = ShareCompat.IntentBuilder(context)
                .setType(IMAGE_MIME_TYPE)
                .addStream(imgUri)
                .setChooserTitle(R.string.sharing_1_image)

            // A null feature-flag value falls back to the bundled caption string. The same
            // fallback is repeated in both X attempts.
            val customShareText = FeatureFlags.getShareDefaultText()
                ?: context.getString(R.string.share_default_caption)
            builder.setText(customShareText)
            builder.startChooser()
        }
    }

    /**
     * Uses an explicit component, so it fails when X is missing or that activity class cannot be
     * started. startActivity then throws (for example ActivityNotFoundException), and the method
     * returns false.
     */
    private fun tryDirectXShare(imgUri: Uri): Boolean {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            component = ComponentName(X_PACKAGE, X_COMPOSER)
            type = IMAGE_MIME_TYPE
            putExtra(Intent.EXTRA_STREAM, imgUri)

            val customShareText = FeatureFlags.getShareDefaultText()
                ?: context.getString(R.string.share_default_caption)
            putExtra(Intent.EXTRA_TEXT, customShareText)

            // Ensure URI permissions are properly propagated
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return try {
            context.startActivity(shareIntent)
            true
        } catch (e: Exception) {
            android.util.Log.d(TAG, "Direct X share failed: ${e.message}")
            false
        }
    }

    private fun tryXOnlyChooser(imgUri: Uri): Boolean {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = IMAGE_MIME_TYPE
            putExtra(Intent.EXTRA_STREAM, imgUri)

            val customShareText = FeatureFlags.getShareDefaultText()
                ?: context.getString(R.string.share_default_caption)
            putExtra(Intent.EXTRA_TEXT, customShareText)

            // Restricting the package keeps the intent implicit but limited to X's activities.
            // With no match, startActivity throws and the method returns false.
            setPackage(X_PACKAGE)
            // Ensure URI permissions are properly propagated
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return try {
            context.startActivity(shareIntent)
            true
        } catch (e: Exception) {
            android.util.Log.d(TAG, "X-only chooser failed: ${e.message}")
            false
        }
    }

    /**
     * Cache cleanup runs on every share attempt before the check, including attempts that end up
     * failing. The failure reason tells a null argument apart from a missing file.
     */
    private fun validateFile(imageFile: File?): Boolean {
        fileManager.cleanupOldCacheFiles()
        if (imageFile == null || !imageFile.exists()) {
            trackShareFailure(if (imageFile == null) "file_null" else "file_not_exists")
            return false
        }
        return true
    }

    /**
     * Returns a URI for a file the caller has already prepared, using the same fileManager path as
     * sharing.
     */
    fun getClipboardUri(watermarkedFile: File): Uri {
        return fileManager.getFileUri(watermarkedFile)
    }

    fun isXAppInstalled(): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, which lands in
            // the catch as false. A package hidden by Android 11+ package visibility also reads as
            // not installed.
            context.packageManager.getPackageInfo(X_PACKAGE, 0) != null
        } catch (t: Throwable) {
            android.util.Log.e(TAG, "Error checking X installation: ${t.message}")
            false
        }
    }


    /**
     * Returns a new JPEG in the share cache, or null after tracking the reason. The try has only a
     * finally, so an IOException from writing propagates to the caller.
     */
    fun prepareImageFile(imageFile: File): File? {
        var decodedBitmap: Bitmap? = null
        var watermarkedBitmap: Bitmap? = null
        return try {
            val options = BitmapFactory.Options().apply {
                // ARGB_8888 with inMutable gives a full-colour bitmap that can be drawn on.
                // inScaled false keeps the file's pixel size instead of density scaling.
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inMutable = true
                inScaled = false
            }

            // Decode the image file
            decodedBitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)
            if (decodedBitmap == null) {
                trackShareFailure("decode_failed")
                return null
            }

            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // The preference defaults to true, so watermarking happens unless the user has turned
            // it off.
            val watermarksEnable = sharedPrefs.getBoolean(context.getString(R.string.constants_watermark), true)

            val bitmapToUse = if (watermarksEnable) {
                watermarkedBitmap = watermarkHelper.addWatermark(decodedBitmap)
                if (watermarkedBitmap == null) {
                    decodedBitmap.recycle()
                    trackShareFailure("watermark_failed")
                    return null
                }
                watermarkedBitmap
            } else {
                decodedBitmap
            }

            // Re-encode the bitmap to the cache file
            val processedFile =
                File(fileManager.cacheDir, "shared_image_${System.currentTimeMillis()}.jpg")
            // The name uses a millisecond timestamp. compress's boolean result isn't checked;
            // success is judged only by whether the file exists afterwards.
            FileOutputStream(processedFile).use { fileOut ->
                bitmapToUse.compress(Bitmap.CompressFormat.JPEG, 95, fileOut)
            }
            if (processedFile.exists()) {
                processedFile
            } else {
                trackShareFailure("reencoding_failed")
                null
            }
        } finally {
            // Runs on every exit, including early returns, because the written file no longer
            // needs either bitmap in memory.
            watermarkedBitmap?.recycle()
            decodedBitmap?.recycle()
        }
    }

    /**
     * Lists every activity that resolves an image ACTION_SEND as package/class/label, joined with
     * "|". For example, two matching apps give total_targets 2 and a two-entry targets string.
     */
    private fun analyzeAndLogShareTargets(imgUri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = IMAGE_MIME_TYPE
            putExtra(Intent.EXTRA_STREAM, imgUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val resolveInfos = context.packageManager.queryIntentActivities(intent, 0)
        val targets = resolveInfos.map { info ->
            "${info.activityInfo.packageName}/${info.activityInfo.name}/${info.loadLabel(context.packageManager)}"
        }.joinToString("|")

        AnalyticsUtils.track(
            label = "Image Sharing Available Targets",
            paramsJson = JSONObject().apply {
                put("total_targets", resolveInfos.size)
                put("has_x_target", resolveInfos.any { it.activityInfo.packageName == X_PACKAGE })
                put("targets", targets)
            }
        )
    }

    /**
     * Diagnostic snapshot used only by trackXStatus. preferredHandlers is a "|"-joined list of
     * class names, or an "error:" message.
     */
    data class ProbeResult(
        val defaultHandler: String?,
        val hasXResolver: Boolean,
        val preferredHandlers: String
    )

    private fun probeXShareCapabilities(imgUri: Uri): ProbeResult {
        try {
            // Check default handler
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = IMAGE_MIME_TYPE
                putExtra(Intent.EXTRA_STREAM, imgUri)
            }
            // When several apps match and none is preferred, resolveActivity returns the system
            // resolver. defaultHandler then names the resolver's package rather than a share
            // target.
            val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            val defaultHandler = resolveInfo?.activityInfo?.packageName
            android.util.Log.d(TAG, "Default share handler: $defaultHandler")

            // Specifically check X resolver
            val xIntent = Intent(Intent.ACTION_SEND).apply {
                type = IMAGE_MIME_TYPE
                setPackage(X_PACKAGE)
            }
            // No EXTRA_STREAM is set here, since only whether X has a matching activity matters.
            val xResolveInfo = context.packageManager.resolveActivity(xIntent, PackageManager.MATCH_DEFAULT_ONLY)
            val hasXResolver = xResolveInfo != null
            android.util.Log.d(TAG, "X resolve info: ${xResolveInfo?.activityInfo?.name}")

            // Check preferred activities
            val filter = IntentFilter(Intent.ACTION_SEND).apply {
                addDataType(IMAGE_MIME_TYPE)
            }
            val preferredList = mutableListOf<ComponentName>()
            // The return value is a count of matching preferred entries, and preferredList is
            // filled as an output parameter.
            val hasPreferred = context.packageManager.getPreferredActivities(
                mutableListOf<IntentFilter>().apply { add(filter) },
                preferredList,
                null
            )

            android.util.Log.d(TAG, "Has preferred activities: $hasPreferred")
            android.util.Log.d(TAG, "Preferred activities: ${preferredList.joinToString { it.className }}")
            return ProbeResult(
                defaultHandler = defaultHandler,
                hasXResolver = hasXResolver,
                preferredHandlers = preferredList.joinToString("|") { it.className }
            )
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error probing capabilities: ${e.message}")
            // Any exception collapses to no default handler and no X resolver, and the message is
            // kept in preferredHandlers for analytics.
            return ProbeResult(
                defaultHandler = null,
                hasXResolver = false,
                preferredHandlers = "error:${e.message}"
            )
        }
    }

    private fun trackShareFailure(reason: String) {
        AnalyticsUtils.track("Image Sharing Failed", "reason", reason)
    }

    /**
     * Flags are written only when true, so their absence in an event means false.
     */
    private fun trackShareCompletion(method: String, failedDirectX: Boolean = false, failedXChooser: Boolean = false) {
        AnalyticsUtils.track(
            label = "Image Sharing Completed",
            paramsJson = JSONObject().apply {
                put("method", method)
                if (failedDirectX) put("failed_direct_x", true)
                if (failedXChooser) put("failed_x_chooser", true)
            }
        )
    }

    private fun trackXStatus(isInstalled: Boolean, probeResult: ProbeResult) {
        AnalyticsUtils.track(
            label = "Image Sharing X Status",
            paramsJson = JSONObject().apply {
                // Installation status is checked again here, separately from the probe, so the
                // event shows both package presence and resolver availability.
                put("is_installed", isInstalled)
                put("default_handler", probeResult.defaultHandler)
                put("has_x_resolver", probeResult.hasXResolver)
                put("preferred_handlers", probeResult.preferredHandlers)
            }
        )
    }
}
