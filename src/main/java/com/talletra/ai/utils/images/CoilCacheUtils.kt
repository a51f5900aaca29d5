/*
 * Keeps one shared Coil image loader with GIF decoding, and turns an image URI into a local file
 * that can be shared. initialize must run before anything else, because imageLoader throws and the
 * cache methods read the lateinit loader directly. getImageFileForSharing first reuses an existing
 * file URI. Otherwise it loads the image on an IO coroutine, re-encodes it as a JPEG in the cache
 * directory, and falls back to AWSImageHelper if that fails. Every outcome reaches the caller only
 * through the callback, with null meaning failure.
 */
package com.talletra.ai.utils.images

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import coil3.ImageLoader
import coil3.gif.GifDecoder
import coil3.memory.MemoryCache
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.toBitmap

import com.talletra.ai._legacy.AWSImageHelper

import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoilCacheUtils {

    private val TAG = "CoilCacheUtils"

    private lateinit var loader: ImageLoader

    /**
     * Reading this before initialize throws IllegalStateException with a clear message instead of
     * the lateinit error.
     */
    val imageLoader: ImageLoader
        get() = if (::loader.isInitialized) loader else throw IllegalStateException(
            "CoilCacheUtils must be initialized before use. Call initialize(context) first."
        )

    fun initialize(context: Context) {
        // Any later call, even with a different context, keeps the first loader.
        if (::loader.isInitialized) return // Only set up once

        loader = ImageLoader.Builder(context)
            .components {
                add(GifDecoder.Factory())
            }
            .build()
    }

    /**
     * Empties the memory cache and the disk cache, skipping either one when the loader has none.
     */
    fun clearCache() {
        loader.memoryCache?.clear()
        loader.diskCache?.clear()
    }

    fun clearMemory() {
        try {
            loader.memoryCache?.clear()
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error clearing Coil memory cache", e)
        }
    }

    /**
     * Removes only the memory entry stored under exactly this key; any disk-cached copy stays.
     */
    fun deleteImageFromCache(key: String) {
        loader.memoryCache?.remove(MemoryCache.Key(key))
    }

    fun getImageFileForSharing(
        context: Context,
        uri: Uri,
        callback: (File?) -> Unit
    ) {
        // An existing file is handed back at once on the caller's thread, with no copy. A missing
        // file or null path falls through to loading.
        if (uri.scheme == "file") {
            val file = File(uri.path ?: "")
            if (file.exists()) {
                callback(file)
                return
            }
        }

        // From here on the callback runs on an IO thread, so callers must switch threads before
        // touching UI.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = ImageRequest.Builder(context)
                    .data(uri)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build()

                val result = loader.execute(request)

                val image = result.image
                if (image != null) {
                    val savedFile = withContext(Dispatchers.IO) {
                        try {
                            // The millisecond timestamp gives each share its own file in the cache
                            // directory.
                            val filename = "share_image_${System.currentTimeMillis()}.jpg"
                            val file = File(context.cacheDir, filename)

                            val bitmap = image.toBitmap()

                            SentryFileOutputStream.Factory.create(FileOutputStream(file), file)
                                .use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                                    out.flush()
                                }

                            // A missing or empty file counts as failure, so the fallback below
                            // still runs.
                            if (file.exists() && file.length() > 0) {
                                file
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            SentryLogcatAdapter.e(TAG, "Error saving image to file", e)
                            e.printStackTrace()
                            null
                        }
                    }

                    if (savedFile != null) {
                        callback(savedFile)
                        // Returning from the coroutine skips the fallback once Coil has produced a
                        // file.
                        return@launch
                    }
                }

                // Coil could not produce a file, fall back to AWSImageHelper
                val preparedFile = withContext(Dispatchers.IO) {
                    try {
                        val awsHelper = AWSImageHelper(context)
                        awsHelper.prepareAsFile(uri.toString(), 1)

                    } catch (e: Exception) {
                        SentryLogcatAdapter.e(TAG, "Error in AWSImageHelper fallback", e)
                        e.printStackTrace()
                        null
                    }
                }

                // The fallback result is checked for existence too, so a path to nothing becomes
                // null.
                if (preparedFile != null && preparedFile.exists()) {
                    callback(preparedFile)
                } else {
                    callback(null)
                }

            } catch (e: Exception) {
                // Catches failures outside the inner handlers, such as execute throwing, so the
                // callback still receives null.
                SentryLogcatAdapter.e(TAG, "Error processing image for sharing", e)
                e.printStackTrace()
                callback(null)
            }
        }
    }
}
