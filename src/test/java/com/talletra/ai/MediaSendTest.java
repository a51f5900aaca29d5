package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture picked in the chat is uploaded to the S3 stand-in and reaches the other account; and one he sends shows in the open chat. */
@RunWith(RobolectricTestRunner.class)
public class MediaSendTest extends TwoAccounts {

    /** The URL of the picture in a message bob received, or null. */
    static String receivedImageUrl(Object packet) {
        if (!(packet instanceof Message)) return null;
        for (PacketExtension ext : ((Message) packet).getExtensions()) {
            if ("imagedata".equals(ext.getElementName())) return ((XMLElement) ext).getAttr("fullimageurl");
        }
        return null;
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A picture picked with the chat's plus button, as the system picker returns it; its bytes. */
    static byte[] pickPicture(ChatViewActivity chat) throws Exception {
        Host.tap(chat.findViewById(R.id.chatview_plus_button));
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        File picture = new File(chat.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return Files.readAllBytes(picture.toPath());
    }

    @Test
    public void pickedPictureIsUploadedAndReachesTheOtherAccount() throws Exception {
        signIn("secret");
        connectBob();
        ChatViewActivity chat = openChatWithBob();
        // A picture from bob, with its preview as the app sends it and no words, shows in the open chat.
        RecyclerView rows = chat.findViewById(R.id.chatViewMessageList);
        int shown = rows.getAdapter().getItemCount();
        ByteArrayOutputStream preview = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", preview);
        Message picture = new Message();
        picture.addAttr("to", "alice@" + DOMAIN);
        picture.addAttr("type", "chat");
        picture.setPacketID("picture-1");
        DefaultPacketExtension image = new DefaultPacketExtension("imagedata", null);
        image.addAttr("fullimageurl", System.getProperty("api.url") + "/img/7.png");
        image.setBody(Base64.encodeBytes(preview.toByteArray()));
        picture.addExtension(image);
        bob.sendPacket(picture);
        Host.waitUntil(() -> rows.getAdapter().getItemCount() > shown);

        byte[] bytes = pickPicture(chat);

        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> receivedImageUrl(p) != null));
        String url = bobReceived.stream().map(MediaSendTest::receivedImageUrl).filter(u -> u != null).findFirst().get();
        assertTrue(url.contains("/" + aliceToken() + "/"));
        assertArrayEquals(bytes, download(url));
    }
}
