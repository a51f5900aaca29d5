/*
 * Checks that each switch a user taps on a settings screen lands in the default shared
 * preferences, that the sensitive-content one also reaches the server's private data, and that
 * tapping a bubble skin marks it active. A table drives the loop over the switches; the server
 * check and the skin check follow it.
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.ui.activities.settings.ChooseBubbleActivity;
import com.talletra.ai._legacy.ui.activities.settings.MediaStoragePreferencesActivity;
import com.talletra.ai._legacy.ui.activities.settings.NotificationPreferencesActivity;
import com.talletra.ai._legacy.ui.activities.settings.PrivacyPreferencesActivity;
import com.talletra.ai._legacy.ui.activities.settings.ReadReceiptsPreferencesActivity;
import com.talletra.ai._legacy.utils.LootBoxHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each preference a user switches is stored, the sensitive-content one also at the server; a bubble skin is chosen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends SettingsScreens {

    @Test
    public void eachPreferenceIsStoredAndSensitiveContentSynced() throws Exception {
        signInAlice();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Each row: the screen to open, the switch to tap, the string id of the preference key,
        // and the value expected after one tap.
        Object[][] switches = {
                {NotificationPreferencesActivity.class, R.id.mute_switch, R.string.constants_message_alerts_key, false},
                {NotificationPreferencesActivity.class, R.id.sound_switch, R.string.constants_alert_sound_enabled_key, false},
                {NotificationPreferencesActivity.class, R.id.vibrate_switch, R.string.constants_alert_vibration_enabled_key, false},
                {MediaStoragePreferencesActivity.class, R.id.camera_roll_switch, R.string.constants_camera_roll, false},
                {ReadReceiptsPreferencesActivity.class, R.id.read_receipts_switch, R.string.constants_read_receipts, false},
                {PrivacyPreferencesActivity.class, R.id.last_seen_switch, R.string.constants_last_seen, false},
                {PrivacyPreferencesActivity.class, R.id.sensitive_ai_content_switch, R.string.constants_show_all_images, true},
        };
        for (Object[] row : switches) {
            Activity screen = open(((Class<?>) row[0]).asSubclass(Activity.class));
            Host.tap(screen.findViewById((Integer) row[1]));
            // The default is the opposite of the expected value, so a key left unwritten fails;
            // for mute, expected false, a missing key would read true. The key's id is the failure
            // message.
            assertEquals(row[2].toString(), row[3], prefs.getBoolean(app.getString((Integer) row[2]), !(Boolean) row[3]));
        }
        // The server's private settings are polled; a failed read counts as not yet.
        Host.waitUntil(() -> {
            try {
                return privateData("settings", "proximity:settings").contains("\"show_all_images\":true");
            } catch (Exception e) {
                return false;
            }
        });

        ChooseBubbleActivity bubbles = open(ChooseBubbleActivity.class);
        RecyclerView skins = bubbles.findViewById(R.id.skins);
        // The second skin shown is matched to the second in getAllSkins(), so the list's order
        // must match the adapter's.
        Host.tap(skins.getChildAt(1));
        String chosen = new LootBoxHelper(app).getAllSkins().get(1).name;
        // The active skin is stored as text holding the chosen name in quotes.
        assertTrue(prefs.getString(LootBoxHelper.ACTIVE_SKIN_PREF, "").contains("\"" + chosen + "\""));
    }
}
