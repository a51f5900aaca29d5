/*
 * ViewFlipper that fades in each newly shown child over 400 ms using a Bezier interpolator. It can
 * also delay showing a child, such as a loading view, until that child is still wanted after
 * LOADING_DELAY ms.
 */
package com.talletra.ai._legacy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.talletra.ai._legacy.ui.utils.BezierInterpolator;

public class OneVisibleChildLayout extends ViewFlipper {

    private final static int LOADING_DELAY = 500;

    public OneVisibleChildLayout(Context context) {
        super(context);
        init();
    }

    public OneVisibleChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        anim.setDuration(400);
        anim.setInterpolator(new BezierInterpolator());
        setInAnimation(anim);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // Reselecting the current child is ignored, except for child 0. Child 0 always passes, so
        // the layout is made visible again even when that child is already displayed.
        if (whichChild != getDisplayedChild() || whichChild == 0) {
            setVisibility(VISIBLE);
            super.setDisplayedChild(whichChild);
        }
    }

    public void showLoadingIfNeeded(int state) {
        // The layout is hidden first. If it is still GONE after LOADING_DELAY ms, the requested
        // child is shown and the layout becomes visible. Any call in the meantime that makes the
        // layout visible turns the delayed call into a no-op.
        setVisibility(GONE);
        postDelayed(() -> {
            if (getVisibility() == View.GONE) {
                setDisplayedChild(state);
            }
        }, LOADING_DELAY);
    }
}
