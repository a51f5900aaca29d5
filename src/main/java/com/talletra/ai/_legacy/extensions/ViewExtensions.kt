/*
 * Kotlin extension functions and properties that adjust Android views: enabling and disabling with
 * dimming, ripple backgrounds built from drawable and color resources, visibility toggles, margins
 * converted from dp by Util.dpToPx, fades, keyboard control and one-shot layout callbacks. Each
 * helper works only on its receiver and shares no state with the others. Several helpers defer
 * work with postDelayed, so their effect reaches the view's message queue only after the call
 * returns. The margin helpers need MarginLayoutParams: the setters throw without them, while
 * margin() silently does nothing.
 */
package com.talletra.ai._legacy.extensions

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.forEach
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.talletra.ai.R
import com.talletra.ai._legacy.utils.Util
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

/**
 * Disables the view and dims it to half alpha, then posts a runnable that restores both after
 * delay ms. A delay of zero or less posts nothing, so the view stays disabled just as with
 * disableSelf. Exceptions from either step are swallowed.
 */
fun View.disableSelfTemporarily(delay: Long = 1000L) {
    try {
        isEnabled = false
        alpha = 0.5f
        if (delay > 0) {
            this.postDelayed({
                try {
                    isEnabled = true
                    alpha = 1f
                } catch (exc: Exception) {
                }
            }, delay)
        }
    } catch (exc: Exception) {
    }
}

fun View.disableSelf() {
    try {
        isEnabled = false
        alpha = 0.5f
    } catch (exc: Exception) {
    }
}

fun View.enableSelf() {
    try {
        isEnabled = true
        alpha = 1f
    } catch (exc: Exception) {
    }
}

/**
 * Wraps a drawable resource as the content layer of a RippleDrawable tinted with a single ripple
 * color and no mask. The ripple helpers that follow repeat this pattern and differ only in the
 * drawable and the color resource.
 */
fun View.addWhiteButtonRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_white_big_normal)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.light_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addBlackButtonRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_black_big_normal)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.dark_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addFullBlackButtonRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_full_black_big_normal)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.dark_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addBlueButtonRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_blue_big_normal)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.dark_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addWhiteCommonRowRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_row_item)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.light_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addWhiteNormalButtonRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_white_normal)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.light_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addWhiteMiddleRowRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_row_middle_item)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.light_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addWhiteTopRowRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_row_top_item)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.light_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

fun View.addWhiteBottomRowRippleEffect() {
    val foregroundDrawable = resources.getDrawable(R.drawable.common_row_bottom_item)
    val blueColorStateList = ColorStateList.valueOf(resources.getColor(R.color.light_ripple))
    val rippleDrawable =
        RippleDrawable(blueColorStateList, foregroundDrawable, null as? Drawable)
    setBackgroundDrawable(rippleDrawable)
}

/**
 * Sets clickable to false for 500 ms, after which a posted runnable sets it back to true.
 */
fun View.debounceOnce() {
    this.isClickable = false
    this.postDelayed({ isClickable = true }, 500)
}

/**
 * Returns what hideSoftInputFromWindow reports. It returns false if obtaining the manager or the
 * call itself throws a RuntimeException, a ClassCastException included.
 */
fun View.hideKeyboard(): Boolean {
    try {
        val inputMethodManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    } catch (exc: RuntimeException) {

    }

    return false
}

fun View.isVisible() = this.visibility == View.VISIBLE

fun View.showIf(condition: Boolean) {
    if (condition) {
        this.show()
    } else {
        this.hide()
    }
}

fun View.hideIf(condition: Boolean) {
    if (condition) {
        this.hide()
    } else {
        this.show()
    }
}

/**
 * Unlike hideIf, this keeps the view's layout space, because INVISIBLE still takes part in layout.
 */
