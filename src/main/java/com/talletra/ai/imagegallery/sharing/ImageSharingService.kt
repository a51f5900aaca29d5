/*
 * Saves or copies a shared image in a background IntentService. Callers send an intent with a Uri
 * under IMAGE_URI and an action string under IMAGE_ACTION. onHandleIntent runs on the service's
 * worker thread. When the action matches the save string resource, it loads the bitmap and passes
 * it to saveMediaToStorage; otherwise it puts the Uri on the clipboard. Saving picks a storage
 * path by API level and writes a JPEG.
 */
package com.talletra.ai.imagegallery.sharing

import android.app.IntentService
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.Toast
import com.talletra.ai.R
import com.talletra.ai._legacy.utils.ImageUtils
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * IntentService handles queued intents one at a time on a single worker thread, and TAG names that
 * thread.
 */
class ImageSharingService : IntentService(TAG) {
    companion object {
        const val TAG = "ImageSharingService"
        const val IMAGE_URI = "IMAGE_URI"
        const val IMAGE_ACTION = "IMAGE_ACTION"
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return

        val uri = intent.getParcelableExtra<Uri>(IMAGE_URI)
        val action = intent.getStringExtra(IMAGE_ACTION)

        // The action is compared with a localized string resource, so senders must pass
        // getString(R.string.save) exactly; any other value, null included, goes to the clipboard
        // branch.
        if (action == getString(R.string.save)) {
            val bitmap = ImageUtils.loadFromUri(uri)!!

            saveMediaToStorage(bitmap)

            // The worker thread has no Looper, so the toast is shown from the main thread.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, R.string.image_saved, Toast.LENGTH_SHORT).show()
            }

        } else {
            val clipboardManager = getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager

            // Only the Uri goes on the clipboard, labelled Image, and the resolver lets the clip
            // carry the content's MIME types.
            val clipData = ClipData.newUri(contentResolver, "Image", uri)

            clipboardManager.setPrimaryClip(clipData)
        }
    }

    fun saveMediaToStorage(bitmap: Bitmap) {
        // The name is the current epoch milliseconds plus an extension, for example
        // 1700000000000.jpg.
        val fileName = "${System.currentTimeMillis()}.jpg"
        var stream: OutputStream? = null

        // Android 10+ writes through MediaStore; older versions write to the public Pictures directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            applicationContext?.contentResolver?.also {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES
                    )
                }
                val imageUri: Uri? = it.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                // If insert returns null, the stream stays null and the use block below writes
                // nothing.
                stream = imageUri?.let { uri -> it.openOutputStream(uri) }
            }
        } else {
            val imageDir: String =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString()
            val image = File(imageDir, fileName)
            stream = BufferedOutputStream(
                SentryFileOutputStream.Factory.create(FileOutputStream(image), image)
            )
        }

        // use closes the stream after compressing on either branch, and 95 is the JPEG quality out
        // of 100.
        stream?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
    }
}
