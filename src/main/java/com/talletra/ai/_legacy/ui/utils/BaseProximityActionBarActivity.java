/*
 * Abstract base for the app's activities that forwards lifecycle callbacks and
 * BaseProximityInterface calls to a BaseProximityUtils instance, which holds the XMPP binder, the
 * state managers and the UI updaters. The lifecycle mapping is: onCreate calls the utils' onStart,
 * onStart calls start through onStartProximity, onPause calls the utils' onStop, and onStop calls
 * its onPause. The class also locks portrait orientation and styles the recent-apps entry. It
 * tracks whether instance state has been saved, so fragment transactions can be avoided after that
 * point.
 */
package com.talletra.ai._legacy.ui.utils;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.main_screen.MainActivity;

public abstract class BaseProximityActionBarActivity extends AppCompatActivity
		implements BaseProximityInterface
{
    /**
     * Simple name of the concrete subclass, since getClass is resolved at runtime.
     */
    public final String TAG = getClass().getSimpleName();
	/**
	 * True between onSaveInstanceState and the next onResume. Fragment commits in that window
	 * throw IllegalStateException, and canCommitFragment lets callers avoid them.
	 */
	private boolean stateSaved = false;
    public BaseProximityUtils proximityUtils = new BaseProximityUtils(this);
    public Toolbar toolbar;

    private void hackForWhiteTextInAndroidOverviewScreen() {
        // Sets the label, icon and color shown in the recent apps screen
        try {
            // Sets the recent-apps label, icon and color. Any failure is swallowed, leaving the
            // default entry. The bitmap is recycled right after setTaskDescription.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    icon,
                    Color.parseColor("#191d24"));
            setTaskDescription(taskDesc);
            icon.recycle();
        } catch (Exception e) {}
    }

    private void initStatusBarColor() {
        // The status bar color takes effect only when the window draws system bar backgrounds, so
        // the flag is set first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    // Interface Impl
    @Override
    public void addXMPPAction(XMPPAction action) {
        BaseProximityUtils.addXMPPAction(getXMPPBinder(), action);
    }

    public boolean canCommitFragment() {
        return !stateSaved;
    }

    @Override
    public ChatViewStateManager getChatViewStateManager() {
        return proximityUtils.getChatViewStateManager();
    }

    @Override
    public int getConnectionStatus() {
        return proximityUtils.getConnectionStatus();
    }

    @Override
    public ContactsStateManager getContactsStateManager() {
        return proximityUtils.getContactsStateManager();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public UIUpdater getUIUpdater() {
        // The same slot that setUIUpdater writes and updateOnce uses.
        return proximityUtils.uiUpdater;
    }

    public XMPPBinder getXMPPBinder() {
        return proximityUtils.getXMPPBinder();
    }

    @Override
    public boolean isAuthenticated() {
        return proximityUtils.isAuthenticated();
    }

    @Override
    public boolean isConnected() {
        return proximityUtils.isConnected();
    }

    // Activity impl
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Calls the framework onStart, which Activity requires, then re-initializes MyInfo and starts
     * the utils with the given flag; onStart passes true.
     */
    public void onStartProximity(boolean useBackgroundManager) {
        super.onStart();
        MyInfo.reinitMyInfoIfNeeded(this);
        proximityUtils.start(this, useBackgroundManager);
    }

    public void removeActionBarElevation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The utils see the result before the framework and any fragments do.
        proximityUtils.onActivityResult(requestCode, resultCode, data);
         super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onConnectionStatusChange() {
        return proximityUtils.onConnectionStatusChange();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyInfo is re-initialized before the utils start, and orientation is locked to portrait.
        MyInfo.reinitMyInfoIfNeeded(this);

        proximityUtils.onStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        hackForWhiteTextInAndroidOverviewScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        proximityUtils.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        proximityUtils.onStop();
    }

    @Override
    public void onResume() {
		// Cleared first, so canCommitFragment already returns true while resume callbacks run.
		stateSaved = false;
        super.onResume();
        proximityUtils.onResume(this);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onServiceConnected(XMPPBinder xmppService) {

    }

    @Override
    public void onStart() {
        onStartProximity(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        proximityUtils.onPause();
    }

    /**
     * The title updater and the UI updater are separate slots in the utils.
     */
    public void setTitleUpdater(UIUpdater updater) {
        proximityUtils.connectionUiUpdater = updater;
    }

    @Override
    public void setUIUpdater(UIUpdater updater) {
        proximityUtils.uiUpdater = updater;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // For ChatViewActivity or MainActivity, CLEAR_TOP brings an existing instance in the back
        // stack forward and finishes the activities above it instead of stacking a copy. Plain
        // startActivity calls land here too, because Activity routes them through this method.
        if (intent.getComponent() != null
                && (intent.getComponent().getClassName().equals(ChatViewActivity.class.getName())
                || intent.getComponent().getClassName().equals(MainActivity.class.getName()))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void triggerUpdate() {
        proximityUtils.triggerUpdate();
    }

    @Override
    public void updateOffTheRadar(boolean state) {
        proximityUtils.updateOffTheRadar(this, state);
    }

    @Override
    public void updateOnce() {
        // Calls the updater set through setUIUpdater directly, so one must have been set.
        proximityUtils.uiUpdater.updateOnce();
    }
}
