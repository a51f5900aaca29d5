/*
 * Callback that reports whether a zoomable view is currently zoomed.
 */
package com.talletra.ai.imagegallery.zoomable

interface OnZoomStateChangedListener {
    fun onZoomStateChanged(isZoomed: Boolean)
}
