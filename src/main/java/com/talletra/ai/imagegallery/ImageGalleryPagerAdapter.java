/*
 * Presents a list of image and video paths as a ViewPager gallery that wraps around endlessly. For
 * each page, instantiateItem inflates a layout, collects its views into ViewComponents and calls
 * loadImage, which picks a loader by galleryType; every loader ends in loadImageWithCoil, which
 * hands the URL to GalleryImageLoader. The current position and URI are shared state, set by
 * setCurrentPosition and by the shown callback. Profile paths that failed once are recorded in
 * resolvedUrls and retried against the plain CDN base. The click listeners are read when a page is
 * built, so they must be set before pages are instantiated.
 */
package com.talletra.ai.imagegallery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.LockableViewPager;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.VideoUtil;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai.imagegallery.zoomable.DefaultZoomableController;
import com.talletra.ai.imagegallery.zoomable.DoubleTapGestureListener;
import com.talletra.ai.imagegallery.zoomable.OnZoomStateChangedListener;
import com.talletra.ai.imagegallery.zoomable.ZoomableImageView;
import com.talletra.ai.utils.images.GalleryImageLoader;
import com.talletra.ai.utils.unleash.FeatureFlags;
import com.talletra.ai.utils.unleash.variant.AndroidVideoCreationVariant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Adapter class for displaying images in the image gallery.
 */
public class ImageGalleryPagerAdapter extends PagerAdapter {


    /**
     * Maps currentPosition through getImagePathAt, so a video entry yields the image path
     * VideoUtil derives from it rather than the stored entry.
     */
    public String getCurrentImagePath() {
        return getImagePathAt(currentPosition);
    }

    /**
     * Unlike getCurrentImagePath, this returns the stored entry unchanged, so for a video it is
     * the video path itself.
     */
    public String getCurrentFormattedImagePath() {
        return imagePaths.get(getActualPosition(currentPosition));
    }

    /**
     * The four galleryType values matched in loadImage and in the failure callback; any other
     * value loads no image.
     */
    private static final String GALLERY_TYPE_PROFILE_PHOTOS = "gallery_type_profile_photos";
    private static final String GALLERY_TYPE_PROFILE_AVATAR = "gallery_type_profile_avatar";
    private static final String GALLERY_TYPE_SEARCH_SINGLE_PHOTO = "gallery_type_search_single_photo";
    private static final String GALLERY_TYPE_CHAT_PHOTOS = "gallery_type_chat_photos";
    /**
     * Upper zoom limit handed to each page's DefaultZoomableController.
     */
    private static final float MAX_SCALE_FACTOR = 5.0F;
    private final List<String> imagePaths;
    private final ImageGalleryPagerAdapterGestureHelper gestureHelper;
    /**
     * Profile paths whose first load failed and that are now built as CDN base plus path;
     * getMediaURL checks this set, and handleProfileImageFailure uses add() so each path is
     * retried at most once.
     */
    private final Set<String> resolvedUrls = new HashSet<>();

    private final ContactObj contact;
    private final Activity activity;
    /**
     * Must be non-null, because loadImage switches on it and a String switch on null throws
     * NullPointerException.
     */
    public String galleryType;
    private OnImageShownListener onImageShownListener;

    /**
     * Indicates the media currently shown in the gallery.
     */
    private int currentPosition = 0;
    private Uri currentUri;
    private View.OnClickListener onSensitiveClickListener;
    /**
     * Kept as passed in and queried with contains() for every page, so it must be non-null.
     */
    private final List<String> sensitiveImagePaths;
    private final List<String> faceSwapImagePaths;
    private View.OnClickListener onImageSwapClickListener;
    private View.OnClickListener onDownloadClickListener;
    /**
     * Taken from the first LockableViewPager container seen in instantiateItem; used to lock
     * paging while a page is zoomed.
     */
    private LockableViewPager viewPager;
    private View.OnClickListener onMakeVideoClickListener;

    public void setOnMakeVideoClickListener(View.OnClickListener onMakeVideoClickListener) {
        this.onMakeVideoClickListener = onMakeVideoClickListener;
    }

