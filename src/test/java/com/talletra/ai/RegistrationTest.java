/*
 * Drives RegistrationActivity through three flows against local servers started before each test.
 * The first is phone sign-up with a rejected and then an accepted verification code. The second is
 * Google sign-in through the web auth activities, and the third is the loading screen's timeout.
 * Taps go only to views that are shown and sized, and the current screen is read as the fragment
 * in registrationfragmentcontainer. The phone flow takes its code from the server's log file, and
 * the Google flow passes each started intent on to the next activity by hand, because Robolectric
 * records started activities instead of launching them.
 */
package com.talletra.ai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.auth0.android.provider.AuthenticationActivity;
import com.auth0.android.provider.RedirectActivity;
import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.registration.PhoneEntryFragment;
import com.talletra.ai.registration.ProfileCreationFragment;
import com.talletra.ai.registration.RegistrationActivity;
import com.talletra.ai.registration.RegistrationLoadingFragment;
import com.talletra.ai.registration.VerificationFragment;
import com.talletra.ai.registration.WelcomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user's registration screens against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Each test sets this before using a helper, and current, view and tap all read it.
     */
    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.startServers();
        Host.bindXmppService();
    }

    @Test
    public void phoneSignUpWithAWrongCodeThenTheRightOne() throws Exception {
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        tap(R.id.continue_with_expand_icon);
        tap(R.id.continue_with_phone_button);
        Host.waitUntil(() -> current() instanceof PhoneEntryFragment);

        // The device's region (US) gives the country code; the user types the number.
        this.<EditText>view(R.id.registrationPhone).setText("2015550123");
        tap(R.id.complete_phone_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> current() instanceof VerificationFragment);

        // The stand-in can't text the code: it prints it in its log.
        String code = smsCode("12015550123");
        // The test enters whichever of 0000 and 1111 differs from the real code, so the wrong-code
        // path is certain. For example, a real code of 0000 makes it enter 1111.
        this.<EditText>view(R.id.verificationCodeEntry).setText(code.equals("0000") ? "1111" : "0000");
        Host.waitUntil(() -> activity.getString(R.string.wrong_verification_code).equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave the entry field empty.
        assertEquals("", this.<EditText>view(R.id.verificationCodeEntry).getText().toString());

        this.<EditText>view(R.id.verificationCodeEntry).setText(code);
        Host.waitUntil(() -> current() instanceof ProfileCreationFragment);
        // The username is the country code 1 followed by the ten typed digits, the same string
        // used for the log lookup.
        assertEquals("12015550123", MyInfo.INSTANCE.getXmppUsername());

        this.<EditText>view(R.id.registrationProfileCreationFirstName).setText("Carol");
        tap(R.id.done_button);
        // nextStartedActivity allows up to 10,000 ms for MainActivity to be started after Done is
        // tapped.
        Intent main = Host.nextStartedActivity(10_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Carol", MyInfo.INSTANCE.getFirstName());
        // The stand-in's welcome bots (GET welcome) are saved as chats.
        for (String bot : new String[] {"aria", "max"}) {
            assertTrue(new Contact(activity).getContactByJIDOrPublicToken(bot + "@x.chat.example").hasChat());
        }
    }

    @Test
    public void googleSignInThroughTheSignInServiceToMainActivity() throws Exception {
        SignInService.start();
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Each nextStartedActivity below takes the next recorded intent, and each is handed to the
        // activity that would receive it on a device.
        tap(R.id.continue_with_google_button);
        // No Play services on this device: the app signs in with Google on the web (Auth0).
        ActivityController<AuthenticationActivity> signIn =
                Robolectric.buildActivity(AuthenticationActivity.class, Host.nextStartedActivity(5_000)).setup();
        // SignInService.browse takes the browser intent the auth activity started and returns the
        // intent given to RedirectActivity.
        Intent callback = SignInService.browse(Host.nextStartedActivity(5_000));
        Robolectric.buildActivity(RedirectActivity.class, callback).create();
        // The intent RedirectActivity starts is delivered to the paused AuthenticationActivity as
        // a new intent, and resuming it completes the sign-in.
        signIn.pause().newIntent(Host.nextStartedActivity(5_000)).resume();

        // Up to 20,000 ms is allowed for MainActivity to start once the callback has been
        // delivered.
        Intent main = Host.nextStartedActivity(20_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Gina", MyInfo.INSTANCE.getFirstName());
    }

    @Test
    public void loadingScreenTimesOutBackToWelcome() throws Exception {
        // The app was closed while a sign-in was still being set up: it reopens on the loading screen.
        PreferenceUtils.enableOAuthGuestMode(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertTrue(current() instanceof RegistrationLoadingFragment);

        // Idling the main looper by exactly LOADING_TIMEOUT_MS advances the clock to the timeout
        // without any real wait. The restart intent that follows is replayed into a new activity,
        // which must show WelcomeFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RegistrationLoadingFragment.LOADING_TIMEOUT_MS));
        Intent restart = Host.nextStartedActivity(1_000);
        activity = Robolectric.buildActivity(RegistrationActivity.class, restart).setup().get();
        assertTrue(current() instanceof WelcomeFragment);
    }

    private Fragment current() {
        // This is null until a fragment has been added to the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.registrationfragmentcontainer);
    }

    /**
     * The method is generic so callers choose the view type, as in this.<EditText>view(...), and
     * the cast is unchecked.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Taps a view the way a user can: only when it is shown with a size. */
    private void tap(int id) throws InterruptedException {
        // Idling 200 ms first lets pending layout and fragment transactions run before the size
        // check.
        Host.idleFor(200);
        View view = view(id);
        // A hidden or zero-size view fails this assertion instead of being clicked.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * Scans the server log from its last line backwards, so the newest code for the user wins when
     * several were sent. It returns the rest of the matching line after the prefix and fails the
     * test when no line matches.
     */
    private static String smsCode(String user) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/server-443.log"));
        String prefix = "code for " + user + ": ";
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) return lines.get(i).substring(prefix.length());
        }
        throw new AssertionError("no code for " + user);
    }
}
