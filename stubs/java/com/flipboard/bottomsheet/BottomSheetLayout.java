// Stand-in for Flipboard's bottomsheet library (com.flipboard:bottomsheet-core, not served by the
// registries here): the layout class that app layouts use as a container. Nothing in the app calls
// its sheet methods, so it is a plain FrameLayout.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