    /**
     * Construct a new image gallery page adapter.
     *
     * @param activity            Parent activity instance.
     * @param sensitiveImagePaths List of sensitive image keys.
     */
    public ImageGalleryPagerAdapter(final Activity activity, final List<String> imagePaths, String galleryType, ContactObj contactObj, final List<String> sensitiveImagePaths, final List<String> faceSwapImagePaths) {
        // imagePaths is copied by the validation step, so later changes to the caller's list do
        // not reach the adapter, while the sensitive and face swap lists are stored as given.
        this.activity = activity;

        // Clean and validate imagePaths
        this.imagePaths = validateAndCleanImagePaths(imagePaths);

        this.galleryType = galleryType;
        this.contact = contactObj;

        this.sensitiveImagePaths = sensitiveImagePaths;
        this.faceSwapImagePaths = faceSwapImagePaths;

        // Initialize gesture helper after lists are set
        this.gestureHelper = new ImageGalleryPagerAdapterGestureHelper(activity);
    }

    /**
     * Cleans and validates the incoming image paths list.
     * Rejects the list if it is null, contains null entries or is empty.
     */
    @NonNull
    private static List<String> validateAndCleanImagePaths(
            @Nullable final List<String> imagePaths
    ) {
        if (imagePaths == null) {
            throw new IllegalArgumentException("imagePaths cannot be null");
        }

        // Works on a copy so that removeIf never changes the caller's list.
        final var cleanPaths = new ArrayList<>(imagePaths);
        final var originalSize = cleanPaths.size();

        cleanPaths.removeIf(Objects::isNull);

        final var cleanedSize = cleanPaths.size();
        // For example, five entries of which two are null give a size of 3 against 5, and the
        // message reports 2 null entries.
        if (cleanedSize < originalSize) {
            final var nullEntries = originalSize - cleanedSize;
            throw new IllegalArgumentException(String.format(Locale.US, "imagePaths contained %d null entries", nullEntries));
        }

        // Only an input list that was empty from the start gets here, because any null entry has
        // already thrown above.
        if (cleanPaths.isEmpty()) {
            throw new IllegalArgumentException("imagePaths is empty after removing null entries");
        }

        return cleanPaths;
    }

    /**
     * True only when the user has not enabled showing all images and the exact path is listed;
     * with the preference on, no image counts as sensitive.
     */
    public boolean isSensitive(Context ctx, String path) {
        return !isShowSensitive(ctx) && sensitiveImagePaths.contains(path);
    }

    private static boolean isShowSensitive(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The key comes from a string resource and defaults to false, so sensitive images stay
        // hidden until the user opts in.
        return prefs.getBoolean(ctx.getString(R.string.constants_show_all_images), false);
    }

    /**
     * Holds the views of a single gallery page.
     */
    public static class ViewComponents {
        public final ZoomableImageView imageView;
        public final ProgressBar progressBar;
        public final TextView resolutionText;
        public final View sensitiveIcon;
        public final View sensitiveText;
        public final View faceSwapButton;
        public final View downloadButton;
        public final ConstraintLayout layout;
        public final View makeVideoButton;

        public ViewComponents(ZoomableImageView imageView,
                       ProgressBar progressBar,
                       TextView resolutionText,
                       View sensitiveIcon,
                       View sensitiveText,
                       View faceSwapButton,
                       View downloadButton,
                       View makeVideoButton) {
            // Requires the image view's direct parent to be a ConstraintLayout; otherwise this
            // cast throws ClassCastException.
            this.layout = (ConstraintLayout) imageView.getParent();
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.resolutionText = resolutionText;
            this.sensitiveIcon = sensitiveIcon;
            this.sensitiveText = sensitiveText;
            this.faceSwapButton = faceSwapButton;
            this.downloadButton = downloadButton;
            this.makeVideoButton = makeVideoButton;
        }
    }

    private int getActualPosition(int position) {

        // Folds the huge pager position into the list: with 3 paths, position 7 gives 7 % 3 = 1,
        // and a negative -4 gives -1, which abs turns into 1.
        return imagePaths.isEmpty() ? 0 : Math.abs(position % imagePaths.size());
    }

    /**
     * Gets the image path at the specified position.
     *
     * @param position The position
     * @return The image path; for a video, the video's image path
     */
    private String getImagePathAt(int position) {
        final var imagePath = imagePaths.get(getActualPosition(position));
        // Video entries are replaced by the image path VideoUtil derives, so lookups, loading and
        // sensitivity use that path.
        return VideoUtil.isVideo(imagePath)
                ? VideoUtil.getImagePath(imagePath)
                : imagePath;
    }

