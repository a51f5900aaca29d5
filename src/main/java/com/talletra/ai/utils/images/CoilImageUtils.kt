/*
 * Builds Coil 3 image requests for Android ImageViews and hands them to an image loader. Each
 * public method first returns early on null or empty input. It may then set a clipping outline on
 * the view, and it configures fade, scaling, precision or transformations before enqueueing. The
 * rounded, circular, animated-with-callback and precache paths use the shared
 * CoilCacheUtils.imageLoader, while the fade, overlay, blur and bitmap-fetch paths build a new
 * ImageLoader(context) on each call. Circular shapes come from two layers at once: an oval outline
 * clip on the view and a CircleCropTransformation on the image. loadImage blocks the calling
 * thread until the result arrives, while loadImageAsync suspends on the IO dispatcher.
 */
package com.talletra.ai.utils.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import coil3.Image
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.target
import coil3.request.transformations
import coil3.size.Precision
import coil3.size.Scale
import coil3.target.Target
import coil3.toBitmap
import coil3.transform.CircleCropTransformation
import coil3.transform.RoundedCornersTransformation

import com.talletra.ai.R
import com.talletra.ai.utils.images.transformation.BlurTransformation

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object CoilImageUtils {
    /**
     * Fade length for the render* methods that crossfade; renderBitmapWithRoundedCorners and
     * renderDrawableWithRoundedCorners set no crossfade at all.
     */
    private const val DEFAULT_CROSSFADE_DURATION = 300 // milliseconds

    @JvmStatic
    @JvmOverloads
    fun loadAnimatedImageWithRoundedCorners(
        context: Context,
        imageView: ImageView,
        url: String?,
        cornerRadius: Float,
        onSuccess: (() -> Unit)? = null
    ) {
        // Returning here also leaves the view's current outline untouched.
        if (url.isNullOrEmpty()) return

        // Apply rounded corners to ImageView
        applyRoundedCornersToImageView(imageView, cornerRadius)

        // The listener only observes the request; the image is still delivered to imageView
        // through the target.
        val request = ImageRequest.Builder(context)
            .data(url)
            .crossfade(false)
            .target(imageView)
            .listener(object : ImageRequest.Listener {
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    onSuccess?.invoke()
                }

                // Error, cancel and start are no-ops, so a caller relying on onSuccess gets no
                // signal when loading fails or is cancelled.
                override fun onError(request: ImageRequest, result: ErrorResult) {}
                override fun onCancel(request: ImageRequest) {}
                override fun onStart(request: ImageRequest) {}
            })
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * Replaces any earlier outline provider on the view, including the oval one set by the
     * circular methods. The rect is rebuilt from the view's current width and height whenever
     * Android asks for the outline, so corners follow later resizes. A radius of 0 gives a plain
     * rectangular clip.
     */
    @JvmStatic
    fun applyRoundedCornersToImageView(imageView: ImageView, radius: Float) {
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Create rounded rect outline
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this the outline only shapes shadows; with it, drawing is clipped to the rounded
        // rect.
        imageView.clipToOutline = true
    }

    @JvmStatic
    fun loadAnimatedImage(
        context: Context,
        imageView: ImageView,
        url: String?,
        fadeDuration: Int = context.resources.getInteger(R.integer.fade_duration)
    ) {
        if (url.isNullOrEmpty()) return

        val request = ImageRequest.Builder(context)
            .data(url)
            .crossfade(fadeDuration)
            .target(imageView)
            .build()

        // This is a new loader built for this call, separate from CoilCacheUtils.imageLoader and
        // its configuration.
        ImageLoader(context).enqueue(request)
    }

    /**
     * Loads an image with fade animation and a callback for when loading completes
     */
    @JvmStatic
    fun loadAnimatedImageWithListener(
        context: Context,
        imageView: ImageView,
        url: String?,
        listener: ImageLoadListener,
        fadeDuration: Int = context.resources.getInteger(R.integer.fade_duration)
    ) {
        if (url.isNullOrEmpty()) return

        // A custom Target replaces the ImageView target, so this object must set the drawable on
        // the view itself before notifying the listener.
        val target = object : Target {
            override fun onSuccess(result: Image) {
                imageView.setImageDrawable(result.asDrawable(context.resources))
                listener.onSuccess(result.asDrawable(context.resources))
            }

            // The request sets no error image, so this is null unless the loader supplies one; the
            // view then keeps what it showed before.
            override fun onError(error: Image?) {
                error?.let {
                    imageView.setImageDrawable(it.asDrawable(context.resources))
                }
                // The underlying failure cause is not forwarded; the listener always receives this
                // generic exception.
                listener.onError(Exception("Failed to load image"))
            }

            // Nothing is shown at start, so the previous drawable stays visible until onSuccess
            // replaces it.
            override fun onStart(placeholder: Image?) {
                // Optional: You could set a placeholder here
            }
        }

        val request = ImageRequest.Builder(context)
            .data(url)
            .crossfade(fadeDuration)
            .target(target)
            .build()

        ImageLoader(context).enqueue(request)
    }

    /**
     * Interface for image loading callbacks
     */
    interface ImageLoadListener {
        fun onSuccess(drawable: Drawable?)
        /**
         * Receives the generic exception built in the target's onError, never the original cause.
         */
        fun onError(throwable: Throwable?)
    }

    /**
     * The image is rounded by a transformation, not an outline clip, so the view and its
     * background stay rectangular. The overlay color therefore shows around the rounded corners
     * and while loading.
     */
    @JvmStatic
    fun loadAnimatedImageWithRoundedCornersAndOverlay(
        context: Context,
        imageView: ImageView,
        url: String?,
        cornerRadius: Float,
        overlayColor: Int,
        fadeDuration: Int = context.resources.getInteger(R.integer.fade_duration)
    ) {
        if (url.isNullOrEmpty()) return

        // Set the overlay color as background first (this will be visible while image loads)
        (imageView.parent as? View)?.setBackgroundColor(overlayColor)
        imageView.setBackgroundColor(overlayColor)

        // One radius value is applied to all four corners of the transformed image.
        val transformation = RoundedCornersTransformation(cornerRadius)

        val request = ImageRequest.Builder(context)
            .data(url)
            .crossfade(fadeDuration)
            .transformations(transformation)
            .target(imageView)
            .build()

        ImageLoader(context).enqueue(request)
    }

    /**
     * runBlocking holds the calling thread until the fetch and decode finish. Null comes back for
     * a null or empty URL, for any thrown exception, and for a result that carries no image.
     */
    @JvmStatic
    fun loadImage(context: Context, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null

        return runBlocking {
            try {
                val imageLoader = ImageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .build()

                val result = imageLoader.execute(request)
                // A failed load whose result carries no image yields null here rather than an
                // exception.
                result.image?.toBitmap()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("CoilImageUtils", "Failed to load image: ${e.message}", e)
                null
            }
        }
    }

    /**
     * The radius is clamped before use, so out-of-range values never reach BlurTransformation; the
     * third argument is passed as given.
     */
    @JvmStatic
    fun loadImageWithBlur(
        context: Context,
        imageView: ImageView,
        url: String?,
        blurRadius: Int = 25,
        fadeDuration: Int = context.resources.getInteger(R.integer.fade_duration)
    ) {
        if (url.isNullOrEmpty()) return

        // Ensure blur radius is in valid range (1-25)
        val validBlurRadius = blurRadius.coerceIn(1, 25).toFloat()

        // Create blur transformation using BlurTransformation
        val transformations = BlurTransformation(context, validBlurRadius, 3)

        val request = ImageRequest.Builder(context)
            .data(url)
            .crossfade(fadeDuration)
            .transformations(transformations)
            .target(imageView)
            .build()

        ImageLoader(context).enqueue(request)
    }

    /**
     * The view is clipped to a centred oval and the bitmap is also circle-cropped, so the result
     * is round even if the outline is later replaced. Reading the current drawable before the
     * request lets the old image stay visible as the placeholder during the crossfade.
     */
    @JvmStatic
    fun renderBitmapWithCircularCorners(
        context: Context,
        imageView: ImageView,
        bitmap: Bitmap?,
    ) {
        // A null bitmap leaves the view's outline and drawable unchanged.
        if (bitmap == null) return

        // Force the ImageView to use circular clipping
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Despite its name, this value is the circle's diameter. For a 200x100 view it is
                // 100, giving an oval from (50,0) to (150,100), a 100-pixel circle centred
                // horizontally.
                val radius = Math.min(view.width, view.height)
                outline.setOval(
                    (view.width - radius) / 2,
                    (view.height - radius) / 2,
                    (view.width + radius) / 2,
                    (view.height + radius) / 2
                )
            }
        }

        // Enable clipping to outline
        imageView.clipToOutline = true

        // Get any existing drawable to use as placeholder during transition
        val existingDrawable: Drawable? = imageView.drawable

        // Create new request with proper circular transformation
        val request = ImageRequest.Builder(context)
            .data(bitmap)
            .precision(Precision.EXACT)
            .placeholder(existingDrawable)
            .crossfade(DEFAULT_CROSSFADE_DURATION)
            .transformations(CircleCropTransformation())
            .target(imageView)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * Same outline clipping as the URL variants but with no crossfade, so the new bitmap replaces
     * the placeholder at once. Scale.FILL with Precision.EXACT sizes the result to cover the
     * view's bounds.
     */
    @JvmStatic
    fun renderBitmapWithRoundedCorners(
        context: Context,
        imageView: ImageView,
        bitmap: Bitmap?,
        radius: Float,
    ) {
        if (bitmap == null) return

        // Force the ImageView to use rounded corners clipping
        applyRoundedCornersToImageView(imageView, radius)

        // Get any existing drawable to use as placeholder during transition
        val existingDrawable: Drawable? = imageView.drawable

        // Create new request without crossfade
        val request = ImageRequest.Builder(context)
            .data(bitmap)
            .scale(Scale.FILL)
            .precision(Precision.EXACT)
            .placeholder(existingDrawable)
            .target(imageView)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * The drawable is passed through Coil so it is scaled to the view. There is no placeholder or
     * crossfade, so the switch is immediate.
     */
    @JvmStatic
    fun renderDrawableWithRoundedCorners(
        context: Context,
        imageView: ImageView,
        drawable: Drawable?,
        radius: Float,
    ) {
        if (drawable == null) return

        // Force the ImageView to use rounded corners
        applyRoundedCornersToImageView(imageView, radius)

        val request = ImageRequest.Builder(context)
            .data(drawable)
            .scale(Scale.FILL)
            .precision(Precision.EXACT)
            .target(imageView)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * URL counterpart of renderBitmapWithCircularCorners, with the same outline maths and
     * CircleCropTransformation.
     */
    @JvmStatic
    fun renderImageWithCircularCorners(
        context: Context,
        imageView: ImageView,
        url: String?,
    ) {
        if (url.isNullOrEmpty()) return

        // Same circular clipping setup as above
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = Math.min(view.width, view.height)
                outline.setOval(
                    (view.width - radius) / 2,
                    (view.height - radius) / 2,
                    (view.width + radius) / 2,
                    (view.height + radius) / 2
                )
            }
        }
        imageView.clipToOutline = true

        val existingDrawable: Drawable? = imageView.drawable

        val request = ImageRequest.Builder(context)
            .data(url)
            .precision(Precision.EXACT)
            .placeholder(existingDrawable)
            .crossfade(DEFAULT_CROSSFADE_DURATION)
            .transformations(CircleCropTransformation())
            .target(imageView)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * Corners come only from the outline clip, so the decoded image stays rectangular beneath it.
     */
    @JvmStatic
    fun renderImageWithRoundedCorners(
        context: Context,
        imageView: ImageView,
        url: String?,
        radius: Float,
    ) {
        if (url.isNullOrEmpty()) return

        applyRoundedCornersToImageView(imageView, radius)

        val existingDrawable: Drawable? = imageView.drawable

        val request = ImageRequest.Builder(context)
            .data(url)
            .scale(Scale.FILL)
            .precision(Precision.EXACT)
            .placeholder(existingDrawable)
            .crossfade(DEFAULT_CROSSFADE_DURATION)
            .target(imageView)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * The zero radius resets any rounded or oval outline left from earlier use of the same view,
     * so a recycled view shows square.
     */
    @JvmStatic
    fun renderUIWithoutRoundedCorners(
        context: Context,
        imageView: ImageView,
        uri: Uri?,
    ) {
        if (uri == null) return

        // Use a square outline (zero corner radius)
        applyRoundedCornersToImageView(imageView, 0f)

        val existingDrawable: Drawable? = imageView.drawable

        val request = ImageRequest.Builder(context)
            .data(uri)
            .scale(Scale.FILL)
            .precision(Precision.EXACT)
            .placeholder(existingDrawable)
            .crossfade(DEFAULT_CROSSFADE_DURATION)
            .target(imageView)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * Uri counterpart of renderImageWithRoundedCorners with identical scaling, placeholder and
     * crossfade.
     */
    @JvmStatic
    fun renderUriWithRoundedCorners(
        context: Context,
        imageView: ImageView,
        uri: Uri?,
        radius: Float,
    ) {
        if (uri == null) return

        applyRoundedCornersToImageView(imageView, radius)

        val existingDrawable: Drawable? = imageView.drawable

        val request = ImageRequest.Builder(context)
            .data(uri)
            .scale(Scale.FILL)
            .precision(Precision.EXACT)
            .placeholder(existingDrawable)
            .crossfade(DEFAULT_CROSSFADE_DURATION)
            .target(imageView)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

    /**
     * imageUrl is non-null here, so the check only rejects empty strings. The work runs on
     * Dispatchers.IO with a new loader, and the caller resumes on its own context with the bitmap
     * or null.
     */
    suspend fun loadImageAsync(context: Context, imageUrl: String): Bitmap? {
        if (imageUrl.isNullOrEmpty()) return null

        return withContext(Dispatchers.IO) {
            try {
                val imageLoader = ImageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .build()

                val result = imageLoader.execute(request)
                result.image?.toBitmap()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("CoilImageUtils", "Error loading image async: ${e.message}", e)
                null
            }
        }
    }

    /**
     * There is no null or empty check here, unlike the other methods. With no target, the request
     * only warms the shared loader's caches for later requests made through
     * CoilCacheUtils.imageLoader.
     */
    fun precache(context: Context, url: String?) {
        val request = ImageRequest.Builder(context)
            .data(url)
            .build()

        CoilCacheUtils.imageLoader.enqueue(request)
    }

}
