/*
 * Stamps a logo onto a mutable ARGB_8888 copy of a bitmap and leaves the input untouched.
 * addWatermark sizes the logo from the image height, draws the drawable into a bitmap of that
 * size, positions it, draws it on the copy and then recycles the temporary logo bitmap. If the
 * drawable cannot be loaded, the copy is returned without a logo.
 */
package com.talletra.ai.imagegallery.sharing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.talletra.ai.R
import kotlin.Pair

class ImageWatermarkHelper(private val context: Context) {

    fun addWatermark(originalBitmap: Bitmap): Bitmap {
        val watermarkedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(watermarkedBitmap)

        val isPortrait = originalBitmap.height > originalBitmap.width
        val logoHeight = (originalBitmap.height * LOGO_HEIGHT_PERCENTAGE).toInt()
        // Both sides come from the image height, not its width. For a 1000 px tall image the
        // height is 53 and the width is 153 (1000 × 0.0534 × 2.878 = 153.7, truncated).
        val logoWidth = (originalBitmap.height * LOGO_HEIGHT_PERCENTAGE * LOGO_WIDTH_MULTIPLIER).toInt()

        val watermarkDrawable = getWatermarkDrawable() ?: return watermarkedBitmap
        val scaledWatermark = createWatermarkBitmap(watermarkDrawable, logoWidth, logoHeight)

        val (logoX, logoY) = calculateWatermarkPosition(
            watermarkedBitmap.width,
            watermarkedBitmap.height,
            scaledWatermark.width,
            scaledWatermark.height,
            isPortrait
        )

        canvas.drawBitmap(scaledWatermark, logoX, logoY, null)
        // The logo bitmap is needed only for this draw, so its pixels are freed right after.
        scaledWatermark.recycle()

        return watermarkedBitmap
    }

    private fun getWatermarkDrawable(): Drawable? {
        return try {
            ContextCompat.getDrawable(context, R.drawable.channel_wordmark_v2)
        } catch (e: Exception) {
            null
        }
    }

    private fun createWatermarkBitmap(
        drawable: Drawable,
        width: Int,
        height: Int,
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    // Places the watermark at the right edge, vertically centered
    private fun calculateWatermarkPosition(
        imageWidth: Int,
        imageHeight: Int,
        watermarkWidth: Int,
        watermarkHeight: Int,
        isPortrait: Boolean,
    ): Pair<Float, Float> {
        // For an 800×1000 image and a 153×53 logo, x = 647 and y = 473.5, so the logo's right edge
        // meets the image's right edge.
        val x = imageWidth - watermarkWidth.toFloat()
        val y = (imageHeight - watermarkHeight) / 2f
        return Pair(x, y)
    }

    companion object {
        private const val LOGO_HEIGHT_PERCENTAGE = 0.0534f
        private const val LOGO_WIDTH_MULTIPLIER = 2.878f
    }
}
