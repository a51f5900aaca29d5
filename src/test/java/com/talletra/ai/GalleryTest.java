/*
 * Covers the gallery reached through the chat's media grid. bob sends an image message with an
 * inline preview and capabilities that allow variation. The grid opens the gallery, and a 1000 by
 * 1000 bitmap zoomed to 2x must keep that scale after a relayout. Choosing variants finishes the
 * gallery with RESULT_OK, and the result is passed on by hand from gallery to grid to chat. bob
 * must then receive a requestvariation "variant" whose replyMetaData names the original image id.
 * The static helpers are shared with GallerySaveTest.
 */
package com.talletra.ai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.ui.activities.MediaGridActivity;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.imagegallery.ImageGalleryActivity;
import com.talletra.ai.imagegallery.zoomable.ZoomableImageView;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A variant asked for in the gallery of the chat's media is sent back to the chat; a zoomed picture stays zoomed. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends TwoAccounts {

    /**
     * The packet id of bob's picture message; the variant request sent later must quote it back in
     * replyMetaData.
     */
    static final String IMAGE_ID = "bob-image-1";

    /** Bob's AI picture in alice's chat: its preview inline, the image on the API stand-in. */
    static void bobSendsPicture(TwoAccounts test) throws Exception {
        // The preview is a black 32 by 32 PNG, Base64-encoded as the imagedata body, with the full
        // image URL given as an attribute.
        ByteArrayOutputStream preview = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", preview);
        Message message = new Message();
        message.addAttr("to", "alice@" + DOMAIN);
        message.addAttr("type", "chat");
        message.setPacketID(IMAGE_ID);
        message.addBody(null, "a dark square");
        DefaultPacketExtension image = new DefaultPacketExtension("imagedata", null);
        image.addAttr("fullimageurl", "http://127.0.0.1:8080/img/7.png");
        image.setBody(Base64.encodeBytes(preview.toByteArray()));
        message.addExtension(image);
        DefaultPacketExtension metadata = new DefaultPacketExtension("generationmetadata", null);
        XMLElement capabilities = new XMLElement("capabilities");
        // The capabilities element marks both variation and reroll as allowed for this picture.
        capabilities.addAttr("canrequestvariation", "true");
        capabilities.addAttr("canrequestreroll", "true");
        metadata.addElement(capabilities);
        message.addExtension(metadata);
        test.bob.sendPacket(message);
        ChatViewStateManager chats = ChatViewStateManager.getInstance(test.app, null);
        // Returns only once the chat state manager holds a message with IMAGE_ID, so callers can
        // go on to the media grid.
        Host.waitUntil(() -> chats.hasMessage(IMAGE_ID));
    }

    /** The chat's media grid, opened as the chat drawer's media row opens it (request 20001). */
    static MediaGridActivity openMediaGrid(ChatViewActivity chat) {
        // The grid is started for a result from the chat so that its result can later be routed
        // back to the chat through receiveResult.
        chat.startActivityForResult(new Intent(chat, MediaGridActivity.class).putExtra("CONTACT_ID", ChatViewActivity.contact.getId()), 20001);
        return Robolectric.buildActivity(MediaGridActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The gallery that a tap on the grid's first picture opens. */
    static ImageGalleryActivity openGallery(MediaGridActivity grid) throws Exception {
        RecyclerView cells = grid.findViewById(R.id.profilePhotoGrid);
        Host.waitUntil(() -> cells.getChildCount() > 0);
        Host.tap(cells.getChildAt(0));
        // Tapping the first cell starts the gallery for a result from the grid, and that intent is
        // built into a real activity.
        return Robolectric.buildActivity(ImageGalleryActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Returns the body of the Message's first extension with the given element name, or the body
     * of that extension's first sub-element when it has any; it returns null for non-Message
     * packets or when no such extension exists.
     */
    private static String body(Packet packet, String name) {
        if (!(packet instanceof Message)) return null;
        for (PacketExtension ext : ((Message) packet).getExtensions()) {
            if (name.equals(ext.getElementName())) {
                // Any extension that matches the name is assumed to be an XMLElement.
                XMLElement element = (XMLElement) ext;
                return element.getSubElements().isEmpty() ? element.getBody() : ((XMLElement) element.getSubElements().get(0)).getBody();
            }
        }
        return null;
    }

    @Test
    public void variantChosenInTheGalleryIsSentToTheChat() throws Exception {
        signIn("secret");
        connectBob();
        ChatViewActivity chat = openChatWithBob();
        bobSendsPicture(this);
        MediaGridActivity grid = openMediaGrid(chat);
        ImageGalleryActivity gallery = openGallery(grid);

        // A picture larger than the screen, zoomed in, stays zoomed when the screen lays it out again.
        ZoomableImageView picture = gallery.findViewById(R.id.imageGalleryImage);
        // A 1000 by 1000 bitmap is larger than the laid-out view, so a scale of 2 is a real zoom;
        // requestLayout then forces the relayout that must not reset it.
        picture.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        Host.idleFor(100);
        picture.setScale(2f, false);
        picture.requestLayout();
        Host.idleFor(100);
        // 0.01 allows for float rounding in the reported scale.
        assertEquals(2f, picture.getCurrentScale(), 0.01f);

        Host.tap(gallery.findViewById(R.id.create_more_action));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapping the variants row in the create-more sheet must finish the gallery with
        // RESULT_OK.
        Host.tap(sheet.findViewById(R.id.variants_row));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // The media grid hands the gallery's answer on to the chat.
        shadowOf(grid).receiveResult(gallery.getIntent(), Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The chat receives the grid's result under the grid's own intent; the two hops have to
        // run in this order so that the chat gets the gallery's answer.
        shadowOf(chat).receiveResult(grid.getIntent(), Activity.RESULT_OK, shadowOf(grid).getResultIntent());

        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> "variant".equals(body(p, "requestvariation"))));
        // The first stanza at bob whose requestvariation body is "variant" must reply to bob's
        // original picture.
        Packet sent = bobReceived.stream().filter(p -> "variant".equals(body(p, "requestvariation"))).findFirst().get();
        assertEquals(IMAGE_ID, body(sent, "replyMetaData"));
    }
}
