package com.talletra.ai.chatview.activity.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.talletra.ai._legacy.utils.ImageUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.IOException

/**
 * Utility class for handling file operations related to chat messages.
 * Provides safe methods for deleting files and removing them from MediaStore.
 */
object ChatFileUtils {
    private const val TAG = "ChatFileUtils"

    /**
     * Extracts the filename from a URI string.
     * @param localUri The string representation of the URI.
     * @return The extracted filename, or null if extraction fails or URI is invalid.
     */
    private fun extractFilenameFromUri(localUri: String): String? {
        val lastSlashIndex = localUri.lastIndexOf('/')
        // A URI without any slash is accepted only when it starts with "file:".
        if (lastSlashIndex == -1 && !localUri.startsWith("file:")) {
            // Basic check for potentially invalid or relative URIs
            SentryLogcatAdapter.w(TAG, "Cannot determine filename from URI: $localUri")
            return null
        }
        val filename = if (lastSlashIndex != -1) {
            localUri.substring(lastSlashIndex + 1)
        } else {
            // Fallback for URIs without slashes, might not be a file path
            Uri.parse(localUri).lastPathSegment
        }
        // Covers both a null last path segment and an empty substring.
        if (filename.isNullOrEmpty()) {
            SentryLogcatAdapter.w(TAG, "Cannot determine filename from URI: $localUri")
            return null
        }
        return filename
    }

    /**
     * Constructs the full file path for an image given its filename.
     * @param filename The filename of the image.
     * @return The full path as a string, or null if the path cannot be determined.
     */
    private fun getImagePath(filename: String): String? {
        val path = ImageUtils.getFullImagePathForFilename(filename)
        if (path.isNullOrEmpty()) {
            SentryLogcatAdapter.w(TAG, "Could not get full image path for filename: $filename")
            return null
        }
        return path
    }

    /**
     * Creates a File object if the filename and path can be successfully determined.
     * @param localUri The string URI of the image.
     * @return A File object, or null if validation or path determination fails.
     */
    private fun createFileIfValid(localUri: String): File? {
        val filename = extractFilenameFromUri(localUri)
        // The image path is looked up only when a filename was found.
        val path = filename?.let { getImagePath(it) }

        return if (filename != null && path != null) {
            // The file location comes from ImageUtils by filename, not from the directory in
            // localUri. If the parsed path has no path part, the function returns null.
            File(Uri.parse(path).path ?: return null)
        } else {
            null
        }
    }

    /**
     * Deletes the physical file if it exists.
     * @param ctx The context.
     * @param file The File object to delete.
     * @param localUri The original local URI string (for logging).
     */
    private fun deleteFileIfExists(ctx: Context, file: File, localUri: String) {
        // A missing file leaves any MediaStore entry untouched.
        if (!file.exists()) {
            return
        }

        val deletedFile = file.delete()
        if (deletedFile) {
            // The MediaStore row is removed only after the file itself was deleted.
            removeFromMediaStore(ctx, file, localUri)
        } else {
            SentryLogcatAdapter.w(TAG, "Failed to delete file: ${file.absolutePath}")
        }
    }

    /**
     * Removes the file entry from the MediaStore database.
     * Includes error handling for various potential issues during the process.
     * @param ctx The context.
     * @param file The File object that was deleted.
     * @param localUri The original local URI string (for logging).
     */
    private fun removeFromMediaStore(ctx: Context, file: File, localUri: String) {
        try {
            // canonicalPath can throw IOException, which the catch below logs.
            val filePath = file.canonicalPath // Use canonical path
            val baseUri = MediaStore.Files.getContentUri("external")

            if (baseUri == null) {
                SentryLogcatAdapter.e(TAG, "MediaStore URI is null for $localUri")
                return
            }

            // Use the canonical path in the selection query
            val deletedRows = ctx.contentResolver.delete(
                baseUri, MediaStore.MediaColumns.DATA + "=?", arrayOf(filePath)
            )
        } catch (e: IOException) {
            // Errors are logged and not rethrown, because the file is already deleted at this
            // point.
            SentryLogcatAdapter.e(TAG, "IOException during MediaStore delete for $localUri", e)
            // Don't throw, just log MediaStore errors
        } catch (e: SecurityException) {
            SentryLogcatAdapter.e(TAG, "SecurityException during MediaStore delete for $localUri", e)
            // Don't throw, just log MediaStore errors
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Exception during MediaStore delete for $localUri", e)
            // Don't throw, just log MediaStore errors
        }
    }

    /**
     * Processes the deletion of an image file based on its local URI.
     * This includes extracting the filename, constructing the file path,
     * deleting the file, and removing its entry from MediaStore.
     *
     * @param ctx The context.
     * @param localUri The string URI of the image to delete.
     */
    private fun processImageDeletion(ctx: Context, localUri: String) {
        // An unusable URI or path stops here after only a warning.
        val file = createFileIfValid(localUri) ?: return
        deleteFileIfExists(ctx, file, localUri)
    }

    /**
     * Safely attempts to delete an image file.
     * Performs checks and handles potential exceptions so that none reach the caller.
     * If anything fails, it logs an error.
     *
     * @param ctx The context.
     * @param localUri The string URI of the image to delete.
     */
    fun deleteImage(ctx: Context, localUri: String?) {
        // Basic check for null or empty URI before proceeding
        if (localUri.isNullOrEmpty()) {
            return
        }

        // This also catches failures from ImageUtils and File.delete, so callers never see an
        // exception.
        try {
            processImageDeletion(ctx, localUri)
        } catch (e: Exception) {
            // This is a catch-all to ensure no exceptions propagate to the caller.
            SentryLogcatAdapter.e(TAG, "Error deleting image for URI: $localUri", e)
        }
    }
}
