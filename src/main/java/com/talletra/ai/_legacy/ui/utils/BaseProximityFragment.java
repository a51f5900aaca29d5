/*
 * Base fragment that runs a shared start routine when it becomes visible. The routine
 * reinitialises the user info if needed, asks the optional UI updater for one refresh and reports
 * the screen name through BaseProximityUtils.screen. onStart and onResume both fire on a normal
 * start, so a flag makes the routine run only once for that pair. XMPP actions and activity
 * launches are forwarded to the host activity.
 */
package com.talletra.ai._legacy.ui.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.UIUpdater;

public abstract class BaseProximityFragment extends Fragment {

    public final String TAG = this.getClass().getSimpleName();
    /**
     * Set by onStart and cleared by the following onResume.
     */
    private boolean onStartWasCalled = false;

    public UIUpdater uiUpdater;

    public void addXMPPAction(XMPPAction xmppAction) {
        // The host activity must implement BaseProximityInterface, or this cast throws
        // ClassCastException; while detached, the action is dropped.
        BaseProximityInterface activity = (BaseProximityInterface)getActivity();
        if (activity != null) {
            activity.addXMPPAction(xmppAction);
        }
    }

    public abstract String getScreenName();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onStart the routine has already run, so this resume only clears the flag. A resume
        // without a preceding start, such as after onPause, runs the routine here.
        if (!onStartWasCalled) {
            onStartLogic();
        } else {
            onStartWasCalled = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartLogic();
        onStartWasCalled = true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void onStartLogic() {
        MyInfo.reinitMyInfoIfNeeded(this.getContext());

        if (uiUpdater != null) {
            uiUpdater.updateOnce();
        }
        BaseProximityUtils.screen(getScreenName());
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        // Launches go through the host activity, so results come back to the activity's
        // onActivityResult. The fragment must be attached or getActivity() returns null.
        getActivity().startActivity(intent, bundle);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        getActivity().startActivityForResult(intent, requestCode, options);
    }

    public void setUIUpdater(UIUpdater uiUpdater) {
        this.uiUpdater = uiUpdater;
    }

    public void triggerUpdate() {
        if (uiUpdater != null) {
            uiUpdater.remoteUpdate();
        }
    }
}
