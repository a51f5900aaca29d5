/*
 * Checks three kinds of rich chat rows in one conversation. The second account first joins a
 * freshly named room and sets its subject, then sends an image message, an invite link to that
 * room and an outside link. The test opens the chat from the list and taps the image to check the
 * gallery intent and its starting URL. It clicks the outside link's span to check the view intent,
 * then taps the invite row and confirms the join dialog. Finally it waits until the room is stored
 * as a contact.
 */
package com.talletra.ai;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.chatview.message.helper.CustomLinkSpan;
import com.talletra.ai.imagegallery.ImageGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A GIF row opens the gallery; a link to another site opens as it is; a group invite link in a row joins its group. */
@RunWith(RobolectricTestRunner.class)
public class RichRowsTest extends ChatFromList {

    /**
     * Sent inline as the body of imagedata; only fullimageurl is checked later, through the
     * gallery intent.
     */
    private static final String PREVIEW = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC";

    @Test
    public void aGifOpensTheGalleryAndAnInviteLinkJoinsItsGroup() throws Exception {
        friendBob(0);
        signIn("secret");
        connectBob();
        // nanoTime makes the room name differ on each run, so a room left from an earlier run
        // cannot match.
        String name = "club" + System.nanoTime(), room = name + ROOMS;
        // Joining the room and setting its subject first makes the room exist before the invite
        // link names it.
        bobSends("presence", room + "/bob", "<x xmlns='http://jabber.org/protocol/muc'/>");
        bobSends("message", room, "<subject>Club</subject>");
        String gif = System.getProperty("api.url") + "/img/dance.gif";
        bobSends("message", "alice@" + DOMAIN, "<imagedata fullimageurl='" + gif + "'>" + PREVIEW + "</imagedata>");
        bobSends("message", "alice@" + DOMAIN, "<body>https://channel.example/g/" + name + "</body>");
        bobSends("message", "alice@" + DOMAIN, "<body>See https://other.example/page</body>");

        ChatViewActivity chat = openFromChatList("Bob");
        // The invite row, the view with id magic_words_message, is awaited before any tap.
        Host.waitUntil(() -> shown(chat, R.id.magic_words_message) != null);
        Host.tap(shown(chat, R.id.message_image_container));
        Intent gallery = Host.nextStartedActivity(2000);
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(gif, gallery.getStringExtra("startingurl"));

        String link = "See https://other.example/page";
        Host.waitUntil(() -> viewWithText(rows(chat), link) != null);
        TextView text = (TextView) viewWithText(rows(chat), link);
        ((Spanned) text.getText()).getSpans(0, text.length(), CustomLinkSpan.class)[0].onClick(text);
        assertEquals("https://other.example/page", Host.nextStartedActivity(2000).getDataString());

        Host.tap(shown(chat, R.id.magic_words_message));
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The join is checked from the room's side, by a packet addressed to the room under the
        // alice nickname, before the room is looked up as a contact.
        bobReceivedWith(room + "/alice");
        Host.waitUntil(() -> new Contact(app).getContactByJIDOrPublicToken(room) != null);
    }

    /**
     * Returns the first view in the chat's rows with the given id, or null when none is attached.
     */
    private static View shown(ChatViewActivity chat, int id) {
        List<View> found = new ArrayList<>();
        collect(rows(chat), v -> v.getId() == id, found);
        return found.isEmpty() ? null : found.get(0);
    }
}
