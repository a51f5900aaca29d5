package com.talletra.ai;

import android.app.Application;
import android.content.Intent;

import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.activities.SplashActivity;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.registration.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the manifest's Application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.startServers();
        Host.bindXmppService();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent startedAfterSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Returns what the splash started within 10 s, or null if it started nothing.
        return Host.nextStartedActivity(10_000);
    }

    @Test
    public void signedInUserLandsOnMainActivityWithItsTabs() throws Exception {
        MyInfo.INSTANCE.setMyUsername(app, "alice");
        MyInfo.INSTANCE.setMyPassword(app, "secret");
        MyInfo.INSTANCE.setMyJid(app, "alice");

        Intent main = startedAfterSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Host.waitUntil(() -> activity.getXMPPBinder() != null && activity.getXMPPBinder().isAuthenticated());

        // Once authenticated, the main screen has started no other activity, so a signed-in user
        // stays on it.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(3, activity.getBinding().pager.getAdapter().getCount());
    }

    @Test
    public void newUserIsMovedToRegistration() throws Exception {
        Intent main = startedAfterSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // The main screen, not the splash, sends a user with no stored account to registration;
        // the wait allows up to 5 s.
        Intent next = Host.nextStartedActivity(5_000);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
    }
}
