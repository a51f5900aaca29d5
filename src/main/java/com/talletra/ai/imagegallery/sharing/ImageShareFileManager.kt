package com.talletra.ai.imagegallery.sharing

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The cache folder for images prepared for sharing, and content URIs for its files through the
 * app's FileProvider.
 */
class ImageShareFileManager(private val context: Context) {

    companion object {
        // Old enough that the receiving app has long finished reading the shared file.
        private const val MAX_CACHE_FILE_AGE_MS = 60 * 60 * 1000L
    }

    val cacheDir: File
        get() = File(context.cacheDir, "shared_images").apply { mkdirs() }

    fun getFileUri(file: File): Uri {
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }

    fun cleanupOldCacheFiles() {
        val oldestKept = System.currentTimeMillis() - MAX_CACHE_FILE_AGE_MS
        cacheDir.listFiles()?.forEach { file ->
            if (file.isFile && file.lastModified() < oldestKept) {
                file.delete()
            }
        }
    }
}
