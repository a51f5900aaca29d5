// Stand-in for henrytao's smooth-app-bar-layout library (not served by the registries here): the
// app bar class that app layouts use. Nothing in the app calls its own methods, so it is a plain
// AppBarLayout.
package me.henrytao.smoothappbarlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class SmoothAppBarLayout extends AppBarLayout {

    public SmoothAppBarLayout(Context context) {
        super(context);
    }

    public SmoothAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
