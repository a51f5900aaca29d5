/*
 * Opens Settings for the signed-in account and checks the header name. It then taps each listed
 * row in turn and matches the activity each row starts against the expected class. The rows table
 * pairs a view id with its target, and the loop brings each row into view before tapping it. For
 * the support chat row the test also builds the chat and checks that the shown contact is the
 * support jid. The Discord row is checked by the URL it opens.
 */
package com.talletra.ai;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity;
import com.talletra.ai._legacy.ui.activities.settings.AboutActivity;
import com.talletra.ai._legacy.ui.activities.settings.AccountInfoActivity;
import com.talletra.ai._legacy.ui.activities.settings.ChooseBubbleActivity;
import com.talletra.ai._legacy.ui.activities.settings.EditMyProfileActivity;
import com.talletra.ai._legacy.ui.activities.settings.MediaStoragePreferencesActivity;
import com.talletra.ai._legacy.ui.activities.settings.NotificationPreferencesActivity;
import com.talletra.ai._legacy.ui.activities.settings.PrivacyPreferencesActivity;
import com.talletra.ai._legacy.ui.activities.settings.ReadReceiptsPreferencesActivity;
import com.talletra.ai._legacy.ui.activities.settings.SettingsActivity;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings shows the signed-in user and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SettingsScreens {

    @Test
    public void headerShowsTheUserAndRowsOpenTheirScreens() throws Exception {
        signInAlice();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        SettingsActivity settings = open(SettingsActivity.class);
        // The header is polled because its name may be filled in after the screen has opened.
        Host.waitUntil(() -> "alice".equals(((TextView) settings.findViewById(R.id.own_name)).getText().toString()));

        // Each entry is {view id, expected activity class}. The ids are boxed Integers and are
        // read back with casts in the loop.
        Object[][] rows = {
                {R.id.action_button, EditMyProfileActivity.class}, {R.id.my_account_row, AccountInfoActivity.class},
                {R.id.notifications_row, NotificationPreferencesActivity.class},
                {R.id.media_storage_row, MediaStoragePreferencesActivity.class},
                {R.id.privacy_row, PrivacyPreferencesActivity.class}, {R.id.chat_bubble_row, ChooseBubbleActivity.class},
                {R.id.read_receipts_row, ReadReceiptsPreferencesActivity.class}, {R.id.about_row, AboutActivity.class},
                {R.id.tell_a_friend_row, ContactSelectionActivity.class}, {R.id.chat_with_us_row, ChatViewActivity.class},
        };
        for (Object[] row : rows) {
            View view = settings.findViewById((Integer) row[0]);
            // requestChildFocus asks the parent to bring the row into view, so rows below the fold
            // are shown before the tap, and the 100 ms idle lets that settle.
            view.getParent().requestChildFocus(view, view);
            Host.idleFor(100);
            Host.tap(view);
            // Each row must start an activity within 2000 ms, and a null result fails
            // assertNotNull before the class check.
            Intent next = Host.nextStartedActivity(2000);
            assertNotNull(next);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // A reference comparison is enough here because there is one Class object per loaded
            // class.
            if (row[1] == ChatViewActivity.class) {
                // "Chat with us" opens the chat with the support account the server knows.
                ChatViewActivity support = Robolectric.buildActivity(ChatViewActivity.class, next).setup().get();
                Host.waitUntil(() -> ChatViewActivity.getShowingContact() != null);
                assertEquals(PreferenceUtils.getChannelSupportJid(), ChatViewActivity.getShowingContact().getJid());
                // The support chat must stay open rather than finish at start.
                assertFalse(support.isFinishing());
            }
        }
        Host.tap(settings.findViewById(R.id.discord_row));
        // The Discord row starts an intent whose data is the channel URL string resource.
        assertEquals(app.getString(R.string.constants_discord_channel_url), Host.nextStartedActivity(2000).getDataString());
    }
}
