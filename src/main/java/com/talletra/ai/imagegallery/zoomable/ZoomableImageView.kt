/*
 * An ImageView that draws its drawable through a matrix built from one scale factor and one
 * translation pair, so the user can pinch-zoom, pan and zoom to a point. Each touch goes first to
 * a ScaleGestureDetector, then to a GestureDetector whose callbacks are passed to an optional tap
 * listener, then to the view's own pan tracking, and last to the zoomable controller. Every path
 * ends in applyCurrentTransformation, which clamps or centres the translation and writes the
 * matrix. The fit scale becomes both the starting scale and minScale, so calculateInitialScale
 * must run before centerImage. Zoom-state listeners hear when isZoomed flips.
 */
package com.talletra.ai.imagegallery.zoomable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
import android.view.View
import android.view.View.OnTouchListener
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min

/**
 * The view registers itself as its own touch listener in init, so a later setOnTouchListener call
 * replaces all gesture handling here.
 */
class ZoomableImageView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), OnTouchListener {
  /**
   * Receives every touch event after the local handling, and its maxScaleFactor is the upper bound
   * of every scale clamp in this view.
   */
  var zoomableController: ZoomableController = DefaultZoomableController.newInstance()
    private set

  private val gestureListenerWrapper = GestureListenerWrapper()
  /**
   * setScale, the non-animated zoomToPoint and onScale's re-centre check compare against this
   * value; onScale's zoom flag and the animated zoomToPoint compare against initialScale instead.
   */
  private val NORMAL_SCALE_THRESHOLD = 1.0f
  /**
   * The fit scale, the smaller of the width and height ratios between view and drawable.
   */
  private var initialScale = 1.0f
  private val matrix = Matrix()
  private var activePointerId = MotionEvent.INVALID_POINTER_ID
  private val lastTouch = PointF()
  /**
   * Screen offset, in view pixels, of the scaled drawable's top-left corner.
   */
  private var translateX = 0f
  private var translateY = 0f
  private var tapListener: SimpleOnGestureListener? = null
  private var isDialtoneEnabled = false
  /**
   * Equals initialScale after calculateInitialScale, or 1 when either size is unknown.
   */
  var minScale = 1.0f
    private set
  val maxScale: Float
    get() = zoomableController.maxScaleFactor
  private var scaleFactor = 1.0f
  private val ZOOM_ANIMATION_DURATION = 300.toLong()
  private val scaleGestureDetector: ScaleGestureDetector
  private var gestureDetector: GestureDetector? = null
  private var zoomStateChangedListener: OnZoomStateChangedListener? =
    null

  /**
   * Clamps the scale to minScale..maxScale and keeps the current translation, which
   * applyCurrentTransformation then re-clamps; it does not hold a focus point fixed.
   */
  fun setScale(scale: Float, animate: Boolean = false) {
    if (animate) {
      animateToScale(scale)
    } else {
      val newScale = scale
      scaleFactor = max(minScale, min(newScale, maxScale))
      applyCurrentTransformation()
    }
    // When animating, scaleFactor still holds the old value, so the clamped target is recomputed
    // and the listener fires at once rather than when the animation ends.
    val newIsZoomed = (if (animate) max(minScale, min(scale, maxScale)) else scaleFactor) > NORMAL_SCALE_THRESHOLD
    if (isZoomed != newIsZoomed) {
      isZoomed = newIsZoomed
      zoomStateChangedListener?.onZoomStateChanged(isZoomed)
    }
  }

  /**
   * Each frame only sets scaleFactor and re-applies, so the offset changes only through the
   * clamping and centring in applyCurrentTransformation.
   */
  private fun animateToScale(targetScale: Float) {
    val clampedTarget = max(minScale, min(targetScale, maxScale))
    val animator =
      ValueAnimator.ofFloat(scaleFactor, clampedTarget)
    animator.duration = ZOOM_ANIMATION_DURATION
    animator.interpolator = DecelerateInterpolator()
    animator.addUpdateListener { animation: ValueAnimator ->
      val value = animation.animatedValue as Float
      scaleFactor = value
      applyCurrentTransformation()
    }
    animator.start()
  }

