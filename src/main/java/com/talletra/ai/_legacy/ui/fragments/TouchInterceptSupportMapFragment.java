/*
 * Wraps the map's view in a FrameLayout so touches can be inspected before the map gets them.
 * TouchableWrapper hands each event to the registered callback and forwards it to the map only
 * when the callback returns false. setTouchInterceptMapCallback works only after onCreateView has
 * created the wrapper.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchInterceptSupportMapFragment extends SupportMapFragment {
    public interface TouchInterceptMapCallback {
        // Called when an event comes from the touch view
        public boolean onTouchIntercept(MotionEvent event);
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchInterceptMapCallback callback;

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The callback is called without a null check, so it must be set before the first
            // touch. Because of short-circuiting, a true result keeps the event from the map.
            return callback.onTouchIntercept(event) ||
                super.dispatchTouchEvent(event);
        }
    }

    public View mOriginalContentView;
    public TouchableWrapper mTouchView;

    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);

        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);

        return mTouchView;
    }

    /**
     * Returns the map's own view, not the wrapper that onCreateView handed to the framework.
     */
    @Override
    public View getView() {
        return mOriginalContentView;
    }

    public void setTouchInterceptMapCallback(TouchInterceptMapCallback callback) {
        mTouchView.callback = callback;
    }
}
