/*
 * Bob first announces a wrapped image, then sends image data whose creator data names the
 * announcing message's id. The chat shows a row with reroll and make-video controls. The test taps
 * reroll and expects bob to get a reroll message that reacts at the image's id. It then taps
 * make-video and expects a generatevideo request carrying the same image id. The picture is placed
 * in Coil's memory cache first.
 */
package com.talletra.ai;

import android.graphics.Bitmap;
import android.view.View;

import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.images.CoilCacheUtils;

import coil3.Image_androidKt;
import coil3.memory.MemoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An AI image announced, then sent, shows as a wrapped-image row whose reroll and make-video send the image's id. */
@RunWith(RobolectricTestRunner.class)
public class WrappedImageTest extends ChatFromList {

    @Test
    public void rerollAndMakeVideoSendTheImagesId() throws Exception {
        friendBob(0);
        signIn("secret");
        connectBob();
        // The announcing message's id is kept because the image data's creatordata messageid must
        // name it.
        String wrapperId = bobSends("message", "alice@" + DOMAIN, "<imageWrapper type='image'>1</imageWrapper>");
        // The picture URL comes from the api.url property; the same string is the cache key, so
        // the row's load must ask for exactly this URL to hit the cache.
        String picture = System.getProperty("api.url") + "/img/cat.png";
        // Robolectric's plain graphics can't decode through ImageDecoder, which Coil uses for downloads:
        // the picture waits in Coil's memory cache, as one shown before would.
        CoilCacheUtils.INSTANCE.getImageLoader().getMemoryCache().set(new MemoryCache.Key(picture, Collections.emptyMap()),
                new MemoryCache.Value(Image_androidKt.asImage(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), true), Collections.emptyMap()));
        // The id of this second message is the image id that both taps are expected to send.
        String imageId = bobSends("message", "alice@" + DOMAIN, "<imagedata fullimageurl='" + picture + "'/>"
                + "<generationmetadata><creatordata messageid='" + wrapperId + "'/></generationmetadata>");

        ChatViewActivity chat = openFromChatList("Bob");
        // The reroll control shows only once the row has been built, so its presence is polled.
        Host.waitUntil(() -> shown(chat, R.id.reroll_text) != null);
        Host.tap(shown(chat, R.id.reroll_text));
        String reroll = bobReceivedWith("<reactat>" + imageId + "</reactat>");
        org.junit.Assert.assertTrue(reroll.contains("reroll"));

        Host.waitUntil(() -> shown(chat, R.id.messageImageContentVideoGen) != null);
        Host.tap(shown(chat, R.id.messageImageContentVideoGen));
        String video = bobReceivedWith("<imageId>" + imageId + "</imageId>");
        org.junit.Assert.assertTrue(video.contains("generatevideo"));
    }

    private static View shown(ChatViewActivity chat, int id) {
        List<View> found = new ArrayList<>();
        collect(rows(chat), v -> v.getId() == id, found);
        // The first match in collect's traversal order is returned, or null when no view has the
        // id.
        return found.isEmpty() ? null : found.get(0);
    }
}
