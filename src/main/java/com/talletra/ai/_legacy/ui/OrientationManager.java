package com.talletra.ai._legacy.ui;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Reports the screen orientation the device is held in, from the orientation sensor, each time it
 * changes.
 */
public class OrientationManager extends OrientationEventListener {

    public enum ScreenOrientation {
        PORTRAIT, LANDSCAPE, REVERSED_PORTRAIT, REVERSED_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }

    private final OrientationListener listener;
    private ScreenOrientation screenOrientation;

    public OrientationManager(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // The device's rotation in degrees, to the nearest quarter turn.
        ScreenOrientation newOrientation;
        if (orientation >= 315 || orientation < 45) {
            newOrientation = ScreenOrientation.PORTRAIT;
        } else if (orientation < 135) {
            newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (orientation < 225) {
            newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else {
            newOrientation = ScreenOrientation.LANDSCAPE;
        }
        if (newOrientation != screenOrientation) {
            screenOrientation = newOrientation;
            listener.onOrientationChange(newOrientation);
        }
    }
}
