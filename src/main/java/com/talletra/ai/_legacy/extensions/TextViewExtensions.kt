/*
 * Adds TextView extensions for text color, gradient shading, underlining, text and color
 * resources, and reading a number from the displayed text. The word-coloring helpers search the
 * current text without regard to case and wrap the first match in a foreground color span, then
 * assign the text back. The gradient helper puts a horizontal shader on the view's paint. Several
 * properties are write-only, and reading them throws.
 */
package com.talletra.ai._legacy.extensions

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talletra.ai.R

import java.util.Locale

fun TextView.setGradientTextColor(vararg colorRes: Int) {
    // Evenly spaced stops from 0 to 1, so three colors give stops at 0, 0.5 and 1.
    val position: MutableList<Float> = ArrayList<Float>(colorRes.size).apply {
        for (i in 0 until colorRes.size) {
            add(i, i.toFloat() / (colorRes.size - 1))
        }
    }
    // The gradient runs left to right across the view's width as read at call time, and CLAMP
    // keeps the end colors beyond the edges; each colorRes entry is resolved as a color resource.
    val shader = LinearGradient(
        0f,
        0f,
        width.toFloat(),
        0f,
        colorRes.map { ContextCompat.getColor(context, it) }.toIntArray(),
        position.toFloatArray(),
        Shader.TileMode.CLAMP
    )
    // While this shader is set on the paint, it draws the glyphs in place of the plain text color.
    paint.shader = shader
}

var TextView.textColor: Int
    get() = currentTextColor
    set(v) {
        setTextColor(v)
    }

/**
 * This property is write-only, because its getter always throws.
 */
var TextView.textAppearance: Int
    get() = throw UnsupportedOperationException("TextView.textAppearance has no getter")
    set(value) {
        setTextAppearance(value)
    }

/**
 * Returns 0 when the digits of the text are empty; otherwise it strips "$", "%" and "," and parses
 * the rest, so "$1,250" gives 1250.
 */
val TextView.intValue: Int
    get() = if (TextUtils.isEmpty(text.toString().digits)) 0 else Integer.parseInt(
        text.toString().replace("$", "").replace("%", "").replace(",", "")
    )

/**
 * Underline this TextView
 */
fun TextView.underline() {
    // OR adds the underline flag and keeps the paint's other flags.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

var TextView.textResource: Int
    get() = throw UnsupportedOperationException("TextView.textResource has no getter")
    set(v) {
        setText(v)
    }

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("TextView.textColorResource has no getter")
    set(colorId) {
        // Resolves the color resource against the view's current theme.
        setTextColor(context.resources.getColor(colorId, context.theme))
    }

// region text color
fun TextView.textRedFor(str: String) {
    // Only the first match is colored, and when there is no match the text is left unchanged.
    val index = text.toString().lowercase(Locale.getDefault()).indexOf(str.lowercase(Locale.ROOT))
    if (index != -1) {
        // Wrapping the current text keeps the spans it already has, so calls for different words
        // add up.
        val clickableString = SpannableString(text)
        val redClick = context.getColor(R.color.circle_progress_red_color)
        clickableString.setSpan(
            ForegroundColorSpan(redClick),
            index,
            index + str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The span only shows once the text is assigned back.
        text = clickableString
    }
}

fun TextView.textWhiteFor(str: String) {
    val index = text.toString().lowercase(Locale.getDefault()).indexOf(str.lowercase(Locale.ROOT))
    if (index != -1) {
        val clickableString = SpannableString(text)
        val whiteClick = context.getColor(R.color.common_white)
        clickableString.setSpan(
            ForegroundColorSpan(whiteClick),
            index,
            index + str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text = clickableString
    }
}

fun TextView.textPinkFor(str: String) {
    val index = text.toString().lowercase(Locale.getDefault()).indexOf(str.lowercase(Locale.ROOT))
    if (index != -1) {
        val clickableString = SpannableString(text)
        val whiteClick = context.getColor(R.color.sochat_text_pink)
        clickableString.setSpan(
            ForegroundColorSpan(whiteClick),
            index,
            index + str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text = clickableString
    }
}

fun TextView.textBlueFor(str: String) {
    val index = text.toString().lowercase(Locale.getDefault()).indexOf(str.lowercase(Locale.ROOT))
    if (index != -1) {
        val clickableString = SpannableString(text)
        val blueClick = context.getColor(R.color.message_bubble_blue_color)
        clickableString.setSpan(
            ForegroundColorSpan(blueClick),
            index,
            index + str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text = clickableString
    }
}

/**
 * Works like the fixed-color helpers above, but takes a resolved color int instead of a resource.
 */
fun TextView.textColorFor(str: String, color: Int) {
    val index = text.toString().lowercase(Locale.getDefault()).indexOf(str.lowercase(Locale.ROOT))
    if (index != -1) {
        val clickableString = SpannableString(text)
        clickableString.setSpan(
            ForegroundColorSpan(color),
            index,
            index + str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text = clickableString
    }
}
// endregion
