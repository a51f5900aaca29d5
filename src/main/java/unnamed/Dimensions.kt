@file:JvmName("Dimensions")

package unnamed

import android.app.Activity
import android.content.Context

import androidx.annotation.DimenRes

fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

/** Pixel size as a Float, for the corner radii the image helpers take. */
@JvmName("getDimensionPixelSizeAsFloat")
fun Context.getDimensionPixelSize(@DimenRes id: Int): Float = resources.getDimensionPixelSize(id).toFloat()

fun screenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

@JvmName("screenWidthOf")
fun Activity.screenWidth(): Int = screenWidth(this)
