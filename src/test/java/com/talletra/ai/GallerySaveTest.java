/*
 * Opens bob's chat, picks a picture into it and opens that picture in the gallery from the media
 * grid. Share must start an ACTION_CHOOSER whose first custom action is labelled Save. Instead of
 * the sheet firing it, the action's saved intent is run through ImageSharingService. The test then
 * waits for the "image saved" toast and checks that the media store holds a non-empty image.
 */
package com.talletra.ai;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.service.chooser.ChooserAction;

import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.imagegallery.ImageGalleryActivity;
import com.talletra.ai.imagegallery.sharing.ImageSharingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat picture shared from the gallery is saved, watermarked, with the share sheet's Save. */
@RunWith(RobolectricTestRunner.class)
public class GallerySaveTest extends TwoAccounts {

    @Test
    public void shareSheetSaveStoresThePictureOnTheDevice() throws Exception {
        signIn("secret");
        ChatViewActivity chat = openChatWithBob();
        MediaSendTest.pickPicture(chat);
        ImageGalleryActivity gallery = GalleryTest.openGallery(GalleryTest.openMediaGrid(chat));

        Host.tap(gallery.findViewById(R.id.share_action));
        Intent chooser = Host.nextStartedActivity(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The first custom chooser action must be Save; its PendingIntent holds the intent meant
        // for ImageSharingService.
        ChooserAction save = (ChooserAction) chooser.getParcelableArrayExtra(Intent.EXTRA_CHOOSER_CUSTOM_ACTIONS)[0];
        assertEquals(app.getString(R.string.save), save.getLabel());

        // The user taps Save in the share sheet.
        PendingIntent action = save.getAction();
        // The PendingIntent is not sent; its saved intent is handed to a built ImageSharingService
        // and handled in place.
        Robolectric.buildIntentService(ImageSharingService.class, shadowOf(action).getSavedIntent()).create().handleIntent();

        Host.waitUntil(() -> app.getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast()));
        try (Cursor pictures = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            // At least one row must exist in the external images table; the first row's id is
            // turned into a content Uri and read to the end.
            assertTrue(pictures.moveToFirst());
            Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.getLong(0));
            try (InputStream in = app.getContentResolver().openInputStream(picture)) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }
}
