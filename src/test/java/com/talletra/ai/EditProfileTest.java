/*
 * Tests the edit-profile screen. Name and username are saved and then read back from alice's vCard
 * at the server. A picked 64 by 48 picture is cropped by the uCrop activity, and its CDN copy must
 * come out square. Username checks reject an empty first name, too short or badly formed
 * usernames, and a name bob has already taken. Every test signs alice in and opens the screen via
 * the SettingsScreens helpers.
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai._legacy.ui.activities.settings.EditMyProfileActivity;
import com.talletra.ai._legacy.ui.utils.XMPPActions;

import com.yalantis.ucrop.UCropActivity;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile saves the name, username and a picked avatar at the stand-ins; the username rules turn bad names away. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends SettingsScreens {

    @Test
    public void savesNameAndUsernameAtTheServer() throws Exception {
        signInAlice();
        EditMyProfileActivity edit = open(EditMyProfileActivity.class);
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Alice");
        ((EditText) edit.findViewById(R.id.edit_username)).setText("Alice_W.1");
        Host.tap(edit.findViewById(R.id.save_button));
        // Save finishes the screen when it succeeds, so waiting for isFinishing means the save
        // went through.
        Host.waitUntil(edit::isFinishing);

        VCard card = aliceCardAtTheServer();
        assertEquals("Alice", card.getFirstName());
        // The typed username "Alice_W.1" is stored lowercased as "alice_w.1".
        assertEquals("alice_w.1", card.getField("USERNAME"));
    }

    @Test
    public void pickedAvatarIsCroppedAndServedByTheCdn() throws Exception {
        signInAlice();
        EditMyProfileActivity edit = open(EditMyProfileActivity.class);
        Host.tap(edit.findViewById(R.id.edit_avatar));
        // The picker is not run; a black 64 by 48 JPEG is written to the cache dir and its file
        // Uri is returned as the pick.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picture = new File(edit.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the pick starts the crop activity; it is built and run here, and its result
        // code and intent are passed straight back to the edit screen.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Alice");
        Host.tap(edit.findViewById(R.id.save_button));

        // The name is saved at once; the vCard naming the avatar follows its upload.
        String avatar = null;
        // Polls up to 20 rounds of idleFor(500); if the field never appears, avatar stays null and
        // the startsWith check throws.
        for (int i = 0; i < 20 && avatar == null; i++) {
            Host.idleFor(500);
            avatar = aliceCardAtTheServer().getField("PROFILEAVATAR");
        }
        // The key must start with alice's token and a slash; the image read from the CDN base URL
        // plus that key must be square even though the picked picture was 64 by 48.
        assertTrue(avatar.startsWith(aliceToken() + "/"));
        BufferedImage served = ImageIO.read(new URL(AWSImageHelper.getCdnBaseUrl(app) + avatar));
        assertEquals(served.getWidth(), served.getHeight());
    }

    @Test
    public void usernameRulesRejectBadAndTakenNames() throws Exception {
        signInAlice();
        connectBob();
        // bob claims "bobby" first with the app's own username action, under a random packet id;
        // waiting for a reply with that id ensures the name is taken before alice tries it.
        Packet taken = new XMPPActions.AttemptToSetUsernameAction("bobby", null).createPacket();
        String id = UUID.randomUUID().toString();
        taken.setPacketID(id);
        bob.sendPacket(taken);
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> id.equals(p.getPacketID())));

        EditMyProfileActivity edit = open(EditMyProfileActivity.class);
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("");
        Host.tap(edit.findViewById(R.id.save_button));
        // An empty first name is refused with a toast before the username is looked at.
        assertEquals(edit.getString(R.string.registrationProfileNameIsRequired), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Alice");
        EditText username = edit.findViewById(R.id.edit_username);
        // Each pair is a username and the name of the string resource its toast must show: "abcd"
        // fails on length, while "5alice" and "al-ice" fail on characters.
        String[][] rejected = {{"abcd", "username_not_available_length"}, {"5alice", "username_not_available_character_issue"},
                {"al-ice", "username_not_available_character_issue"}};
        for (String[] name : rejected) {
            username.setText(name[0]);
            Host.tap(edit.findViewById(R.id.save_button));
            // The message is looked up by resource name and formatted with the rejected username,
            // and the screen must stay open after each attempt.
            int message = edit.getResources().getIdentifier(name[1], "string", edit.getPackageName());
            assertEquals(edit.getString(message, name[0]), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        username.setText("bobby");
        Host.tap(edit.findViewById(R.id.save_button));
        // "bobby" passes the local rules, so its rejection comes back from the server as a dialog,
        // not a toast, with the name filled into the message.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(edit.getString(R.string.username_not_available_server, "bobby"), message.getText().toString());
        assertFalse(edit.isFinishing());
    }
}
