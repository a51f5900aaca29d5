package com.talletra.ai._legacy.dal;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * An entry of the phone's address book that is not (yet) a stored contact. Its photo, when the
 * address book has one, is read through the static contentResolver on first use.
 */
public class SimplePhoneContactObj extends SimpleContactObj {

    public static ContentResolver contentResolver;

    private String photoUri;
    private Bitmap photo;
    private boolean inviteJustSent;

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
        this.photo = null;
    }

    public boolean isInviteJustSent() {
        return inviteJustSent;
    }

    public void setInviteJustSent(boolean inviteJustSent) {
        this.inviteJustSent = inviteJustSent;
    }

    @Override
    public boolean isSimplePhoneContactObj() {
        return true;
    }

    @Override
    public Bitmap getSmallAvatar() {
        if (photo == null && photoUri != null && contentResolver != null) {
            try (InputStream in = contentResolver.openInputStream(Uri.parse(photoUri))) {
                photo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photo;
    }
}
