package com.talletra.ai._legacy;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.utils.S3TokenInfo;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;

import org.jivesoftware.smack.packet.Packet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Media on S3 and the CDN in front of it. An upload asks the XMPP server ("proximity:uploads") for
 * short-lived credentials for one item key, then puts the file into the bucket named after the CDN
 * host (img_cdn_base_url) through the S3 endpoint s3_endpoint_url; the CDN then serves it as
 * img_cdn_base_url + key. Keys are "<my public token>/<name>", the layout the media screens read.
 * The system properties s3.url and cdn.url, where set, point the endpoint and the CDN base elsewhere
 * (the stand-in on this machine); the bucket keeps its name.
 */
public class AWSImageHelper {
    private static final long UPLOAD_TOKEN_TIMEOUT_SECONDS = 30;

    private final Context context;

    public AWSImageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static String getUploadKey(String fileName) {
        return MyInfo.getMyPublicTokenWithoutServerInfo() + "/" + fileName;
    }

    /**
     * Blocks until the server answers (call it off the main thread). Null on an error answer, a
     * timeout or incomplete credentials.
     */
    public static S3TokenInfo requestUploadToken(BaseProximityInterface bpi, String key) {
        final CountDownLatch answered = new CountDownLatch(1);
        final S3TokenInfo[] token = new S3TokenInfo[1];
        bpi.addXMPPAction(new XMPPActions.GetMediaUploadDataAction(key, new IQPacketCallback() {
            @Override
            public void onReceiveResultResponse(Packet response) {
                token[0] = ParseHelper.getS3TokenInfo(response);
                answered.countDown();
            }

            @Override
            public void onReceiveErrorResponse(Packet response) {
                answered.countDown();
            }
        }));
        try {
            answered.await(UPLOAD_TOKEN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return token[0] != null && token[0].isValidTokenInfo() ? token[0] : null;
    }

    public static AmazonS3Client createS3Client(Context context, S3TokenInfo token) {
        AmazonS3Client s3 = new AmazonS3Client(new BasicSessionCredentials(token.getAwsAccessKey(),
                token.getAwsSecretKey(), token.getSessionToken()), Region.getRegion(Regions.US_EAST_1));
        s3.setEndpoint(System.getProperty("s3.url", context.getString(R.string.s3_endpoint_url)));
        // Bucket in the path, so any endpoint host works.
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return s3;
    }

    /** Where uploaded keys are served: img_cdn_base_url, or the cdn.url setting. */
    public static String getCdnBaseUrl(Context context) {
        return System.getProperty("cdn.url", context.getString(R.string.img_cdn_base_url));
    }

    public static String getBucket(Context context) {
        return Uri.parse(context.getString(R.string.img_cdn_base_url)).getHost();
    }

    /**
     * Downloads the image at url (a full URL, or a key on the CDN) into a new cache file, trying up
     * to attempts times. Null if every attempt fails.
     */
    public File prepareAsFile(String url, int attempts) {
        String fullUrl = url.contains("://") ? url : getCdnBaseUrl(context) + url;
        for (int attempt = 0; attempt < attempts; attempt++) {
            File file = new File(context.getCacheDir(), "aws_image_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = new URL(fullUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                ImageUtils.copyStream(in, out);
                if (file.length() > 0) return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
            file.delete();
        }
        return null;
    }
}
