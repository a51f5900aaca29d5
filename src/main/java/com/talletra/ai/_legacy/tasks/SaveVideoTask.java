package com.talletra.ai._legacy.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.ImageUtils;

import java.io.File;

/**
 * Copies a recorded video into the app's media folder (public when the user allows storing to the
 * gallery) and tells the media scanner about it. The recording itself stays where it is.
 */
public class SaveVideoTask extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final String videoPath;
    private final String videoName;

    /** videoName: the file name prefix, or null for a timestamped one. */
    public SaveVideoTask(Context context, String videoPath, String videoName) {
        this.context = context.getApplicationContext();
        this.videoPath = videoPath;
        this.videoName = videoName;
    }

    @Override
    protected File doInBackground(Void... voids) {
        try {
            File file = ImageUtils.createVideoFile(context, videoName != null ? videoName : "video_" + System.currentTimeMillis());
            AndroidUtil.copyFile(new File(videoPath), file);
            ImageUtils.addMediaToGallery(context, file);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
