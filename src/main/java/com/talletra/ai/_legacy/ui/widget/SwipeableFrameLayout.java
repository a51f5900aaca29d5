package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The chat view's message list container (activity_chat_view). No caller sets a swipe behaviour
 * on it, so it lays out its children as a plain FrameLayout.
 */
public class SwipeableFrameLayout extends FrameLayout {

    public SwipeableFrameLayout(Context context) {
        super(context);
    }

    public SwipeableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
