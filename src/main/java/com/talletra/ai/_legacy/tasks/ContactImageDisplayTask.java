package com.talletra.ai._legacy.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.utils.ImageUtils;

/**
 * Loads a contact's avatar off the main thread and shows it in the view, unless the task was
 * cancelled meanwhile (the view was reused for another contact). The view's tag is then the
 * contact shown. A contact without an avatar leaves the view as it is.
 */
public class ContactImageDisplayTask extends AsyncTask<ContactObj, Void, Bitmap> {
    private final ImageView imageView;
    private ContactObj contact;

    public ContactImageDisplayTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(ContactObj... contacts) {
        contact = contacts[0];
        Bitmap avatar = contact.getSmallAvatar();
        if (avatar == null && (avatar = contact.getFullAvatar()) != null) avatar = ImageUtils.rescaleBitmapToChatThumbnail(avatar);
        return avatar;
    }

    @Override
    protected void onPostExecute(Bitmap avatar) {
        if (avatar == null || isCancelled()) return;
        imageView.setImageBitmap(avatar);
        imageView.setTag(contact);
    }
}