  /**
   * Rebuilds the image matrix from scaleFactor and the translation; with no drawable or a zero
   * intrinsic size it skips clamping and applies the stored translation as is.
   */
  private fun applyCurrentTransformation() {
    val drawableWidth =
      drawable?.intrinsicWidth?.toFloat() ?: 0f
    val drawableHeight =
      drawable?.intrinsicHeight?.toFloat() ?: 0f
    if (drawableWidth > 0 && drawableHeight > 0) {
      val scaledWidth = drawableWidth * scaleFactor
      val scaledHeight = drawableHeight * scaleFactor
      // This compares against minScale, so only the fitted image is centred on both axes.
      if (scaleFactor > minScale) {
        // Clamp panning so the image edges stay within the view; centre axes that fit.
        if (scaledWidth > width) {
          // Example: view width 1000, scaled width 1600, so translateX is held between -600 and 0;
          // 50 becomes 0 and -700 becomes -600.
          translateX = max(
            (width - scaledWidth),
            min(translateX, 0f),
          )
        } else {
          // An axis narrower than the view is centred, e.g. width 1000 and scaled width 800 give
          // 100.
          translateX = (width - scaledWidth) / 2
        }
        if (scaledHeight > height) {
          translateY = max(
            (height - scaledHeight),
            min(translateY, 0f),
          )
        } else {
          translateY = (height - scaledHeight) / 2
        }
      } else {
        translateX = (width - scaledWidth) / 2
        translateY = (height - scaledHeight) / 2
      }
    }
    // Scaling before translating keeps the translation in screen pixels, unaffected by the scale.
    matrix.reset()
    matrix.postScale(scaleFactor, scaleFactor)
    matrix.postTranslate(translateX, translateY)
    imageMatrix = matrix
  }

  var isZoomed = false
    private set

  val currentScale: Float
    get() = scaleFactor

