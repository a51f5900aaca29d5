package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletra.ai._legacy.ui.activities.SplashActivity;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.data.models.OAuthItem;
import com.talletra.ai.data.models.OAuthUserInfo;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.registration.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The start command's runner (tools/start.sh), not a test: runs the app under Robolectric as a
 * device would, from the manifest's Application and launcher, follows each screen it opens, prints
 * what each shows and, where native graphics load, saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // -Dtalletra.account=user:password signs in as an account the stand-in server registers.
        String account = System.getProperty("talletra.account");
        Host.startServers(account);
        Host.bindXmppService();
        // Native graphics look up their Java classes with the loader of the thread that first
        // needs them: this one, not an image loader's background thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int screen = 1; activity != null && screen <= 6; screen++) {
            show(screen + "", activity);
            if (activity instanceof RegistrationActivity && account != null) signIn((RegistrationActivity) activity, account);
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                showTabs(screen, activity);
                break;
            }
            activity = next(20_000);
        }
    }

    /**
     * The sign-in service's and the API's part of an OAuth sign-in, as the Google button's
     * callback takes it: the account it answers goes to the app's own handler, which logs in,
     * looks up the user's vCard (public token, own contact, name) and opens the main screen.
     */
    static void signIn(RegistrationActivity registration, String account) {
        String[] parts = account.split(":", 2);
        PreferenceUtils.enableOAuthGuestMode(registration);
        new Thread(() -> registration.handleOAuthRegistrationResult(
                new OAuthItem(parts[0], parts[1], new OAuthUserInfo(parts[0], parts[0], null)))).start();
    }

    /** Taps each tab of the main screen; a tab that opens a screen (Settings) shows it too. */
    private static void showTabs(int screen, Activity main) throws Exception {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        for (int tab = 0; tab < strip.getChildCount(); tab++) {
            strip.getChildAt(tab).performClick();
            Activity opened = next(1000);
            show(screen + "-tab" + tab, opened != null ? opened : main);
        }
    }

    private static Activity next(long millis) throws Exception {
        Intent next = Host.nextStartedActivity(millis);
        if (next == null) return null;
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static void show(String screen, Activity activity) throws Exception {
        Host.idleFor(2000);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("SCREEN " + screen + ": " + activity.getClass().getName() + "\n" + texts);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
