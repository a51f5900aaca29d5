/*
 * Hosts a CustomCameraFragment full screen with neither title nor action bar, closes itself
 * whenever the multi-window mode changes, and hands Back to the fragment while it is in preview
 * mode.
 */
package com.talletra.ai._legacy.ui.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.fragments.CustomCameraFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;

public class CustomCameraActivity extends BaseProximityActionBarActivity {

    @Override
    public String getScreenName() {
        return "Custom Camera View";
    }

    private CustomCameraFragment customCameraFragment;

    private void initScreenRotationAnimation() {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Rotating the device crossfades instead of playing the default rotation animation.
        winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
        window.setAttributes(winParams);
    }

    private void makeFullScreenWithoutTitleBar() {
        // Android requires requestWindowFeature before content is set, which is why onCreate calls
        // this ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreenWithoutTitleBar();
        initScreenRotationAnimation();
        setContentView(R.layout.one_fragment);
        customCameraFragment = new CustomCameraFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment fills the root container of the single-fragment layout; the field keeps it
        // for onBackPressed.
        fragmentTransaction.replace(R.id.root, customCameraFragment);
        fragmentTransaction.commit();
        getSupportActionBar().hide();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Runs on any change of mode, entering or leaving, and the activity finishes after the
        // toast.
        Toast.makeText(this, R.string.cannot_use_camera_in_multi_window_mode, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        // In preview mode Back goes to the fragment instead of closing the activity.
        if (customCameraFragment.isPreviewMode()) {
            customCameraFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
