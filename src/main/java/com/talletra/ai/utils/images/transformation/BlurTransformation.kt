/*
 * Blurs a bitmap for Coil in three steps: it shrinks the input by the sampling factor with
 * filtered drawing, runs RenderScript's intrinsic blur on the small copy, then stretches the
 * result back to the input's size. Each call creates and destroys its own RenderScript context and
 * allocations, so calls share no state.
 */
package com.talletra.ai.utils.images.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import coil3.size.Size
import coil3.transform.Transformation

/**
 * @property context the [Context] used for [RenderScript].
 * @property radius a value from 0 to 25 describing the blur radius of the effect.
 * @property sampling the factor by which the bitmap is downscaled before blurring.
 */
class BlurTransformation @JvmOverloads constructor(
    private val context: Context,
    private val radius: Float = 10f,
    private val sampling: Int = 3,
) : Transformation() {

    /**
     * Checked at construction, so a bad radius or sampling fails before any transform runs;
     * sampling must be positive because the input size is divided by it.
     */
    init {
        require(radius in 0f..25f) { "Radius must be in [0, 25]." }
        require(sampling > 0) { "Sampling must be > 0." }
    }

    /**
     * Radius and sampling are both part of the key, so results with different settings are cached
     * separately.
     */
    override val cacheKey: String = "${BlurTransformation::class.java.name}-$radius-$sampling"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Integer division: a 1000x750 input with sampling 3 gives a 333x250 working bitmap.
        val scaledWidth = input.width / sampling
        val scaledHeight = input.height / sampling
        val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        canvas.drawBitmap(
            /* bitmap = */ input,
            /* src = */ Rect(0, 0, input.width, input.height),
            /* dst = */ RectF(0f, 0f, scaledWidth.toFloat(), scaledHeight.toFloat()),
            /* paint = */ Paint(Paint.FILTER_BITMAP_FLAG)
        )

        val rs = RenderScript.create(context)
        var inputAllocation: Allocation? = null
        var output: Allocation? = null
        var script: ScriptIntrinsicBlur? = null

        try {
            rs.setMessageHandler(RenderScript.RSMessageHandler())
            // The output allocation has the same type as the input, so the blur writes a
            // same-sized result that copyTo puts back into the small bitmap.
            inputAllocation = Allocation.createFromBitmap(
                /* rs = */ rs,
                /* b = */ bitmap,
                /* mips = */ Allocation.MipmapControl.MIPMAP_NONE,
                /* usage = */ Allocation.USAGE_SCRIPT
            )
            output = Allocation.createTyped(rs, inputAllocation.type)
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setInput(inputAllocation)
            script.setRadius(radius)
            script.forEach(output)
            output.copyTo(bitmap)
        } finally {
            // Native resources are freed even if the blur throws; the null checks skip objects
            // that were never created.
            script?.destroy()
            inputAllocation?.destroy()
            output?.destroy()
            rs.destroy()
        }

        // With sampling 1 the blurred bitmap is already full size and is returned as is.
        if (sampling > 1) {
            val upSampledBitmap = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
            val upSampledCanvas = Canvas(upSampledBitmap)
            upSampledCanvas.drawBitmap(
                /* bitmap = */ bitmap,
                /* src = */ Rect(0, 0, bitmap.width, bitmap.height),
                /* dst = */ RectF(0f, 0f, input.width.toFloat(), input.height.toFloat()),
                /* paint = */ Paint(Paint.FILTER_BITMAP_FLAG)
            )
            // The small bitmap is recycled only after it has been drawn into the full-size copy.
            bitmap.recycle()
            return upSampledBitmap
        }

        return bitmap
    }
}
