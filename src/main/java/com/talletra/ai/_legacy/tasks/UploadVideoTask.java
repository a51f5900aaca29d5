package com.talletra.ai._legacy.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai._legacy.utils.S3TokenInfo;

import java.io.File;

/**
 * Uploads a chat video to S3 as "<my public token>/<xmppid>.mp4" with the SDK's TransferUtility,
 * which reports progress and the end state to the transfer listener. Failing to get upload
 * credentials is reported to the listener's onError.
 */
public class UploadVideoTask extends AsyncTask<Void, Void, Exception> {
    private final BaseProximityInterface bpi;
    private final String xmppid;
    private final String videoPath;
    private TransferListener transferListener;
    private TransferUtility transferUtility;
    private TransferObserver observer;

    public UploadVideoTask(BaseProximityInterface bpi, String xmppid, String videoPath) {
        this.bpi = bpi;
        this.xmppid = xmppid;
        this.videoPath = videoPath;
    }

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        Context context = (Context) bpi;
        S3TokenInfo token = AWSImageHelper.requestUploadToken(bpi, AWSImageHelper.getUploadKey(xmppid + ".mp4"));
        if (token == null) return new IllegalStateException("No upload credentials for " + xmppid);
        synchronized (this) {
            if (isCancelled()) return null;
            transferUtility = TransferUtility.builder().context(context.getApplicationContext())
                    .s3Client(AWSImageHelper.createS3Client(context, token)).build();
            observer = transferUtility.upload(AWSImageHelper.getBucket(context), token.getItemKey(), new File(videoPath));
            observer.setTransferListener(transferListener);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        if (error != null && transferListener != null) transferListener.onError(-1, error);
    }

    /** Stops the upload, whether it is still waiting for credentials or already sending. */
    public synchronized void stop() {
        cancel(true);
        if (transferUtility != null && observer != null) transferUtility.cancel(observer.getId());
    }
}
