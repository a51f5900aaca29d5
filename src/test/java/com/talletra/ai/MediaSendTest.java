package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMLElement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J15: a picture picked in the chat is uploaded to the S3 stand-in and reaches the other account. */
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

    @Test
    public void pickedPictureIsUploadedAndReachesTheOtherAccount() throws Exception {
        signIn("secret");
        connectBob();
        ChatViewActivity chat = openChatWithBob();
        Host.tap(chat.findViewById(R.id.chatview_plus_button));
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        File picture = new File(app.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> receivedImageUrl(p) != null));
        String url = bobReceived.stream().map(MediaSendTest::receivedImageUrl).filter(u -> u != null).findFirst().get();
        assertArrayEquals(bytes, download(url));
    }
}