    /**
     * Get the media URL for the current contact.
     *
     * @param imagePath Path to the image within the contact's media directory.
     * @return Full URL to the requested image.
     */
    private String getMediaURL(final String imagePath) {
        // Absolute http(s) and file URLs are used unchanged. Everything else is built from the CDN
        // base in the order below.
        if (imagePath.startsWith("http://") || imagePath.startsWith("https://") || imagePath.startsWith("file://")) {
            // Absolute URLs are passed through untouched.
            return imagePath;
        }

        String baseUrl = AWSImageHelper.getCdnBaseUrl(activity);
        // Paths starting with "pt_", and paths that already failed once, are appended straight to
        // the CDN base with no user segment.
        if (imagePath.startsWith("pt_") || resolvedUrls.contains(imagePath)) {
            return baseUrl + imagePath;
        }

        // Otherwise the path is placed under a directory named from the contact's public token,
        // e.g. base + user + "/" + path.
        if (contact != null && contact.getPublictoken() != null) {
            return baseUrl +
                    ProximityXMPPService.getJidOrPublicTokenUsername(contact.getPublictoken()) +
                    "/" +
                    imagePath;
        }

        // Without a contact or token the bare path is returned and loaded as is.
        return imagePath;
    }

    private void handleProfileImageFailure(ViewComponents viewComponents, int position) {
        final String path = getImagePathAt(position);
        // Skips "pt_" paths, which were already built as base plus path, and paths whose add()
        // returns false because they were retried before; adding here also makes later getMediaURL
        // calls use the base-plus-path form.
        if (path.startsWith("pt_") || !resolvedUrls.add(path)) {
            return;
        }
        loadImageWithCoil(viewComponents,
                ImageUtils.sanitizeUri(AWSImageHelper.getCdnBaseUrl(activity) + getImagePathAt(position)),
                position);
    }

