package com.talletra.ai._legacy.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talletra.ai._legacy.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a photo as a new JPEG in the app's images folder (the public Pictures folder when the user
 * allows storing to the gallery) and tells the media scanner about it.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final Bitmap bitmap;
    private final String imageName;

    /** imageName: the file name prefix, or null for a timestamped one. */
    public SaveImageTask(Context context, Bitmap bitmap, String imageName) {
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
        this.imageName = imageName;
    }

    @Override
    protected File doInBackground(Void... voids) {
        try {
            File file = ImageUtils.createImageFile(context, imageName != null ? imageName : "photo_" + System.currentTimeMillis());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, ImageUtils.BEST_JPEG_QUALITY, out);
            }
            ImageUtils.addMediaToGallery(context, file);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
