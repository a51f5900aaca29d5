/*
 * Static helpers that load, decode, resize, reshape, save and locate bitmaps for the app. The
 * decoding helpers read only the image bounds first, then pick a power-of-two sample size so the
 * decoded bitmap stays within about 640,000 pixels. Saving and path lookup choose between a
 * subfolder of the shared Pictures directory and the app's private files folder through
 * getImagesFolder. While gallery storage is off, each save into an existing private folder can
 * delete its oldest .jpg to respect a resource-defined limit. The application Context and a bold
 * typeface are shared static state set by init, which must run before any method that reads
 * appContext or draws placeholder text. Most failures are printed or logged and turned into a null
 * result or a silent no-op instead of being thrown.
 */
package com.talletra.ai._legacy.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talletra.ai.R;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

public class ImageUtils {

    /**
     * Set by init and read by loadFromUri, getFullImagePathForFilename,
     * getFullPrivateImagePathForFilename, isImageStoredLocally, loadDataFromUri and
     * generateImageFilename, which throw a NullPointerException if init has not run.
     */
    public static Context appContext;

    public static final String TAG = "ImageUtils";

    public static final int BEST_JPEG_QUALITY = 100;
    public static final int OPTIMAL_JPEG_QUALITY = 80;
    /**
     * Pixel budget used by calculatePreferableScaleValue: 640,000 pixels, the count of an 800×800
     * image.
     */
    public static final int OPTIMAL_IMAGE_PIXELS_COUNT = 800 * 800;
    public static final int OPTIMAL_AVATAR_SIZE = 800;
    /**
     * Long-side limit for chat thumbnails; the GIF, low-quality preview and low video thumbnail
     * variants divide it by 3, 4 and 8, giving 200, 150 and 75 pixels.
     */
    public static final int OPTIMAL_QUALITY_SIZE = 600;

    public static final int SMILEYS_COUNT = 16;

    private static HashMap<Integer, Bitmap> smileys = new HashMap<>();
    /**
     * Loaded once by init and used by makeSquarePlaceholder; while it is null, placeholder text is
     * drawn in the default typeface.
     */
    private static Typeface dmSansFont;

    /**
     * Replaces the stored context on every call, but loads the typeface only when it is still
     * null, so later calls keep the first font.
     */
    public static void init(Context context)
    {
        appContext = context;

        if(dmSansFont == null)
        {
            dmSansFont = ResourcesCompat.getFont(appContext, R.font.dmsans_bold);
        }
    }