  init {
    // Only the MATRIX scale type makes ImageView draw with the imageMatrix set in
    // applyCurrentTransformation and reset.
    scaleType = ScaleType.MATRIX
    setOnTouchListener(this)
    scaleGestureDetector =
      ScaleGestureDetector(context, ScaleListener())
    gestureDetector =
      GestureDetector(context, gestureListenerWrapper)
    zoomableController.setEnabled(true)
    // A layout pass that changes the view's size re-centres and drops any zoom; others keep it.
    addOnLayoutChangeListener { _: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
      if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) centerImage()
    }
  }

  /**
   * Without a drawable nothing is computed here; setImageDrawable does the work once an image
   * arrives after layout.
   */
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    if (drawable != null) {
      calculateInitialScale()
      centerImage()
    }
  }

  /**
   * Example: view 1080x1920, drawable 2160x1080 gives ratios 0.5 and about 1.78, so the scale is
   * 0.5 and the width fits. The early return leaves scaleFactor at its old value.
   */
  private fun calculateInitialScale() {
    val drawable = drawable ?: return
    val drawableWidth = drawable.intrinsicWidth.toFloat()
    val drawableHeight = drawable.intrinsicHeight.toFloat()
    if (drawableWidth <= 0 || drawableHeight <= 0 || width <= 0 || height <= 0) {
      initialScale = 1.0f
      minScale = 1.0f
      return
    }
    val scaleX = width / drawableWidth
    val scaleY = height / drawableHeight
    initialScale = min(scaleX, scaleY)
    minScale = initialScale
    scaleFactor = initialScale
  }

  /**
   * isZoomed is cleared and reported on a true-to-false change even when there is no drawable to
   * centre.
   */
  private fun centerImage() {
    val wasZoomed = isZoomed
    isZoomed = false
    if (wasZoomed) {
      zoomStateChangedListener?.onZoomStateChanged(
        isZoomed,
      )
    }
    val drawable = drawable ?: return
    val drawableWidth = drawable.intrinsicWidth.toFloat()
    val drawableHeight = drawable.intrinsicHeight.toFloat()
    if (drawableWidth > 0 && drawableHeight > 0 && width > 0 && height > 0) {
      scaleFactor = initialScale
      // Continuing the 0.5 example: height 1920 minus 540 leaves 1380, so translateY is 690.
      translateX = (width - drawableWidth * scaleFactor) / 2
      translateY = (height - drawableHeight * scaleFactor) / 2
      applyCurrentTransformation()
    }
  }

  /**
   * The detectors run first so that isInProgress reflects this event in the MOVE branch; returning
   * true keeps the rest of the gesture's events coming to this view.
   */
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    scaleGestureDetector.onTouchEvent(event)
    gestureDetector?.onTouchEvent(event)
    val action = event.action
    when (action and MotionEvent.ACTION_MASK) {
      MotionEvent.ACTION_DOWN -> {
        activePointerId = event.getPointerId(0)
        lastTouch.set(event.x, event.y)
      }

      MotionEvent.ACTION_MOVE -> {
        // Panning only happens above the fit scale minScale.
        if (scaleFactor > minScale) {
          val pointerIndex =
            event.findPointerIndex(activePointerId)
          if (pointerIndex != -1) {
            val x = event.getX(pointerIndex)
            val y = event.getY(pointerIndex)
            if (!scaleGestureDetector.isInProgress) {
              // Moves by the finger's change since the last event, then applyCurrentTransformation
              // clamps the result to the image edges.
              translateX = translateX + (x - lastTouch.x)
              translateY = translateY + (y - lastTouch.y)
              applyCurrentTransformation()
            }
            // Updated even during a pinch, so panning after the pinch starts from the finger's
            // current place without a jump.
            lastTouch.set(x, y)
          }
        }
      }

      MotionEvent.ACTION_POINTER_UP -> {
        // Pulls the index of the lifting pointer out of the action bits.
        val pointerIndex =
          (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        if (event.getPointerId(pointerIndex) == activePointerId) {
          // The active pointer went up; continue tracking with the other one.
          val newPointerIndex =
            if (pointerIndex == 0) 1 else 0
          lastTouch.set(
            event.getX(newPointerIndex),
            event.getY(newPointerIndex),
          )
          activePointerId = event.getPointerId(newPointerIndex)
        }
      }

      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        activePointerId = MotionEvent.INVALID_POINTER_ID
      }
    }
    // The controller receives the event after local handling, whatever the action.
    zoomableController.onTouchEvent(event)
    return true
  }

  /**
   * Recomputes the fit scale and centres the image inline rather than through centerImage; when
   * sizes are unknown the offset falls back to zero and scaleFactor keeps its old value. The
   * listener is always told false, even when nothing changed.
   */
  fun reset() {
    isZoomed = false
    calculateInitialScale()
    val drawable = drawable
    if (drawable != null) {
      val drawableWidth =
        drawable.intrinsicWidth.toFloat()
      val drawableHeight =
        drawable.intrinsicHeight.toFloat()
      if (drawableWidth > 0 && drawableHeight > 0 && width > 0 && height > 0) {
        translateX = (width - drawableWidth * scaleFactor) / 2
        translateY =
          (height - drawableHeight * scaleFactor) / 2
      } else {
        translateX = 0f
        translateY = 0f
      }
    } else {
      translateX = 0f
      translateY = 0f
    }
    matrix.reset()
    matrix.postScale(scaleFactor, scaleFactor)
    matrix.postTranslate(translateX, translateY)
    imageMatrix = matrix
    zoomStateChangedListener?.onZoomStateChanged(
      isZoomed,
    )
  }

  /**
   * Before the first layout width and height are 0, so this is skipped and onSizeChanged does the
   * fitting later.
   */
  override fun setImageDrawable(drawable: Drawable?) {
    super.setImageDrawable(drawable)
    if (width > 0 && height > 0 && drawable != null) {
      calculateInitialScale()
      centerImage()
      // centerImage always leaves isZoomed false, so this call always fires, in addition to
      // centerImage's own call when the view had been zoomed.
      if (!isZoomed) {
        zoomStateChangedListener?.onZoomStateChanged(
          isZoomed,
        )
      }
    }
  }

  fun setTapListener(listener: SimpleOnGestureListener?) {
    this.tapListener = listener
    gestureListenerWrapper.setListener(tapListener)
  }

  /**
   * Forwards only single tap, double tap, double tap event and down; the GestureDetector keeps
   * this one wrapper, so swapping the listener needs no new detector.
   */
  inner class GestureListenerWrapper :
    SimpleOnGestureListener() {
    private var listener: SimpleOnGestureListener? = null
    fun setListener(l: SimpleOnGestureListener?) {
      this.listener = l
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
      return if (listener != null) {
        listener!!.onSingleTapConfirmed(e)
      } else false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
      return if (listener != null) listener!!.onDoubleTap(e) else false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
      return if (listener != null) listener!!.onDoubleTapEvent(e) else false
    }

    override fun onDown(e: MotionEvent): Boolean {
      return if (listener != null) listener!!.onDown(e) else false
    }
  }

  fun setOnZoomStateChangedListener(listener: OnZoomStateChangedListener?) {
    this.zoomStateChangedListener = listener
  }

  /**
   * Zooms while keeping the image point under the focus on screen. Example: translateX 0, focusX
   * 300, 1x to 2x gives ratio -1 and dx -300, and that image point lands at -300 + 600 = 300.
   */
  fun zoomToPoint(
    targetScale: Float,
    focusX: Float,
    focusY: Float,
    animate: Boolean = false,
  ) {
    val oldScale = scaleFactor
    val newScale = max(minScale, min(targetScale, maxScale))
    if (animate) {
      val animator = ValueAnimator.ofFloat(oldScale, newScale)
      animator.duration = ZOOM_ANIMATION_DURATION
      animator.interpolator = DecelerateInterpolator()
      animator.addUpdateListener { animation: ValueAnimator ->
        val animatedScale = animation.animatedValue as Float
        val centerX = width / 2
        val centerY = height / 2
        val translateXDelta = focusX - translateX
        val translateYDelta = focusY - translateY
        // Uses (1 - scale/previous scale) to shift the translation so the focus point stays fixed.
        // Example: focus 100 px right of the image origin, 1x to 2x gives dx = 100 * (1 - 2) = -100.
        val scaleRatio = 1 - animatedScale / scaleFactor
        val dx = translateXDelta * scaleRatio
        val dy = translateYDelta * scaleRatio
        // scaleFactor is updated only after the ratio above, which is measured against the
        // previous frame's scale, so the per-frame shifts add up to the full move.
        scaleFactor = animatedScale
        translateX = translateX + dx
        translateY = translateY + dy
        applyCurrentTransformation()
        val newIsZoomed = scaleFactor > initialScale
        if (isZoomed != newIsZoomed) {
          isZoomed = newIsZoomed
          zoomStateChangedListener?.onZoomStateChanged(
            isZoomed,
          )
        }
      }
      animator.start()
    } else {
      val centerX = width / 2
      val centerY = height / 2
      val translateXDelta = focusX - translateX
      val translateYDelta = focusY - translateY
      val scaleRatio = 1 - newScale / oldScale
      val dx = translateXDelta * scaleRatio
      val dy = translateYDelta * scaleRatio
      scaleFactor = newScale
      translateX = translateX + dx
      translateY = translateY + dy
      applyCurrentTransformation()
      // This path flags zoom against 1.0, while the animated path above compares against
      // initialScale.
      val newIsZoomed = scaleFactor > NORMAL_SCALE_THRESHOLD
      if (isZoomed != newIsZoomed) {
        isZoomed = newIsZoomed
        zoomStateChangedListener?.onZoomStateChanged(
          isZoomed,
        )
      }
    }
  }

  fun setIsDialtoneEnabled(isDialtoneEnabled: Boolean) {
    this.isDialtoneEnabled = isDialtoneEnabled
  }

  inner class ScaleListener :
    SimpleOnScaleGestureListener() {
    private var lastFocusX = 0f
    private var lastFocusY = 0f
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
      lastFocusX = detector.focusX
      lastFocusY = detector.focusY
      return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
      val focusX = detector.focusX
      val focusY = detector.focusY
      lastFocusX = focusX
      lastFocusY = focusY
      val drawableWidth =
        drawable?.intrinsicWidth?.toFloat() ?: 0f
      val drawableHeight =
        drawable?.intrinsicHeight?.toFloat() ?: 0f
      // Returning false makes the detector keep measuring from the last accepted event rather than
      // this one.
      if (drawableWidth <= 0 || drawableHeight <= 0) return false
      val oldScale = scaleFactor
      // The detector's factor is relative to the last accepted event, so steps multiply, e.g. 1.5
      // then 1.1 gives 1.65 before clamping.
      scaleFactor *= detector.scaleFactor
      scaleFactor = max(minScale, min(scaleFactor, maxScale))
      if (oldScale != scaleFactor) {
        // Crossing down through 1.0 re-centres instead of holding the focus point.
        if (oldScale > NORMAL_SCALE_THRESHOLD && scaleFactor <= NORMAL_SCALE_THRESHOLD) {
          // Dropped back to normal scale: re-centre the image.
          val scaledWidth = drawableWidth * scaleFactor
          val scaledHeight = drawableHeight * scaleFactor
          translateX = (width - scaledWidth) / 2
          translateY = (height - scaledHeight) / 2
        } else {
          // Keep the gesture focus point fixed on screen while scaling.
          val x = (focusX - translateX) / oldScale
          val y = (focusY - translateY) / oldScale
          translateX = focusX - x * scaleFactor
          translateY = focusY - y * scaleFactor
        }
        val newIsZoomed = scaleFactor > initialScale
        if (isZoomed != newIsZoomed) {
          isZoomed = newIsZoomed
          zoomStateChangedListener?.onZoomStateChanged(
            isZoomed,
          )
        }
      }
      // Runs even when clamping left the scale unchanged, so the translation is still re-clamped.
      applyCurrentTransformation()
      return true
    }
  }
}
