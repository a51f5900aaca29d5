/*
 * Handles the upload callbacks for one chat message image. When the upload completes, it
 * optionally deletes the local full-size file, points the row's full image URL at the CDN, saves
 * the row and sends the message. The activity is cast to Context, so it has to be a Context at
 * runtime.
 */
package com.talletra.ai._legacy.ui.activities;

import android.content.Context;
import android.net.Uri;

import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.tasks.UploadImageTask;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai._legacy.utils.MessageSender;
import com.talletra.ai.chatview.activity.utils.ChatFileUtilsKt;

public class UploadImageHelper implements UploadImageTask.ImageUploadedCallback {

    public static final String TAG = "UploadImageHelper";

    private final BaseProximityInterface activity;
    private ChatHistoryRow row;
    private boolean deleteLocalImageAfterUploading;

    public UploadImageHelper(BaseProximityInterface activity, ChatHistoryRow row, boolean deleteLocalImageAfterUploading) {
        this.activity = activity;
        this.row = row;
        this.deleteLocalImageAfterUploading = deleteLocalImageAfterUploading;
    }

    /**
     * Start and all-done events need no work here; only a single completed upload changes the row.
     */
    @Override
    public void onImageUploadStarted(String imageName, Uri imageFullUri) {
    }

    @Override
    public void onImageUploadCompleted(String imageName, Uri imageFullUri) {
        if(deleteLocalImageAfterUploading) {
            ChatFileUtilsKt.deleteImage((Context) activity, row.fullImgLocalUri);
        }
        // The image name is appended directly to the CDN base URL. This is set before the update
        // and the send so that both use the remote address.
        row.fullImgURL = AWSImageHelper.getCdnBaseUrl((Context) activity) + imageName;
        activity.getChatViewStateManager().updateMessage(row);
        MessageSender.sendStandardMessage(activity, row);
    }


    @Override
    public void onAllImagesUploadCompleted() {
    }
}