    @NonNull
    private ConstraintLayout inflateLayout(@NonNull ViewGroup container) {
        // attachToRoot is false because instantiateItem adds the layout to the container itself
        // after configuring it.
        return (ConstraintLayout) ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        )).inflate(
                R.layout.imageingallery,
                container,
                false
        );
    }


    /**
     * Initializes and shows or hides the sensitive image click and dialtone.
     *
     * @param imageView The ZoomableImageView.
     * @param key       The key which decides whether the image is sensitive.
     */
    private void initOnSensitiveClickHandling(
            @NonNull final ZoomableImageView imageView,
            @NonNull final String key) {
        // Both branches set the listener and dialtone explicitly, so a non-sensitive page ends
        // with no click listener and no dialtone.
        if (isSensitive(activity.getApplicationContext(), key)) {
            imageView.setOnClickListener(onSensitiveClickListener);
            imageView.setIsDialtoneEnabled(true);
        } else {
            imageView.setOnClickListener(null);
            imageView.setIsDialtoneEnabled(false);
        }
    }

    private boolean isVideoAt(int position) {
        return VideoUtil.isVideo(imagePaths.get(position));
    }

    /**
     * Chat paths are decoded and used directly as the URL, with no CDN base; the progress bar is
     * hidden before loading.
     */
    private void loadChatImage(final ViewComponents vc, final int position) {
        vc.progressBar.setVisibility(View.GONE);
        loadImageWithCoil(vc, Uri.decode(getImagePathAt(position)), position);
    }

    private void loadImage(@NonNull ViewComponents viewComponents, int position) {
        // Profile and avatar galleries share one loader; search always shows the first entry, and
        // chat loads the decoded path.
        switch (galleryType) {
            case GALLERY_TYPE_PROFILE_AVATAR:
            case GALLERY_TYPE_PROFILE_PHOTOS:
                loadProfileImage(viewComponents, position);
                break;
            case GALLERY_TYPE_SEARCH_SINGLE_PHOTO:
                loadSearchImage(viewComponents);
                break;
            case GALLERY_TYPE_CHAT_PHOTOS:
                loadChatImage(viewComponents, position);
                break;
        }
    }

    private void loadImageWithCoil(
            @NonNull ViewComponents viewComponents,
            @NonNull String url,
            int position) {

        // Sensitivity is looked up with the stored key for the position, not the URL passed in,
        // so it matches entries in sensitiveImagePaths.
        boolean isSensitive = isSensitive(activity.getApplicationContext(), getImagePathAt(position));

        // Hide the image view initially before making sensitive icon and text visible
        viewComponents.imageView.setVisibility(View.INVISIBLE);

        // Shows the sensitive icon and text only for sensitive images; otherwise they are removed
        // from layout with GONE.
        if (isSensitive) {
            viewComponents.sensitiveIcon.setVisibility(View.VISIBLE);
            viewComponents.sensitiveText.setVisibility(View.VISIBLE);
        } else {
            viewComponents.sensitiveIcon.setVisibility(View.GONE);
            viewComponents.sensitiveText.setVisibility(View.GONE);
        }

        // On success the page is reported as shown; on failure only profile galleries retry. Both
        // callbacks return null to satisfy the callback's return type.
        GalleryImageLoader.loadGalleryImage(
                activity,
                url,
                viewComponents.imageView,
                viewComponents.progressBar,
                isSensitive,
                (Drawable result) -> {
                    notifyImageShown(position);
                    return null;
                },
                () -> {
                    if (galleryType.equals(GALLERY_TYPE_PROFILE_PHOTOS) ||
                            galleryType.equals(GALLERY_TYPE_PROFILE_AVATAR)) {
                        handleProfileImageFailure(viewComponents, position);
                    }
                    return null;
                }
        );
    }

    private void loadProfileImage(ViewComponents vc, int position) {
        String path = getImagePathAt(position);
        // getImagePathAt reads from a list with no null entries, so this check only guards the
        // VideoUtil-derived path.
        if (path != null) {
            loadImageWithCoil(
                    vc,
                    getMediaURL(path),
                    position
            );
        }
    }

    private void loadSearchImage(final ViewComponents vc) {
        vc.progressBar.setVisibility(View.GONE);
        // Ignores the page position: every page shows entry 0 and reports position 0 as shown.
        loadImageWithCoil(vc, Uri.decode(imagePaths.get(0)), 0);
    }

    private void prepareImageRequest(String url) {

        if (url == null) {
            throw new IllegalArgumentException("Null URL encountered in prepareImageRequest");
        }
    }

    /**
     * Receives the actual list index, not the pager position, because loadImage is given
     * actualPosition.
     */
    public void notifyImageShown(final int position) {
        if (onImageShownListener != null) {
            onImageShownListener.onShown(position);
            // currentPosition is also stored as a list index, so the two compare in the same
            // range; currentUri is updated here only when a listener is registered.
            if (position == currentPosition) {
                setCurrentUri(getImagePathAt(position));
            }


        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Only detaches the page view; nothing else is released.
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        // A near-infinite count lets the user swipe in either direction forever, with
        // getActualPosition mapping every page to a list entry.
        return imagePaths.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    public Uri getCurrentUri() {
        return currentUri;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int actualPosition = getActualPosition(position);

        // Only the first LockableViewPager is kept, and paging starts enabled.
        if (viewPager == null && container instanceof LockableViewPager) {
            viewPager = (LockableViewPager) container;
            viewPager.setPagingEnabled(true);
        }

        // Inflate layout and create view components
        ConstraintLayout layout = inflateLayout(container);
        ViewComponents viewComponents = findViewComponents(layout);
        setupViewComponents(viewComponents);

        // Load image
        loadImage(viewComponents, actualPosition);

        // Setup layout touch listener
        layout.setOnTouchListener((v, event) -> {
            // Returning false leaves the event unconsumed, so the page's normal touch handling
            // still runs after the gesture helper sees it.
            gestureHelper.getGestureDetector().onTouchEvent(event);
            return false;
        });

        // Handle sensitive images
        initOnSensitiveClickHandling(viewComponents.imageView, getImagePathAt(actualPosition));

        // Configure face swap and download buttons
        if (faceSwapImagePaths.contains(getImagePathAt(actualPosition))) {
            viewComponents.faceSwapButton.setVisibility(View.VISIBLE);
            viewComponents.faceSwapButton.setOnClickListener(onImageSwapClickListener);
        } else {
            viewComponents.faceSwapButton.setVisibility(View.GONE);
        }

        // The download listener is set on every page; the branches below decide whether the button
        // is visible.
        viewComponents.downloadButton.setOnClickListener(onDownloadClickListener);

        // Configure make video button - only show for images, not videos
        final boolean isVideo = isVideoAt(actualPosition);
        if (isVideo) {
            // Hide both make video and download buttons for video files
            viewComponents.makeVideoButton.setVisibility(View.GONE);
            viewComponents.downloadButton.setVisibility(View.GONE);
        } else {
            // Check if video creation is enabled in the photo browser
            final AndroidVideoCreationVariant videoCreationConfig = FeatureFlags.Companion.getAndroidVideoCreation();
            // A missing feature flag variant counts as disabled, which hides the make-video
            // button.
            final boolean showMakeVideoButton = videoCreationConfig != null && videoCreationConfig.getEnableInPhotoBrowser();

            if (showMakeVideoButton) {
                viewComponents.makeVideoButton.setVisibility(View.VISIBLE);
                viewComponents.makeVideoButton.setOnClickListener(onMakeVideoClickListener);
            } else {
                viewComponents.makeVideoButton.setVisibility(View.GONE);
            }

            // Show download button for photos
            viewComponents.downloadButton.setVisibility(View.VISIBLE);
        }

        // The layout itself is the page key, which isViewFromObject matches by identity.
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Helper method for finding and organizing all view components
     */
    @NonNull
    private ViewComponents findViewComponents(@NonNull ConstraintLayout layout) {
        // Argument order must match the ViewComponents constructor, since each view is passed by
        // position.
        return new ViewComponents(
                layout.findViewById(R.id.imageGalleryImage),
                layout.findViewById(R.id.imageGalleryLoading),
                layout.findViewById(R.id.gif_resolution_text),
                layout.findViewById(R.id.sensitive_icon),
                layout.findViewById(R.id.sensitive_text),
                layout.findViewById(R.id.face_swap_button),
                layout.findViewById(R.id.download_button),
                layout.findViewById(R.id.make_video_button)
        );
    }


    /**
     * Helper method for setting up view components
     */
    private void setupViewComponents(@NonNull ViewComponents viewComponents) {

        setupProgressBar(viewComponents.progressBar);
        setupZoomableImageView(viewComponents.imageView);
    }

    /**
     * Helper method for setting up the ZoomableImageView
     */
    private void setupZoomableImageView(@NonNull ZoomableImageView imageView) {
        imageView.setTapListener(
                new DoubleTapGestureListener(imageView)
        );

        // Assumes the view's controller is a DefaultZoomableController; any other type throws
        // ClassCastException.
        DefaultZoomableController controller = (DefaultZoomableController) imageView.getZoomableController();
        controller.setMaxScaleFactor(MAX_SCALE_FACTOR);

        imageView.setOnZoomStateChangedListener(new OnZoomStateChangedListener() {
            @Override
            public void onZoomStateChanged(boolean zooming) {
                if (viewPager != null) {
                    // Paging is switched off while zoomed so drags pan the image instead of
                    // changing pages, and switched back on when zoom ends.
                    viewPager.setPagingEnabled(!zooming);
                }
            }
        });
    }

    /**
     * Helper method for setting up the progress bar
     */
    private static void setupProgressBar(@NonNull ProgressBar progressBar) {
        // Tints the spinner opaque white, drawn over the drawable's own colour.
        progressBar.getIndeterminateDrawable().setColorFilter(
                0xFFFFFFFF,
                PorterDuff.Mode.SRC_ATOP
        );
    }

    public void setCurrentPosition(final int position) {
        // Stores the reduced index; with 4 paths, pager position 9 stores 1, and the URI is taken
        // from the image path at that index.
        this.currentPosition = getActualPosition(position);
        setCurrentUri(getImagePathAt(position));
    }

    public void setCurrentUri(final String imagePath) {
        // Parses the path without checking it, so a relative path gives a relative Uri.
        this.currentUri = Uri.parse(imagePath);
    }

    public void setOnImageSwapClickListener(final View.OnClickListener listener) {
        this.onImageSwapClickListener = listener;
    }

    public void setOnImageShownListener(OnImageShownListener listener) {
        onImageShownListener = listener;
    }

    public void setOnSensitiveClickListener(View.OnClickListener listener) {
        onSensitiveClickListener = listener;
    }

    public void setOnDownloadClickListener(View.OnClickListener listener) {
        onDownloadClickListener = listener;
    }

    /**
     * onShown gets the list index of the loaded page; for the search gallery this is always 0.
     */
    public interface OnImageShownListener {
        void onShown(int position);
    }
}