    /**
     * Decodes at full native size with no sampling, so large photos can use a lot of memory. A
     * SecurityException, thrown when the app has no access to the URI, is also sent to analytics;
     * any other failure is only printed; both return null.
     */
    public static Bitmap loadFromUri(Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        try {
            // The try-with-resources block closes the stream even when decoding throws; data that
            // cannot be decoded makes decodeStream return null.
            try (InputStream stream = appContext.getContentResolver().openInputStream(imageUri)) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (SecurityException e) {
            AnalyticsUtils.trackError(e);
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Points to a subfolder of the shared Pictures directory named by a string resource; the
     * folder is not created here.
     */
    private static File calculatePublicImageLocation(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.constants_user_images_folder));
    }

    public static File getPrivateImagesFolder(Context context) {
        return context.getFilesDir();
    }

    /**
     * Lookup order: the public folder if it already holds imageName, then the private folder if it
     * holds it, then the public folder if the gallery preference allows it, and otherwise the
     * private folder.
     */
    public static File getImagesFolder(Context context, String imageName){
        File publicFolder = ImageUtils.calculatePublicImageLocation(context);
        File publicFile = new File(publicFolder.getAbsolutePath(), imageName);

        // An existing copy takes priority, so a file saved before the gallery preference changed
        // is still found in the folder it was written to.
        if(publicFile.exists()) {
            return publicFolder;
        }

        File privateFolder = ImageUtils.getPrivateImagesFolder(context);
        File privateFile = new File(privateFolder.getAbsolutePath(), imageName);

        if(privateFile.exists()) {
            return privateFolder;
        }

        if(PreferenceUtils.canStoreImagesInGallery(context)) {
            return publicFolder;
        }

        return privateFolder;
    }

    /**
     * Joins the folder path and the name by plain string concatenation, so a name that is not a
     * URL must already start with the path separator, as isImageStoredLocally ensures. Only URL
     * input has the separator added here.
     */
    public static String getFullImagePathForFilename(String imageUrl) {
        String imageFileNameWithExt = imageUrl;

        // For a URL, only the text after the last slash is kept, and every character other than
        // letters, digits, dots and hyphens becomes an underscore. For example, a last segment of
        // "photo 1.png" becomes "/photo_1.png".
        if (imageFileNameWithExt.contains("http://") || imageFileNameWithExt.contains("https://")) {
            imageFileNameWithExt = imageFileNameWithExt.substring(imageFileNameWithExt.lastIndexOf('/') + 1);
            imageFileNameWithExt = File.separator + imageFileNameWithExt.replaceAll("[^a-zA-Z0-9.-]", "_");
        }

        // A name not ending in .jpg or .png, in any letter case, gets .jpg appended, so "/pic"
        // becomes "/pic.jpg" while "/pic.PNG" is kept.
        if (!imageFileNameWithExt.toLowerCase(Locale.US).endsWith(".jpg") && !imageFileNameWithExt.toLowerCase(Locale.US).endsWith(".png")) {
            imageFileNameWithExt += ".jpg";
        }

        // The folder is chosen using the final name, so the returned path points to an existing
        // copy in whichever folder already holds one.
        File targetFolder = ImageUtils.getImagesFolder(appContext, imageFileNameWithExt);
        return targetFolder.getAbsolutePath() + imageFileNameWithExt;
    }



    /**
     * Unlike getFullImagePathForFilename, the last URL segment keeps its leading slash and its
     * characters unchanged, only .jpg counts as an extension, and the folder is always the private
     * one. For example, "/x.png" becomes "/x.png.jpg", and null gives an empty string.
     */
    public static String getFullPrivateImagePathForFilename(String imageUrl) {
        if(imageUrl == null) {
            return "";
        }
        if (imageUrl.contains("http://")) {
            imageUrl = imageUrl.substring(imageUrl.lastIndexOf('/'));
        }

        if (imageUrl.contains("https://")) {
            imageUrl = imageUrl.substring(imageUrl.lastIndexOf('/'));
        }

        if (!imageUrl.toLowerCase(Locale.US).endsWith(".jpg"))
            imageUrl += ".jpg";

        File targetFolder = ImageUtils.getPrivateImagesFolder(appContext);
        return targetFolder.getAbsolutePath() + imageUrl;
    }

    public static boolean isImageStoredLocally(String filename){
        if (filename == null) {
            return false;
        }

        // The substring keeps the last slash, which getFullImagePathForFilename needs to join the
        // name to the folder path.
        filename = getFullImagePathForFilename(filename.substring(filename.lastIndexOf('/')));
        // The path is percent-decoded before the existence check, so "/a%20b.jpg" is looked up as
        // "a b.jpg".
        File file = new File(Uri.decode(filename));
        return file.exists();
    }

    /**
     * Saves at quality 80 into the folder that getImagesFolder picks for filename.
     */
    public static void saveImage(Context context, Bitmap image, String filename) {
        saveImage(context, image, filename, OPTIMAL_JPEG_QUALITY);
    }

    public static void saveImage(Context context, byte[] bytes, String filename) {
        saveImage(context, bytes, ImageUtils.getImagesFolder(context, filename), filename);
    }

    public static void saveImage(Context context, Bitmap image, String filename, int quality) {
        saveImage(context, image, ImageUtils.getImagesFolder(context, filename), filename, quality);
    }

    /**
     * The JPEG is written to filename itself, so callers pass a full path; folder only decides
     * whether a directory is created and whether old files are pruned.
     */
    private static void saveImage(Context context, Bitmap image, File folder, String filename, int quality) {

        // A missing folder is created and not pruned, since it holds no files yet. An existing
        // folder is pruned only while gallery storage is off and the folder is the private files
        // folder.
        if (!folder.exists()) {
            folder.mkdirs();
        }else {
            if(!PreferenceUtils.canStoreImagesInGallery(context)) {
                if (folder.equals(ImageUtils.getPrivateImagesFolder(context))) {
                    int maxImageCount = context.getResources().getInteger(R.integer.constants_max_private_images);
                    String[] files = folder.list(imageFilter);
                    // With a limit of N, a folder holding N or more .jpg files loses its single
                    // oldest one before this write, so each save removes at most one file.
                    if(files.length >= maxImageCount) {
                        deleteOldestFileInDirectory(folder);
                    }
                }
            }
        }

        FileOutputStream fos = null;

        try {
            // The Sentry factory wraps the stream so the file write is recorded by Sentry.
            fos = SentryFileOutputStream.Factory.create(new FileOutputStream(filename), filename);

            // JPEG has no alpha channel, so transparent pixels do not survive this encoding.
            image.compress(Bitmap.CompressFormat.JPEG, quality, fos);

        } catch (Exception e) {
            e.printStackTrace();
            SentryLogcatAdapter.e("SaveImageTask", "Error while saving the image to disk. " + e.getMessage());

        } finally {
            // Close failures are ignored so they cannot hide the outcome of the write itself.
            try {

                if (fos != null)
                    fos.close();

            } catch (Exception e1) {

            }
        }
    }

    /**
     * Unlike the Bitmap variant, this one resolves filename inside folder and writes the bytes
     * unchanged, with no re-encoding. The same create-or-prune step runs first.
     */
    private static void saveImage(Context context, byte[] bytes, File folder, String filename) {
        if (!folder.exists()) {
            folder.mkdirs();
        }else {
            if(!PreferenceUtils.canStoreImagesInGallery(context)) {
                if (folder.equals(ImageUtils.getPrivateImagesFolder(context))) {
                    int maxImageCount = context.getResources().getInteger(R.integer.constants_max_private_images);
                    String[] files = folder.list(imageFilter);
                    if(files.length >= maxImageCount) {
                        deleteOldestFileInDirectory(folder);
                    }
                }
            }
        }
        FileOutputStream fos = null;
        try {
            // Because filename is resolved under folder here, callers pass a bare name rather than
            // the full path the Bitmap variant expects.
            File filepath = new File(folder, filename);
            fos = SentryFileOutputStream.Factory.create(new FileOutputStream(filepath), filepath);

            fos.write(bytes);
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            SentryLogcatAdapter.e("SaveImageTask", "Error while saving the image to disk. " + e.getMessage());

        } finally {
            try {

                if (fos != null)
                    fos.close();

            } catch (Exception e1) {

            }
        }
    }

    /**
     * Broadcasts a media-scanner request for the file so gallery apps can index it.
     */
    public static void addMediaToGallery(Context context, File uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(uri));
        context.sendBroadcast(mediaScanIntent);
    }

    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 80 matches the quality used when saving to disk; any alpha channel is lost in
        // the JPEG encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, OPTIMAL_JPEG_QUALITY, baos);
        return baos.toByteArray();
    }

    public static byte[] compressBitmapLowQuality(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 35 gives up detail for a smaller byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 35, baos);
        return baos.toByteArray();
    }
    public static byte[] compressBitmapWithAlpha(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 50 has no effect, and transparency is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        return baos.toByteArray();
    }

    /**
     * Whether Fresco already holds the image at url, decoded in memory or fetched to its disk cache.
     */
    public static boolean alreadyCahcedInFresco(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        // isInDiskCacheSync checks the disk cache synchronously, so this call can block on I/O.
        return Fresco.getImagePipeline().isInBitmapMemoryCache(uri) || Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }

    public static String sanitizeUri(String mUri){
        String sanitized = mUri;
        if(mUri != null) {
            try {
                // Keep literal plus signs from being decoded into spaces.
                if(sanitized.contains("+"))
                    sanitized  = sanitized.replaceAll("\\+", "%2B");

                // A malformed escape, such as a trailing lone "%", makes decode throw; the catch
                // then returns the input unchanged.
                sanitized = URLDecoder.decode(sanitized, "UTF-8");
            } catch (Exception ex) {
                sanitized = mUri;
            }
        }
        return sanitized;
    }

    /**
     * Decodes in two passes. With inJustDecodeBounds set, the first pass fills only outWidth and
     * outHeight and allocates no pixels. The second pass decodes using the power-of-two sample
     * size from calculatePreferableScaleValue.
     */
    public static Bitmap decodeByteArrayToChatSize(byte[] image) {
        if (image == null) {
            return null;
        }
        BitmapFactory.Options bitmapOoptions = new BitmapFactory.Options();
        bitmapOoptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bitmapOoptions);
        int scaleSize = calculatePreferableScaleValue(bitmapOoptions);
        BitmapFactory.Options bitmapOoptions2 = new BitmapFactory.Options();
        bitmapOoptions2.inSampleSize = scaleSize;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, bitmapOoptions2);
        } catch (Throwable e) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * Uses the same two-pass decode as decodeByteArrayToChatSize. File URIs are read straight from
     * disk; any other scheme goes through the content resolver, whose FileNotFoundException
     * reaches the caller.
     */
    public static Bitmap decodeUriToChatSize(Context context, Uri mUri) throws FileNotFoundException {
        if (mUri == null) {
            return null;
        }
        String imagePath = mUri.toString();
        BitmapFactory.Options bitmapOoptions = new BitmapFactory.Options();
        bitmapOoptions.inJustDecodeBounds = true;
        InputStream inputStream = null;
        if (imagePath.startsWith("file://")) {
            BitmapFactory.decodeFile(imagePath.substring(7), bitmapOoptions);
        } else {
            inputStream = context.getContentResolver().openInputStream(mUri);
            BitmapFactory.decodeStream(inputStream, null, bitmapOoptions);
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        new StringBuilder().append("### PREV width: ").append(bitmapOoptions.outWidth).append(" height: ").append(bitmapOoptions.outHeight);

        int scaleSize = calculatePreferableScaleValue(bitmapOoptions);

        BitmapFactory.Options bitmapOoptions2 = new BitmapFactory.Options();
        bitmapOoptions2.inSampleSize = scaleSize;

        Bitmap bitmap = null;
        try {
            if (imagePath.startsWith("file://")) {
                bitmap = BitmapFactory.decodeFile(imagePath.substring(7), bitmapOoptions2);
            } else {
                // The bounds pass consumed the first stream, so a fresh stream is opened for the
                // real decode.
                inputStream = context.getContentResolver().openInputStream(mUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOoptions2);
            }
            if (bitmap != null) {
                new StringBuilder().append("### NEW width: ").append(bitmap.getWidth()).append(" height: ").append(bitmap.getHeight());
            }
        } catch (Throwable e) {
            System.gc();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Runs the same two-pass decode on a local file. A FileNotFoundException from opening either
     * stream reaches the caller.
     */
    public static Bitmap decodeFileToChatSize(File file) throws FileNotFoundException {
        BitmapFactory.Options bitmapOoptions = new BitmapFactory.Options();
        bitmapOoptions.inJustDecodeBounds = true;
        FileInputStream inputStream = SentryFileInputStream.Factory.create(new FileInputStream(file), file);

        BitmapFactory.decodeStream(inputStream, null, bitmapOoptions);
        try {
            inputStream.close();
        } catch (Exception e) {
        }

        int scaleSize = calculatePreferableScaleValue(bitmapOoptions);

        BitmapFactory.Options bitmapOoptions2 = new BitmapFactory.Options();
        bitmapOoptions2.inSampleSize = scaleSize;
        // The bounds pass read this stream to its end, so it is opened again for the sampled
        // decode.
        inputStream = SentryFileInputStream.Factory.create(new FileInputStream(file), file);

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOoptions2);
        } catch (Throwable e) {
            System.gc();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Reads the whole resource into memory. Returns null when the resolver gives no stream or any
     * step fails, and closes both streams in every case.
     */
    public static byte[] loadDataFromUri(Uri mUri) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = appContext.getContentResolver().openInputStream(mUri);
            if (inputStream == null) {
                return null;
            }
            inputStream = new BufferedInputStream(inputStream);
            outputStream = new ByteArrayOutputStream();
            copyStream(inputStream, outputStream);

            return outputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Copies until end of stream in 1 KB chunks and closes neither stream; a null stream on either
     * side makes it a no-op.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (inputStream == null || outputStream == null) {
            return;
        }
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
    }

    /**
     * Doubles the sample size until the subsampled pixel count fits in 640,000. For example, a
     * 3000×2000 image gives 6,000,000 at 1, 1,500,000 at 2 and 375,000 at 4, so 4 is returned.
     * Zero dimensions give a product of 0 and return 1.
     */
    private static int calculatePreferableScaleValue(BitmapFactory.Options options) {
        int scaleValue = 1;
        while ((options.outWidth / scaleValue) * (options.outHeight / scaleValue) > OPTIMAL_IMAGE_PIXELS_COUNT) {
            scaleValue *= 2;
        }
        return scaleValue;
    }

    public static Bitmap rescaleBitmapTo(final Bitmap original, final int maxSize) {
        if (original == null) {
            return null;
        }
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        // The scale factor is the longer side divided by maxSize. For example, 1200×900 with
        // maxSize 600 gives 2.0, producing 600×450; fractional results are truncated by the int
        // casts.
        float scale = (float) (originalWidth > originalHeight ? originalWidth : originalHeight) / (float) maxSize;
        // When the longer side is already at most maxSize, the same instance is returned, not a
        // copy.
        if (scale <= 1.0f) {
            return original;
        }
        return ImageUtils.resizeBitmap(original, (int) (originalWidth / scale), (int) (originalHeight / scale));
    }

    public static Bitmap rescaleBitmapToChatThumbnail(final Bitmap original) {
        return rescaleBitmapTo(original, OPTIMAL_QUALITY_SIZE);
    }

    public static Bitmap rescaleBitmapToLowVideoThumbnail(final Bitmap original) {
        return rescaleBitmapTo(original, OPTIMAL_QUALITY_SIZE/8);
    }

    public static Bitmap rescaleBitmapToGifThumbnail(final Bitmap original) {
        return rescaleBitmapTo(original, OPTIMAL_QUALITY_SIZE/3);
    }

    public static Bitmap rescaleBitmapToLowQualityPreview(final Bitmap original) {
        return rescaleBitmapTo(original, OPTIMAL_QUALITY_SIZE/4);
    }

    public static Bitmap rescaleBitmapToUploadSize(final Bitmap original) {
        return rescaleBitmapTo(original, 1000);
    }

    /**
     * If either side exceeds the system's large notification icon size, the bitmap is scaled to
     * exactly that width and height, which can change its aspect ratio; otherwise the original
     * instance is returned.
     */
    public static Bitmap resizeNotificationIconIfNeeded(final Context context, final Bitmap originalBitmap) {
        Bitmap resized = null;
        if (originalBitmap == null) {
            return null;
        } else {
            int isWidth = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
            int isHeight = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
            if ((originalBitmap.getWidth() > isWidth) || (originalBitmap.getHeight() > isHeight)) {
                resized = Bitmap.createScaledBitmap(originalBitmap, isWidth, isHeight, false);
            }
            else {
                resized = originalBitmap;
            }
            return resized;
        }
    }

    /**
     * Scales by new size divided by old size along each axis through a matrix, with filtering off.
     * Any Throwable, including OutOfMemoryError, makes the method return null.
     */
    public static Bitmap resizeBitmap(final Bitmap bitmap, final int new_width, final int new_height) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float)new_width/width);
        float scaleHeight = ((float)new_height/height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = null;
        try {
             resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        } catch (Throwable e) {
            System.gc();
        }

        return resizedBitmap;
    }

    /**
     * PNG keeps every pixel and alpha exactly. Base64.DEFAULT inserts line breaks, which the
     * matching decode in stringToBitmap accepts.
     */
    public static String bitmapToString(Bitmap source) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imgBytes = baos.toByteArray();
        return Base64.encodeToString(imgBytes, Base64.DEFAULT);
    }

    /**
     * Malformed Base64 makes decode throw, and the method returns null; valid Base64 that is not
     * an image gives null from decodeByteArray.
     */
    public static Bitmap stringToBitmap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }
        catch(Exception e) {
            return null;
        }
    }


    /**
     * Deletes only direct children and ignores failed deletions. A subfolder is removed only if it
     * is empty, since File.delete cannot remove a non-empty directory and nothing here recurses.
     */
    public static void deleteAllFilesInDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0){
            return;
        }

        for (File child : files) {
            child.delete();
        }
    }

    /**
     * Matches names ending in lowercase ".jpg" only, so ".JPG", ".jpeg" and ".png" files are
     * neither counted toward the private-folder limit nor pruned.
     */
    private static FilenameFilter imageFilter =
            (File dir, String filename) -> isJpegFile(dir, filename);

    /** Deletes the oldest .jpg file in the folder */
    private static void deleteOldestFileInDirectory(File dir) {
        // Picks the oldest file by last-modified time. On a tie, the earliest listed file stays
        // selected, because only a strictly smaller time replaces it.
        File[] files = dir.listFiles(imageFilter);
        if (files == null || files.length == 0){
            return;
        }

        File oldest = files[0];
        for (File child : files) {
            if(child.lastModified() < oldest.lastModified()){
                oldest = child;
            }
        }
        oldest.delete();
    }

    private static boolean isJpegFile(File dir, String filename) {
        return filename.endsWith(".jpg");
    }

    public static File createImageFile(Context applicationContext) throws IOException {
        return createImageFile(applicationContext, null);
    }

    public static File createImageFile(Context applicationContext, String imageName) throws IOException {
        return createImageFile(applicationContext, imageName, ".jpg");
    }

    public static File createVideoFile(Context applicationContext, String videoFileName) throws IOException {
        return createImageFile(applicationContext, videoFileName, ".mp4");
    }

    /**
     * File.createTempFile inserts a random number between prefix and suffix, so repeated calls
     * with the same name create different files. It requires a prefix of at least three
     * characters.
     */
    public static File createImageFile(Context applicationContext, String imageName, String imageExtension) throws IOException {
        if (imageName == null) {
            imageName = ImageUtils.generateImageFilename();
        }

        // The folder lookup uses the bare name, without the random part or extension that
        // createTempFile adds.
        File dir = ImageUtils.getImagesFolder(applicationContext, imageName);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return File.createTempFile(imageName,  /* prefix */
                imageExtension,  /* suffix */
                dir            /* directory */
        );
    }

    public static String generateImageFilename() {
        // Combines the app name with the current time in milliseconds, so two calls in the same
        // millisecond return the same string.
        return appContext.getString(R.string.app_name) + "_" + System.currentTimeMillis();
    }

    /**
     * Maps the EXIF orientation to the degrees the image must be turned clockwise to appear
     * upright. Flipped or transposed orientations, a missing tag, and a read error all give 0.
     */
    public static int getImageRotation(File photoFile) {

        int rotation = 0;
        try
        {
            android.media.ExifInterface exif = new android.media.ExifInterface(
                    photoFile.getAbsolutePath());
            int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (rotate) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }

        catch (IOException e)
        {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Rewrites the file in place with the rotated bitmap. The file is first down-sampled by
     * decodeFileToChatSize, so the saved result also shrinks to about 640,000 pixels and is
     * re-encoded at quality 80. Any failure is printed and swallowed.
     */
    public static void fixRotation(File file, int rotation) {
        Bitmap bm = null;
        FileOutputStream fos = null;
        try {
            bm = decodeFileToChatSize(file);
            Matrix m = new Matrix();
            m.postRotate(rotation);
            // A rotation of 90 or 270 swaps width and height in the result; filtering smooths the
            // resampling.
            Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

            // Opening the output truncates the file, so it is opened only after the rotated bitmap
            // has been built from the old contents.
            fos = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);

            bmp.compress(Bitmap.CompressFormat.JPEG, OPTIMAL_JPEG_QUALITY, fos);


        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null){
                    fos.close();
                }
            } catch (Exception e1) {
            }
        }
    }


    /**
     * Fills a fullWidth square with bgColor. Unless text is empty or exactly "+", it also centers
     * the text at 40% of the width in the init font; for example, a width of 200 gives a text size
     * of 80.
     */
    public static Bitmap makeSquarePlaceholder(final int fullWidth, final int bgColor, final int fontColor, final String text) {
        Bitmap bitmap = Bitmap.createBitmap(fullWidth, fullWidth, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        canvas.drawRect(0,0,fullWidth,fullWidth, paint);
        if(!TextUtils.isEmpty(text) && !text.equals("+")){
            final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(dmSansFont);
            textPaint.setTextAlign(Paint.Align.CENTER);
            final int textSize = (int) (fullWidth * 0.4);
            textPaint.setTextSize(textSize);
            textPaint.setColor(fontColor);
            // Ascent is negative and descent positive, so subtracting their average from the
            // vertical middle moves the baseline until the glyphs are centered vertically.
            int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
            canvas.drawText(text, canvas.getWidth()/2, yPos, textPaint);
        }
        return bitmap;
    }

    /**
     * Builds a plain color square with no text and no anti-aliasing.
     */
    public static Bitmap createPlaceholderAvatar(final int fullWidth, final int bgColor) {
        Bitmap bitmap = Bitmap.createBitmap(fullWidth, fullWidth, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setColor(bgColor);
        canvas.drawRect(0,0,fullWidth,fullWidth, paint);
        return bitmap;
    }



    public static Bitmap downloadImageWithoutSaving(Context context, String url) {
        return downloadImage(context, url, false);
    }

    public static Bitmap downloadImage(Context context, String  url){
        return downloadImage(context, url, true);
    }


    /**
     * Blocks on the network, so it must not run on the main thread. Fetch or decode failures are
     * logged and give null. When saveCopy is set and decoding succeeds, a quality-80 copy is
     * written to the path from getFullImagePathForFilename.
     */
    private static Bitmap downloadImage(Context context, String url, boolean saveCopy) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            SentryLogcatAdapter.e(TAG, "Error getting the image from server : " + e.getMessage());
        }

        if(bm != null && saveCopy) {
            saveImage(context, bm, getFullImagePathForFilename(url));
        }

        return  bm;
    }

    public static void saveImageInPrivateFolder(Context context, Bitmap image, String filename){
        // The Bitmap save writes to filename as a path, so callers pass a full path inside the
        // private folder; pruning applies as for other saves.
        saveImage(context, image, getPrivateImagesFolder(context), filename, OPTIMAL_JPEG_QUALITY);
    }

    public static void saveImageInPrivateFolder(Context context, byte[] bArr, String filename){
        saveImage(context, bArr, getPrivateImagesFolder(context), filename);
    }

    /**
     * Center-crops to a square of the shorter side. For example, 400×300 starts at x = 200 − 150 =
     * 50 and yields 300×300.
     */
    public static Bitmap makeSquareImage(final Bitmap image){
        if (image.getWidth() >= image.getHeight()){

            return Bitmap.createBitmap(
                    image,
                    image.getWidth()/2 - image.getHeight()/2,
                    0,
                    image.getHeight(),
                    image.getHeight()
            );

        }else{

            return Bitmap.createBitmap(
                    image,
                    0,
                    image.getHeight()/2 - image.getWidth()/2,
                    image.getWidth(),
                    image.getWidth()
            );
        }
    }

    /**
     * Produces a square of the shorter side with a circular mask. The source is drawn at its own
     * size from the origin, so the circle keeps the source's top-left square, not its center.
     */
    public static Bitmap getCircularBitmap(final Bitmap bitmap) {
       if(bitmap == null) return null;
        final Bitmap output;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float r;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // Integer division means a width of 101 gives r = 50, so the last row and column fall
            // outside the circle.
            r = bitmap.getHeight() / 2;
        } else {
            r = bitmap.getWidth() / 2;
        }
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawCircle(r, r, r, paint);
        // SRC_IN keeps source pixels only where the circle has already set alpha, so the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Deletes the file in AndroidUtil.getCacheDir named by the last URL segment. The kept leading
     * slash is harmless, because File(parent, child) resolves the child under the parent.
     */
    public static void removeImageCacheIfExist(Context context, String url){
        if(url == null) return;

        if (url.contains("http://")) {
            url =  url.substring(url.lastIndexOf('/'));
        }

        if (url.contains("https://")) {
            url = url.substring(url.lastIndexOf('/'));
        }

        File cachedImage = new File(AndroidUtil.getCacheDir(context), url);
        if(cachedImage.exists()){
            cachedImage.delete();
        }
    }


    public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff000000;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // CLAMP makes the shader paint the source at its own coordinates, so the rounded rectangle
        // shows the bitmap unscaled, with transparent corners of radius pixels.
        BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setColor(color);
        paint.setShader(shader);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        return output;
    }

    public static Bitmap transparentBitmap(Bitmap source, int value) {

        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);

        Paint paint = new Paint();
        canvas.drawARGB(0, 0, 0, 0);//value is in between 0-255
        // The paint alpha multiplies the source's own alpha, so a pixel already at half opacity
        // drawn with 128 ends near a quarter.
        paint.setAlpha(value);
        canvas.drawBitmap(source, 0f, 0f, paint);
        return dest;
    }

    /**
     * Returns the same instance it was given; with RenderScript the result is copied back into it.
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25, and setRadius throws outside that
     * range, which sends the call to FastBlur.blur with the radius truncated to an int.
     */
    public static Bitmap blurBitmap(Bitmap originalBitmap, float radius, Context context)
    {
        Bitmap bitmap;
        try
        {
            RenderScript rs = RenderScript.create(context);
            //blurs originalBitmap in place with the given radius
            final Allocation input = Allocation.createFromBitmap(rs, originalBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            final Type type = input.getType();
            final Allocation output = Allocation.createTyped(rs, type);
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(originalBitmap);

            // Destroys the allocations, script, type and context to release their native
            // RenderScript resources once the result is copied out.
            input.destroy();
            output.destroy();
            script.destroy();
            type.destroy();
            rs.destroy();

            bitmap = originalBitmap;
        } catch (Exception ex){
            bitmap = FastBlur.blur(originalBitmap, (int)radius, originalBitmap.isMutable());
        }

        return bitmap;
    }


    public static String getScreenshotsPath() {
        // Only builds the path string; it neither checks for nor creates the folder.
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots";
        return path;
    }
}
