/*
 * Drives the About screen in one signed-in run. It checks the version label against the package's
 * versionName, taps the debug row past its threshold, connects to a typed custom server domain,
 * and follows the terms row into a web view. Each step uses the screen the previous one left, so
 * the order matters.
 */
package com.talletra.ai;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.activities.TermsOfServiceActivity;
import com.talletra.ai._legacy.ui.activities.settings.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About shows the version, seven taps open the hidden server switch, and the terms open in a web view. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends SettingsScreens {

    @Test
    public void versionHiddenDebugSwitchAndTerms() throws Exception {
        signInAlice();
        AboutActivity about = open(AboutActivity.class);
        // The expected label comes from the installed package, so the test follows version
        // changes; the non-empty check stops a bare "Version " from passing.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertFalse(version.isEmpty());
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.about_activity_version)).getText().toString());

        View container = about.findViewById(R.id.custom_server_entry_container);
        // Six taps must leave the server entry hidden, which pins the switch to the seventh tap
        // rather than any earlier one.
        for (int i = 0; i < 6; i++) Host.tap(about.findViewById(R.id.debug_mode));
        assertFalse(container.isShown());
        // The seventh tap; the short idle after it lets posted UI work run before the container
        // and the debug flag are checked together.
        Host.tap(about.findViewById(R.id.debug_mode));
        Host.idleFor(200);
        assertTrue(container.isShown() && MyInfo.INSTANCE.getManualDebugModeActive());
        ((EditText) about.findViewById(R.id.custom_server_entry)).setText("test.example");
        // Turning the connect switch on with a typed domain must set both the connect flag and the
        // stored domain read back below.
        Host.tap(about.findViewById(R.id.custom_server_connect_switch));
        assertTrue(MyInfo.getConnectToCustomServerDomain());
        assertEquals("test.example", MyInfo.getCustomServerDomain());

        Host.tap(about.findViewById(R.id.terms_of_service_row));
        // The terms row starts an activity; building it from that intent lets the test read the
        // URL its web view actually loaded.
        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class,
                Host.nextStartedActivity(2000)).setup().get();
        assertEquals(app.getString(R.string.constants_terms_of_service_url),
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
