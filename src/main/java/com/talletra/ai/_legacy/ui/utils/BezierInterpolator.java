package com.talletra.ai._legacy.ui.utils;

import android.view.animation.PathInterpolator;

/** The ease cubic Bézier curve, (0.25, 0.1) to (0.25, 1), for the app's view animations. */
public class BezierInterpolator extends PathInterpolator {

    public BezierInterpolator() {
        super(0.25f, 0.1f, 0.25f, 1f);
    }
}
