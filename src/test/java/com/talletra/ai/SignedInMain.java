package com.talletra.ai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.activities.SplashActivity;
import com.talletra.ai.main_screen.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * alice signed in and started from the launcher (the splash waits for the feature flags) to the
 * main screen, with the tab set that the Unleash stand-in serves in AndroidMainActivityTabs.
 */
public abstract class SignedInMain {

    protected Application app;
    protected MainActivity main;
    private ActivityController<MainActivity> mainController;

    /** The main screen is closed, as a new process would start without it (ExploreFragmentFactory keeps its fragments). */
    @After
    public void closeMain() {
        // A test can fail before startMain builds the activity, so there may be nothing to close.
        if (mainController != null) {
            // The activity is finished before its lifecycle is driven to destroyed, so it ends as
            // a closed screen rather than one destroyed for a configuration change.
            main.finish();
            mainController.pause().stop().destroy();
        }
    }

    protected void startMain(String tabsVariant) throws Exception {
        Host.startServers();
        // The toggle is posted before the splash runs, because the splash waits for the feature
        // flags; startMain("x") serves a variant named x.
        api("POST", "/_toggles", "[{\"name\": \"AndroidMainActivityTabs\", \"enabled\": true, \"variant\": {\"name\": \""
                + tabsVariant + "\", \"enabled\": true}}]");
        Host.bindXmppService();
        app = RuntimeEnvironment.getApplication();
        // Without these stored values the app moves on to registration, as StartTest's new-user
        // case shows.
        MyInfo.INSTANCE.setMyUsername(app, "alice");
        MyInfo.INSTANCE.setMyPassword(app, "secret");
        MyInfo.INSTANCE.setMyJid(app, "alice");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The intent the splash started is the one MainActivity is built with, so the activity
        // sees the same extras the app gave it; the wait is up to 10 s.
        mainController = Robolectric.buildActivity(MainActivity.class, Host.nextStartedActivity(10_000)).setup();
        main = mainController.get();
        Host.waitUntil(() -> main.getXMPPBinder() != null && main.getXMPPBinder().isAuthenticated());
    }

    /** The main screen comes back to the front after a screen it opened has closed. */
    protected void returnToMain() throws Exception {
        // Drives the stop and restart path, so the activity gets the same callbacks as when a
        // screen it opened closes, and then idles so the resumed screen can settle.
        mainController.pause().stop().restart().start().resume();
        Host.idleFor(500);
    }

    /** A request to the API stand-in; its answer's body. */
    protected static String api(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above are read from the error stream, which can be null when there is no
        // body; that case returns "".
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private ViewGroup tabStrip() {
        // The tab strip is the first child of the tabs view; each of its children is one tab
        // holding a tab_title text.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
    }

    protected List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabStrip().getChildCount(); i++) {
            titles.add(((TextView) tabStrip().getChildAt(i).findViewById(R.id.tab_title)).getText().toString());
        }
        return titles;
    }

    protected View tabView(String title) {
        // An unknown title gives index -1, and getChildAt(-1) returns null, so tapTab would be
        // handed null.
        return tabStrip().getChildAt(tabTitles().indexOf(title));
    }

    protected void tapTab(String title) throws Exception {
        Host.tap(tabView(title));
        Host.idleFor(500);
    }

    /** The fragment of the page on screen. */
    protected Fragment currentPage() {
        // The page is read from the pager's adapter at the pager's current index.
        return ((androidx.fragment.app.FragmentPagerAdapter) main.getBinding().pager.getAdapter())
                .getItem(main.getBinding().pager.getCurrentItem());
    }

    /** The activity the app starts next, built as the system would. */
    protected static <T extends Activity> T nextActivity(Class<T> type) throws Exception {
        Intent next = Host.nextStartedActivity(10_000);
        assertNotNull("no activity started", next);
        // The started component must be the expected class before it is built, so a wrong screen
        // fails here rather than in a cast.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null when that position has not been bound, for example when it is off the
        // laid-out area.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each TextView's text goes on its own line, so an empty text adds a blank line.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
