package com.talletra.ai._legacy.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.S3TokenInfo;
import com.talletra.ai.utils.analytics.AnalyticsEventsConstants;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Uploads images to S3 one after another (see AWSImageHelper). Each image's name is the key it is
 * stored under; the callback hears of each start and completion on the main thread, and of the
 * end of the batch. An image that fails gets no completion call.
 */
public class UploadImageTask extends AsyncTask<Void, Object, Void> {

    public interface ImageUploadedCallback {
        void onImageUploadStarted(String imageName, Uri imageUri);

        void onImageUploadCompleted(String imageName, Uri imageUri);

        void onAllImagesUploadCompleted();
    }

    /** Name prefixes by kind: 0 avatar, 1 profile photo, 2 chat image. */
    private static final String[] KIND_PREFIXES = {"avatar_", "photo_", "image_"};

    private final BaseProximityInterface bpi;
    private final Uri[] images;
    private final String[] imageNames;
    private final ImageUploadedCallback callback;
    private final int kind;

    /** imageNames: the key names to store under, or null to generate them. */
    public UploadImageTask(BaseProximityInterface bpi, Uri[] images, String[] imageNames, ImageUploadedCallback callback, int kind) {
        this.bpi = bpi;
        this.images = images;
        this.imageNames = imageNames;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = (Context) bpi;
        for (int i = 0; i < images.length; i++) {
            Uri uri = images[i];
            String name = AWSImageHelper.getUploadKey(imageNames != null ? imageNames[i]
                    : KIND_PREFIXES[kind] + UUID.randomUUID() + ".jpg");
            publishProgress(name, uri, false);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ImageUtils.copyStream(in, bytes);
                S3TokenInfo token = AWSImageHelper.requestUploadToken(bpi, name);
                if (token == null) throw new IllegalStateException("No upload credentials for " + name);
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentLength(bytes.size());
                metadata.setContentType("image/jpeg");
                AWSImageHelper.createS3Client(context, token).putObject(AWSImageHelper.getBucket(context),
                        token.getItemKey(), new ByteArrayInputStream(bytes.toByteArray()), metadata);
                publishProgress(token.getItemKey(), uri, true);
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsUtils.track(AnalyticsEventsConstants.EVENT_IMAGE_UPLOAD_FAILED, "error", e.getMessage(), "kind", kind);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... update) {
        if (callback == null) return;
        if ((Boolean) update[2]) {
            callback.onImageUploadCompleted((String) update[0], (Uri) update[1]);
        } else {
            callback.onImageUploadStarted((String) update[0], (Uri) update[1]);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (callback != null) callback.onAllImagesUploadCompleted();
    }
}
