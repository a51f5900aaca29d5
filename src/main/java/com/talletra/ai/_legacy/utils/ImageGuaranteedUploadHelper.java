/*
 * Uploads the user's avatar, the user's profile photos and bot avatars on a background executor,
 * then updates local contact data and queues XMPP actions when each upload completes. Avatar and
 * profile-photo URIs are written to two string-set preferences before uploading and removed only
 * from the completion callbacks. Anything still listed is retried by
 * checkAndResendNotDeliveredData, so pending work survives the app being killed. Bot avatars skip
 * that persistence and report to an UploadCallback instead.
 */
package com.talletra.ai._legacy.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.tasks.UploadImageTask;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class ImageGuaranteedUploadHelper {

    /**
     * Supplies the cache directory, the application context for preferences, the contacts state
     * manager and the XMPP action queue used by every upload path.
     */
    private BaseProximityActionBarActivity activity;

    /**
     * Preference key for the set of avatar URI strings still waiting to upload.
     */
    public static final String AVATARS_TO_GUARANTEED_UPLOAD = "avatarsToGuaranteedUpload";
    /**
     * Preference key for the set of profile-photo path strings still waiting to upload.
     */
    public static final String PROFILE_IMAGES_TO_GUARANTEED_UPLOAD = "profileImagesToGuaranteedUpload";

    /**
     * Used only by bot avatar uploads: photoName receives the uploaded image tag, and message is
     * an exception's message, which may be null.
     */
    public interface UploadCallback {
        void onUploadCompleted(String photoName);

        void onUploadFailed(String message);
    }


    /**
     * Uploads avatar Image to Server. Displayed also on profile
     */
    public void uploadAvatarToServer(Bitmap avatarBitmap) {

        // A null bitmap returns silently without creating a file.
        if (avatarBitmap == null) {
            return;
        }
        try {
            // A null suffix makes File.createTempFile use ".tmp"; the JPEG at quality 90 is
            // written into the app cache directory.
            File file = File.createTempFile("editprofileavatar", null, activity.getCacheDir());
            FileOutputStream outputStream = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
            Uri userAvatarImageUri = Uri.fromFile(file);
            // Hands the file URI string to the String overload, which persists it as pending
            // before uploading.
            uploadAvatarToServer(userAvatarImageUri.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads avatar Image to Server. Displayed also on profile
     */
    public void uploadAvatarToServer(String imageUri) {

        // save their profile photo or else it won't get uploaded if they kill the app
        PreferenceUtils.addToStringSetPreference(activity.getApplicationContext(), AVATARS_TO_GUARANTEED_UPLOAD, imageUri);

        try {

            // Decodes a chat-sized copy now, so the completion callback can put it into the vCard
            // once the upload succeeds.
            Bitmap preparedBitmap = ImageUtils.decodeUriToChatSize(activity, Uri.parse(imageUri));

            Uri[] images = new Uri[1];
            images[0] = Uri.parse(imageUri);

            UploadImageTask uploadImageTask = new UploadImageTask(activity, images, null, new ProfileAvatarUploadTask(preparedBitmap), 0);

            // Runs on the shared thread pool, so several uploads started by a resend may run at
            // the same time.
            uploadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageGuaranteedUploadHelper(BaseProximityActionBarActivity activity) {
        this.activity = activity;
    }

    /**
     * Call once the activity can reach the network; each pending avatar is uploaded one by one,
     * and all pending profile photos go out as one batch.
     */
    public void checkAndResendNotDeliveredData() {

        Set<String> avatarsToUpload = PreferenceUtils.getStringSetPreference(activity.getApplicationContext(), AVATARS_TO_GUARANTEED_UPLOAD);
        Set<String> profileImagesToUpload = PreferenceUtils.getStringSetPreference(activity.getApplicationContext(), PROFILE_IMAGES_TO_GUARANTEED_UPLOAD);

        if (avatarsToUpload.size() > 0) {
            for (String imageUri : avatarsToUpload) {
                uploadAvatarToServer(imageUri);
            }
        }

        if (profileImagesToUpload.size() > 0) {
            List<String> images = new LinkedList<>();
            // Copies the preference set into a List because uploadProfileImagesToServer takes a
            // List.
            images.addAll(profileImagesToUpload);
            uploadProfileImagesToServer(images);
        }
    }

    /**
     * Completion handler for one avatar upload; it keeps the chat-sized bitmap prepared before the
     * upload started.
     */
    public class ProfileAvatarUploadTask implements UploadImageTask.ImageUploadedCallback {

        private Bitmap avatarBitmap;

        public ProfileAvatarUploadTask(Bitmap avatarBitmap) {
            this.avatarBitmap = avatarBitmap;
        }

        @Override
        public void onImageUploadStarted(String imageTag, Uri imageUri) {
        }

        @Override
        public void onImageUploadCompleted(String imageTag, Uri imageUri) {
            ContactObj contact = MyInfo.getMyContact(activity);
            // Without my contact or a parsed vCard nothing happens and the URI stays pending, so
            // the next resend tries again.
            if (contact != null && contact.getParsedVCard() != null) {

                VCard vCard = contact.getParsedVCard();
                // A vCard with no avatar yet counts as a first avatar in analytics; otherwise it
                // counts as an edit.
                if (vCard.getAvatar() == null) {
                    AnalyticsUtils.track("Set Avatar After Registration");
                } else {
                    AnalyticsUtils.track("Edited Avatar After Registration");
                }

                // put the new avatar and its uploaded name into the vCard
                vCard.setAvatar(MyInfo.formatAvatar(avatarBitmap));
                // imageTag is the name the server gave the upload, stored so the avatar can be
                // found later.
                vCard.setField("PROFILEAVATAR", imageTag);

                // Here we just modify our local cached copy
                activity.getContactsStateManager().setMyVCard(contact, vCard);

                // then upload the modified vCard to the server
                activity.addXMPPAction(new XMPPActions.UploadMyVCardAction(activity, vCard));

                // Queued after the vCard upload so that presence goes out once the new vCard has
                // been queued.
                activity.addXMPPAction(new XMPPActions.SendPresenceAction());

                try {
                    File f = new File(imageUri.toString());
                    // Failure to delete the local file is ignored; it does not block clearing the
                    // pending entry.
                    f.delete();
                } catch (Exception e) {
                }

                // Removed last, so if any earlier step throws, the URI stays in the set and is
                // retried.
                PreferenceUtils.removeFromStringSetPreference(activity.getApplicationContext(), AVATARS_TO_GUARANTEED_UPLOAD, imageUri.toString());
            }
        }

        @Override
        public void onAllImagesUploadCompleted() {
        }
    }

    /**
     * Not persisted for retry: a null bitmap returns without calling the callback, and failures
     * before the task starts reach onUploadFailed.
     */
    public void uploadBotAvatarToServer(Bitmap avatarBitmap, UploadCallback callback) {

        if (avatarBitmap == null) {
            return;
        }
        try {
            File file = File.createTempFile("botavatar", ".jpg", activity.getCacheDir());
            FileOutputStream fOut = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.close();
            Uri botAvatarImageUri = Uri.fromFile(file);

            Uri[] images = new Uri[1];
            // Parses the URI's own string form back into a Uri, giving a one-element array for the
            // task.
            images[0] = Uri.parse(botAvatarImageUri.toString());

            UploadImageTask uploadImageTask = new UploadImageTask(
                    activity,
                    images,
                    null,
                    new BotAvatarUploadTask(callback),
                    0);

            uploadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onUploadFailed(e.getMessage());
            }
        }
    }

    public class BotAvatarUploadTask implements UploadImageTask.ImageUploadedCallback {

        private UploadCallback callback;

        public BotAvatarUploadTask(UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onImageUploadStarted(String imageTag, Uri imageUri) {
        }

        @Override
        public void onImageUploadCompleted(String imageTag, Uri imageUri) {
            if (callback != null) {
                // Forwards the server-assigned image tag as the photo name.
                callback.onUploadCompleted(imageTag);
            }
        }

        @Override
        public void onAllImagesUploadCompleted() {
        }
    }

    /**
     * Every path is recorded as pending before the contact check, so calling without a contact
     * only queues them for a later resend.
     */
    public void uploadProfileImagesToServer(List<String> imagesList) {

        for (String imagePathName : imagesList) {
            // save their profile photo or else it won't get uploaded if they kill the app
            PreferenceUtils.addToStringSetPreference(activity.getApplicationContext(), PROFILE_IMAGES_TO_GUARANTEED_UPLOAD, imagePathName);
        }

        // Without my contact the paths stay pending, so the next resend uploads them.
        if (MyInfo.getMyContact(activity) == null) {
            return;
        }

        Uri[] images = new Uri[imagesList.size()];
        try {
            int i = 0;
            for (String imagePathName : imagesList) {
                images[i++] = Uri.parse(imagePathName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The constructor of ProfilePhotoUploadTask reads my contact's id, which relies on the
        // null check above.
        UploadImageTask uploadImageTask = new UploadImageTask(activity, images, null, new ProfilePhotoUploadTask(), 1);

        uploadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Captures my contact's id once and looks the contact up again in each callback, so it always
     * works with the state manager's current object.
     */
    public class ProfilePhotoUploadTask implements UploadImageTask.ImageUploadedCallback {

        private int contactID;

        public ProfilePhotoUploadTask() {
            this.contactID = MyInfo.getMyContact(activity).getId();
        }

        @Override
        public void onImageUploadStarted(String imageTag, Uri imageUri) {
        }

        @Override
        public void onImageUploadCompleted(String imageTag, Uri imageUri) {

            ContactObj contact = activity.getContactsStateManager().getContactByID(contactID);

            // add it to our local store
            activity.getContactsStateManager().addLocalProfilePhoto(contact, imageTag, imageTag, imageUri);
            // Refreshes the UI after each photo rather than waiting for the whole batch.
            activity.triggerUpdate();

            // remove the image from our upload list now that it's uploaded
            PreferenceUtils.removeFromStringSetPreference(activity.getApplicationContext(), PROFILE_IMAGES_TO_GUARANTEED_UPLOAD, imageUri.toString());
        }

        @Override
        public void onAllImagesUploadCompleted() {
            // After the last image, the vCard that now lists all added photos is sent to the
            // server once.
            ContactObj contact = activity.getContactsStateManager().getContactByID(contactID);

            // tell the server about our new vCard
            activity.addXMPPAction(new XMPPActions.UploadMyVCardAction(activity, contact.getParsedVCard()));

            activity.triggerUpdate();
        }
    }
}
