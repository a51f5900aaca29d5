package com.talletra.ai.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

/**
 * Fragment shown in Registration while data is loading.
 */
public class RegistrationLoadingFragment extends BaseProximityFragment {

    /**
     * 120000 ms is 2 minutes.
     */
    public static final int LOADING_TIMEOUT_MS = 120000; // 2 minutes

    /**
     * This is static and shared by all instances, and posted runnables are never removed.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds the timeout logic that resets user back to the registration screen.
     * If this fragment is still visible when the timeout elapses, the user is
     * sent back to registration.
     */
    private void addLoadingTimeoutLogic() {
        // A new timer is posted on every onStart, so several can be pending. Each one checks the
        // state again when it fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timers that fire after the fragment is hidden, detached or finishing do nothing.
                if (!isVisible() ||
                        (getActivity() == null) ||
                        getActivity().isFinishing()) {
                    return;
                }
                PreferenceUtils.clearGuestMode(getActivity());
                PreferenceUtils.clearOAuthGuestMode(getActivity());
                // The guest flags are cleared and the welcome step is set before restarting
                // RegistrationActivity.
                PreferenceUtils.setBooleanPreference(getActivity(), RegistrationActivity.ON_WELCOME_STEP, true);

                AnalyticsUtils.trackImmediately("Reset to registration after timeout");
                Intent i = new Intent(requireActivity(), RegistrationActivity.class);
                // If RegistrationActivity is already in the task, the activities above it are
                // cleared.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }, LOADING_TIMEOUT_MS);
    }


    @Override
    public String getScreenName() {
        return "Reg: Loading View";
    }

    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
        return pInflater.inflate(R.layout.registration_loading, pContainer, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Show the status bar again
        ViewUtils.setStatusBarVisible(getActivity(), true, false);
    }

    @Override
    public void onStart() {

        super.onStart();
        addLoadingTimeoutLogic();

        // Hide the status bar while loading
        ViewUtils.setStatusBarVisible(getActivity(), false, false);
    }
}
