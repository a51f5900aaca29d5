package com.talletra.ai.utils.images

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import coil3.Image
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.transformations
import coil3.size.Precision
import coil3.size.Scale
import coil3.target.Target
import com.talletra.ai.utils.images.transformation.BlurTransformation
import kotlin.jvm.JvmStatic

/**
 * GalleryImageLoader - Centralized image loading for gallery images
 *
 * Features:
 * - Loads images with Coil 3
 * - Blur for sensitive content
 * - Crossfade animations for smooth loading
 * - Error handling with proper UI state management
 *
 * Usage in XML:
 * ```xml
 * <ImageView android:id="@+id/imageView" />
 * <ProgressBar android:id="@+id/progressBar" />
 * ```
 *
 * Kotlin:
 * ```kotlin
 * GalleryImageLoader.loadGalleryImage(
 *     context = context,
 *     mediaUrl = imageUrl,
 *     imageView = imageView,
 *     progressBar = progressBar,
 *     isSensitive = isSensitive
 * )
 * ```
 */
object GalleryImageLoader {

    /**
     * Crossfade length in milliseconds.
     */
    private const val DEFAULT_CROSSFADE_DURATION = 300

    /**
     * Loads a gallery image with optional blur for sensitive content.
     *
     * @param context Android context for resources and blur
     * @param mediaUrl Image URL
     * @param imageView Target ImageView to display the image
     * @param progressBar ProgressBar to show during loading
     * @param isSensitive Whether to apply a radius-25 blur effect (for sensitive content)
     * @param onSuccess Callback when image loads successfully
     * @param onError Callback when image fails to load
     */
    @JvmStatic
    fun loadGalleryImage(
        context: Context,
        mediaUrl: String,
        imageView: ImageView,
        progressBar: ProgressBar,
        isSensitive: Boolean,
        onSuccess: (Drawable) -> Unit,
        onError: () -> Unit
    ) {
        val imageRequest = ImageRequest.Builder(context)
            .data(mediaUrl)
            .crossfade(DEFAULT_CROSSFADE_DURATION)
            .precision(Precision.EXACT)
            .scale(Scale.FIT)
            .placeholder(android.R.color.transparent)
            .apply {
                // Apply blur transformation for sensitive content
                if (isSensitive) {
                    // The result is cached under a key that includes radius and sampling, so
                    // blurred and plain loads of the same URL are stored apart. 25 is the highest
                    // radius BlurTransformation accepts.
                    transformations(BlurTransformation(
                        context = context,
                        radius = 25f // Strong blur for sensitive content
                    ))
                }
            }
            .target(object : Target {
                override fun onStart(placeholder: Image?) {
                    progressBar.setVisibility(View.VISIBLE)
                    // INVISIBLE rather than GONE keeps the image view's layout space, so the
                    // surrounding layout does not jump while the progress bar shows.
                    imageView.setVisibility(View.INVISIBLE)
                    imageView.setImageDrawable(placeholder?.asDrawable(context.resources))
                }

                override fun onError(error: Image?) {
                    progressBar.setVisibility(View.GONE)
                    // A null error image clears the view.
                    imageView.setImageDrawable(error?.asDrawable(context.resources))
                    onError.invoke()
                }

                override fun onSuccess(result: Image) {
                    progressBar.setVisibility(View.GONE)
                    imageView.setVisibility(View.VISIBLE)
                    imageView.setImageDrawable(result.asDrawable(context.resources))
                    onSuccess.invoke(result.asDrawable(context.resources))
                }
            })
            .build()

        // Enqueue returns at once. The target callbacks above run later, so the views and
        // callbacks are held until the request succeeds or fails.
        CoilCacheUtils.imageLoader.enqueue(imageRequest)
    }

    /**
     * Overload without callbacks.
     */
    @JvmStatic
    fun loadGalleryImage(
        context: Context,
        mediaUrl: String,
        imageView: ImageView,
        progressBar: ProgressBar,
        isSensitive: Boolean
    ) {
        // Both callbacks are no-ops, and the views are still updated by the target.
        loadGalleryImage(context, mediaUrl, imageView, progressBar, isSensitive, { }, { })
    }
}