fun View.invisibleIf(condition: Boolean) {
    if (condition) {
        this.invisible()
    } else {
        this.show()
    }
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

/**
 * Null layoutParams also fail the type check and throw here, so call this only once the view is
 * attached to a parent with margin-aware params.
 */
fun View.marginLayoutParams(): ViewGroup.MarginLayoutParams {
    return if (layoutParams is ViewGroup.MarginLayoutParams)
        layoutParams as ViewGroup.MarginLayoutParams
    else
        throw RuntimeException("Unsupported LayoutParams!")
}

fun View.setTopMargin(marginInDp: Int) {
    val params = marginLayoutParams()
    params.topMargin = Util.dpToPx(marginInDp)
    // Reassigning the params object makes the view request a new layout, so the changed margin is
    // applied.
    layoutParams = params
}

fun View.setStartMargin(marginInDp: Int) {
    val params = marginLayoutParams()
    params.marginStart = Util.dpToPx(marginInDp)
    layoutParams = params
}

fun View.setEndMargin(marginInDp: Int) {
    val params = marginLayoutParams()
    params.marginEnd = Util.dpToPx(marginInDp)
    layoutParams = params
}

/**
 * Runs block only when the current params are of type T, mutating them in place. It does not
 * reassign them and so does not request a layout itself.
 */
inline fun <reified T : ViewGroup.LayoutParams> View.layoutParams(block: T.() -> Unit) {
    if (layoutParams is T) block(layoutParams as T)
}

fun View.margin(
    left: Float? = null,
    top: Float? = null,
    right: Float? = null,
    bottom: Float? = null
) {
    // A null argument leaves that margin unchanged; for example, margin(top = 8f) sets only
    // topMargin, to Util.dpToPx(8f), and the other three margins keep their values.
    layoutParams<ViewGroup.MarginLayoutParams> {
        left?.run { leftMargin = Util.dpToPx(this) }
        top?.run { topMargin = Util.dpToPx(this) }
        right?.run { rightMargin = Util.dpToPx(this) }
        bottom?.run { bottomMargin = Util.dpToPx(this) }
    }
}

/**
 * The view is made VISIBLE only when withHeightAnimation is true. Otherwise a GONE or INVISIBLE
 * view has its alpha animated to 1 but stays hidden.
 */
fun View.showSmoothly(durationOfAction: Long = 500, withHeightAnimation: Boolean = false) {
    val animator = this.animate()
    animator.interpolator = LinearInterpolator()
    animator.duration = durationOfAction
    if (withHeightAnimation)
        this.visibility = View.VISIBLE
    animator.alpha(1.0f)
    animator.start()
}

fun View.hideSmoothly(durationOfAction: Long = 500, withHeightAnimation: Boolean = false) {
    val animator = this.animate()
    animator.interpolator = LinearInterpolator()
    animator.duration = durationOfAction
    animator.alpha(0.0f)
    if (withHeightAnimation)
        // The view becomes GONE immediately, before the fade starts, so with the flag set the fade
        // to zero alpha is never seen.
        this.visibility = View.GONE
    animator.start()
}


fun View.showKeyboard() {
    (context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).run {
        // Focus is requested first so that the view is the focused target when the soft input is
        // asked to show.
        this@showKeyboard.requestFocus()
        showSoftInput(this@showKeyboard, 0)
    }
}

/**
 * Assumes the first child is the ViewGroup holding the tab views in index order; any other
 * structure throws ClassCastException. Each tab gets 8 dp on both sides, so neighbouring tabs end
 * up 16 dp apart.
 */
fun TabLayout.addHorizontalMarginsBetweenTabs() {
    val marginInPx = Util.dpToPx(8)
    for (i in 0 until tabCount) {
        val tab = (getChildAt(0) as ViewGroup).getChildAt(i)
        val layoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(marginInPx, 0, marginInPx, 0)
        tab.requestLayout()
    }
}

/**
 * The listener runs on every global layout until the view has a non-zero width and height. It then
 * removes itself before calling onMeasured, so onMeasured runs once; a view that is never measured
 * above zero keeps the listener registered.
 */
inline fun <T : View> T.afterMeasured(crossinline onMeasured: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                onMeasured()
            }
        }
    })
}

/**
 * Finds child views whose text matches the title and treats the first match as the title TextView.
 * Nothing changes when no view matches.
 */
fun Toolbar.centerTitle() {
    val textViews = ArrayList<View>(1)
    findViewsWithText(textViews, title, View.FIND_VIEWS_WITH_TEXT)
    if (textViews.isNotEmpty()) {
        val titleTextView = textViews[0] as TextView
        titleTextView.gravity = Gravity.CENTER
        (titleTextView.layoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT
        requestLayout()
    }
}

/**
 * Builds a new drawable from the shared constant state and mutates it so that later changes stay
 * off the original. Returns null when the drawable has no constant state.
 */
fun Drawable.copy(): Drawable? = this.constantState?.newDrawable()?.mutate()

/**
 * A write-only property: reading it always throws, and assigning it forwards to
 * setBackgroundResource.
 */
var ImageView.backgroundResource: Int
    get() = throw UnsupportedOperationException("ImageView.backgroundResource has no getter")
    set(value) {
        setBackgroundResource(value)
    }

/**
 * A null color leaves the Snackbar's default action text color in place.
 */
fun Snackbar.action(action: String, color: Int? = null, listener: (View) -> Unit) {
    setAction(action, listener)
    color?.let { setActionTextColor(it) }
}

/**
 * A write-only property, like the ImageView version: reading it always throws.
 */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("View.backgroundResource has no getter")
    set(value) {
        setBackgroundResource(value)
    }

/**
 * Write-only as well; the assigned value is a color int passed to setBackgroundColor, not a
 * resource id.
 */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("View.backgroundColor has no getter")
    set(value) {
        setBackgroundColor(value)
    }

/**
 * After 250 ms the view scrolls to the top only if the owner is at least STARTED at that moment,
 * so a screen stopped in the meantime is not scrolled.
 */
fun NestedScrollView.delayedScrollToTop(lifecycleOwner: LifecycleOwner) {
    postDelayed({
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            fullScroll(NestedScrollView.FOCUS_UP)
        }
    }, 250)
}

/**
 * Recurses depth-first into nested ViewGroups and, for every descendant, zeroes the left and right
 * margins and all padding. Top and bottom margins are kept, and the receiver's own margins and
 * padding are left unchanged.
 */
fun ViewGroup.trimChildMargins() {
    forEach {
        if (it is ViewGroup) it.trimChildMargins()
        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            leftMargin = 0
            rightMargin = 0
        }
        it.setPadding(0, 0, 0, 0)
    }
}
