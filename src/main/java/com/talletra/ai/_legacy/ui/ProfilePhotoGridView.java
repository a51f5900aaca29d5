/*
 * Grid view that measures to its full content height instead of a parent-limited one, so all rows
 * are laid out at once.
 */
package com.talletra.ai._legacy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.askerov.dynamicgrid.DynamicGridView;

public class ProfilePhotoGridView extends DynamicGridView {

    public ProfilePhotoGridView(Context context) {
        super(context);
    }

    public ProfilePhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size the mask allows lets the grid report the height of
        // all its rows, not the height its parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writes the measured height into the layout params so later layout passes keep it. The
        // params must already be set.
        params.height = getMeasuredHeight();
    }
}
