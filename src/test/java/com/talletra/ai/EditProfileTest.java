package com.talletra.ai;

import android.widget.EditText;
import android.widget.TextView;

import com.talletra.ai._legacy.ui.activities.settings.EditMyProfileActivity;
import com.talletra.ai._legacy.ui.utils.XMPPActions;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J28: Edit profile saves the name and username at the stand-in; the username rules turn bad names away. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends SettingsScreens {

    @Test
    public void savesNameAndUsernameAtTheServer() throws Exception {
        signInAlice();
        EditMyProfileActivity edit = open(EditMyProfileActivity.class);
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Alice");
        ((EditText) edit.findViewById(R.id.edit_username)).setText("Alice_W.1");
        Host.tap(edit.findViewById(R.id.save_button));
        Host.waitUntil(edit::isFinishing);

        connectBob();
        VCard get = new VCard();
        get.addAttr("type", "get");
        get.addAttr("to", "alice@" + DOMAIN);
        String id = UUID.randomUUID().toString();
        get.setPacketID(id);
        bob.sendPacket(get);
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> id.equals(p.getPacketID())));
        VCard card = (VCard) bobReceived.stream().filter(p -> id.equals(p.getPacketID())).findFirst().get();
        assertEquals("Alice", card.getFirstName());
        assertEquals("alice_w.1", card.getField("USERNAME"));
    }

    @Test
    public void usernameRulesRejectBadAndTakenNames() throws Exception {
        signInAlice();
        connectBob();
        Packet taken = new XMPPActions.AttemptToSetUsernameAction("bobby", null).createPacket();
        String id = UUID.randomUUID().toString();
        taken.setPacketID(id);
        bob.sendPacket(taken);
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> id.equals(p.getPacketID())));

        EditMyProfileActivity edit = open(EditMyProfileActivity.class);
        Host.tap(edit.findViewById(R.id.save_button));
        assertEquals(edit.getString(R.string.registrationProfileNameIsRequired), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Alice");
        EditText username = edit.findViewById(R.id.edit_username);
        String[][] rejected = {{"abcd", "username_not_available_length"}, {"5alice", "username_not_available_character_issue"},
                {"al-ice", "username_not_available_character_issue"}};
        for (String[] name : rejected) {
            username.setText(name[0]);
            Host.tap(edit.findViewById(R.id.save_button));
            int message = edit.getResources().getIdentifier(name[1], "string", edit.getPackageName());
            assertEquals(edit.getString(message, name[0]), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        username.setText("bobby");
        Host.tap(edit.findViewById(R.id.save_button));
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(edit.getString(R.string.username_not_available_server, "bobby"), message.getText().toString());
        assertFalse(edit.isFinishing());
    }
}
