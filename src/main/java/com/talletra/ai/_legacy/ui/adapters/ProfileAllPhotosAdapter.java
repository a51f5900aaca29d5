/*
 * Lays out a contact's media from chat history as a grid of square cells, each sized to a third of
 * the screen width, optionally preceded by one full-width header view. setContact builds two
 * parallel lists from the contact's cached history. profilePhotos holds one pair per media row,
 * with a key (URI, URL or serialized video info) and a file path, and chatHistoryRows holds the
 * matching row at the same index. A grid position maps to both lists after subtracting one when a
 * header is set. Each cell loads a local file, a direct URL or a CDN path, and sensitive entries
 * are blurred unless the show-all-images preference is on.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.VideoUtil;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai.utils.images.CoilImageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileAllPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ProfileAllPhotosAdapter";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Holds the keys (first elements of profilePhotos pairs) of media flagged sensitive.
     * initPhotos adds to this set without clearing it, and setSensitivePhotos replaces it.
     */
    private Set<String> sensitiveProfilePhotos = new HashSet<>();
    private Set<String> resolvedUrls = new HashSet<>();
    private List<Pair<String, String>> profilePhotos; // first: photo uri or serialized video info, second: local image path
    /**
     * Kept parallel to profilePhotos, with the same length and order, so one index reads both.
     */
    private List<ChatHistoryRow> chatHistoryRows = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class PhotoGridViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final ProgressBar spinner;
        private final TextView videoDuration;
        private final ImageView sensitiveIcon;
        private final TextView sensitiveText;

        public PhotoGridViewHolder(final View grpChatItemView) {
            super(grpChatItemView);

            imageView = grpChatItemView.findViewById(R.id.item_grid_image_Image);
            progressBar = grpChatItemView.findViewById(R.id.item_grid_image_Progress);
            spinner = grpChatItemView.findViewById(R.id.item_grid_image_Spinner);
            sensitiveIcon = grpChatItemView.findViewById(R.id.sensitive_icon);
            sensitiveText = grpChatItemView.findViewById(R.id.sensitive_text);
            videoDuration = grpChatItemView.findViewById(R.id.item_grid_video_duration);
        }
    }

    private ChatViewStateManager chatViewStateManager;
    private View headerView;
    private ContactObj contact;
    private Activity activity;

    public ProfileAllPhotosAdapter(Activity activity) {
        this.activity = activity;
    }

    private int getScreenWidth(Activity activity) {
        Point size = ViewUtils.getDisplaySize(activity);
        return size.x;
    }

    private void initPhotos() {
        profilePhotos = new ArrayList<>();
        chatHistoryRows = new ArrayList<>();

        for (ChatHistoryRow row : ChatHistoryCache.getHistoryShallowClone(contact)) {
            if (row.hasImage()) {
                if (row.isVideo()) {
                    String mediaInfo = VideoUtil.getSerializedVideoInfo(row);
                    profilePhotos.add(new Pair<>(mediaInfo, "file://" + row.getImagePath()));
                } else if (row.isGif()) {
                    String fullImgUrl = ImageUtils.sanitizeUri(row.fullImgURL);
                    profilePhotos.add(new Pair<>(fullImgUrl, "file://" + row.getImagePath()));
                } else {
                    String filename;
                    Pair<String, String> nameAndToken;

                    if (row.fullImgLocalUri != null && !row.fullImgLocalUri.endsWith(".mp4")) {
                        filename = row.fullImgLocalUri;
                        nameAndToken = new Pair<>(filename, "file://" + row.getImagePath());
                    } else if (row.isVideo()) {
                        String videoInfo = VideoUtil.getSerializedVideoInfo(row);
                        nameAndToken = new Pair<>(videoInfo, "file://" + row.getImagePath());
                    } else {
                        filename = row.fullImgURL;
                        nameAndToken = new Pair<>(filename, "file://" + row.getImagePath());
                    }
                    profilePhotos.add(nameAndToken);
                }
                chatHistoryRows.add(row);
            }
            // Runs after the add above, so the last pair belongs to this row; its key is what
            // shouldBlurPhoto later looks up.
            if (row.hasImage() && row.isSensitive) {
                sensitiveProfilePhotos.add(profilePhotos.get(profilePhotos.size() - 1).first); // set photo uri as sensitive
            }
        }
    }

    /**
     * Blurs only when the key is flagged sensitive and the show-all-images default shared
     * preference is false or absent.
     */
    public boolean shouldBlurPhoto(String uri, Context context) {
        boolean isPhotoSensitive = sensitiveProfilePhotos.contains(uri);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showAllImages = sharedPreferences.getBoolean(context.getString(R.string.constants_show_all_images), false);
        return isPhotoSensitive && !showAllImages;
    }


    @Override
    public int getItemCount() {
        if (profilePhotos == null) return 0;
        // A header takes one extra position at index 0.
        if (headerView == null) {
            return profilePhotos.size();
        } else {
            return profilePhotos.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    public List<Pair<String, String>> getProfilePhotos() {
        return profilePhotos;
    }

    public Set<String> getSensitiveProfilePhotos() {
        return sensitiveProfilePhotos;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // The header spans every grid column at full parent width.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(
                            StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
                    );
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof PhotoGridViewHolder) {
            if (profilePhotos == null || profilePhotos.size() == 0) {
                return;
            }

            // Shift by one past the header so the row matches the pair read below.
            ChatHistoryRow tmpLastRow = chatHistoryRows.get(headerView == null ? position : position - 1);
            PhotoGridViewHolder photoHolder = (PhotoGridViewHolder) holder;

            // A recycled cell's background and visibility are reset before loading, because the
            // same view may have shown a video or a sensitive photo before.
            photoHolder.imageView.setBackgroundColor(Color.parseColor("#EFEFEF"));
            photoHolder.imageView.setVisibility(View.VISIBLE);
            photoHolder.progressBar.setVisibility(View.GONE);
            photoHolder.spinner.setVisibility(View.GONE);

            final Context context = activity.getApplicationContext();
            // set image width
            float horizontalPadding = activity.getResources().getDimension(R.dimen.photos_grid_padding);
            float totalPadding = 2 * horizontalPadding;
            int screenWidth = getScreenWidth(activity);
            // Example: a 1080 px wide screen with 12 px padding gives (1080 - 24) / 3 = 352 px per
            // square cell.
            double imageSize = (screenWidth - totalPadding) / 3.0;
            photoHolder.imageView.setLayoutParams(new ConstraintLayout.LayoutParams((int) imageSize, (int) imageSize));

            try {
                String photoUri;
                String videoInfo;
                if (headerView == null) {
                    // photoUri takes the pair's second element (the file path) and videoInfo the
                    // first (the key); every later branch reads them this way.
                    photoUri = profilePhotos.get(position).second ;
                    videoInfo = profilePhotos.get(position).first;
                } else {
                    photoUri = profilePhotos.get(position - 1).second;
                    videoInfo = profilePhotos.get(position - 1).first;
                }

                photoHolder.videoDuration.setVisibility(View.GONE);
                photoHolder.sensitiveIcon.setVisibility(View.GONE);
                photoHolder.sensitiveText.setVisibility(View.GONE);

                if (photoUri == null) {
                    // no picture
                    photoHolder.imageView.setImageBitmap(null);
                } else if (VideoUtil.isVideo(videoInfo)) {
                    String imagePath = VideoUtil.getImagePath(videoInfo);
                    // A path under /storage is loaded as a device file instead of the image path
                    // from the video info.
                    boolean shouldPlayLocalVideo = photoUri.startsWith("/storage");
                    if (shouldPlayLocalVideo) {
                        imagePath = "file://" + photoUri;
                    }

                    CoilImageUtils.loadAnimatedImage(context, photoHolder.imageView, ImageUtils.sanitizeUri(imagePath),
                            context.getResources().getInteger(R.integer.fade_duration));

                    // Set the duration for every video graphic
                    if (tmpLastRow.videoDuration != null && !tmpLastRow.videoDuration.isEmpty()) {
                        // The duration comes from the history row at the same index, not from the
                        // pair.
                        photoHolder.videoDuration.setText(tmpLastRow.videoDuration);
                        photoHolder.videoDuration.setVisibility(View.VISIBLE);
                    } else {
                        photoHolder.videoDuration.setVisibility(View.GONE);
                    }
                } else {
                    String cdnBaseUrl = AWSImageHelper.getCdnBaseUrl(activity);
                    // Check if the photo is stored as a local URI (i.e., a file on the device),
                    // as a URL, or as a public token that requires resolution to a URL
                    if (photoUri.startsWith("http://") || photoUri.startsWith("file://")) {
                        // This branch loads the pair's key, not its file path, and checks blurring
                        // with that same key, which is how initPhotos recorded sensitive entries.
                        String path = videoInfo;
                        if (shouldBlurPhoto(path, holder.itemView.getContext())) {
                            // A blur strength of 85 is passed to the helper, and the sensitive
                            // icon and text are shown over the cell.
                            CoilImageUtils.loadImageWithBlur(holder.itemView.getContext(), photoHolder.imageView, path, 85,
                                    holder.itemView.getContext().getResources().getInteger(R.integer.fade_duration));
                            photoHolder.sensitiveIcon.setVisibility(View.VISIBLE);
                            photoHolder.sensitiveText.setVisibility(View.VISIBLE);
                        } else {
                            CoilImageUtils.loadAnimatedImage(holder.itemView.getContext(), photoHolder.imageView, path,
                                    holder.itemView.getContext().getResources().getInteger(R.integer.fade_duration));
                            photoHolder.sensitiveIcon.setVisibility(View.GONE);
                            photoHolder.sensitiveText.setVisibility(View.GONE);
                        }
                    } else if (photoUri.startsWith("pt_") || resolvedUrls.contains(photoUri)) {
                        // Values with the pt_ prefix, or values found in resolvedUrls, are
                        // appended directly to the CDN base.
                        String url = cdnBaseUrl + photoUri;
                        CoilImageUtils.loadAnimatedImage(context, photoHolder.imageView, ImageUtils.sanitizeUri(url),
                                context.getResources().getInteger(R.integer.fade_duration));
                    } else {
                        // Remote image resolved through the contact's public token
                        if (contact != null && contact.getPublictoken() != null) {
                            // Otherwise the URL is the CDN base, then the contact's public-token
                            // username, a slash, and the value. With no contact or no token,
                            // nothing is loaded in this case.
                            String url = cdnBaseUrl + ProximityXMPPService.getJidOrPublicTokenUsername(contact.getPublictoken()) + "/" + photoUri;

                            CoilImageUtils.loadAnimatedImageWithListener(context, photoHolder.imageView, ImageUtils.sanitizeUri(url),
                                    new CoilImageUtils.ImageLoadListener() {
                                        @Override
                                        public void onSuccess(@Nullable Drawable result) {

                                        }

                                        @Override
                                        public void onError(@Nullable Throwable error) {
                                            // Fall back to the plain CDN URL
                                            String newUrl = cdnBaseUrl + photoUri;
                                            CoilImageUtils.loadAnimatedImage(context, photoHolder.imageView, ImageUtils.sanitizeUri(newUrl),
                                                    context.getResources().getInteger(R.integer.fade_duration));
                                        }
                                    }, context.getResources().getInteger(R.integer.fade_duration));
                        }

                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // An index error while reading the pair clears the image instead of propagating.
                e.printStackTrace();
                photoHolder.imageView.setImageBitmap(null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                // Reuses the single header view given to setHeaderView.
                return new HeaderViewHolder(headerView);
            }
            case TYPE_ITEM: {
                View view = activity.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
                // Listeners are attached at creation, so they must be set before rows are created.
                view.setOnClickListener(onClickListener);
                view.setOnLongClickListener(onLongClickListener);
                return new PhotoGridViewHolder(view);
            }

        }
        return null;
    }

    /**
     * Photos are built only for a non-null contact; a null contact keeps the previous lists. A
     * repeat call rebuilds both lists but adds to sensitiveProfilePhotos rather than replacing it.
     */
    public void setContact(ContactObj contact, ChatViewStateManager chatViewStateManager) {
        this.contact = contact;
        this.chatViewStateManager = chatViewStateManager;
        if (contact != null) {
            initPhotos();
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Replaces the pairs without touching chatHistoryRows, which binding still indexes at the same
     * positions.
     */
    public void setProfilePhotos(List<Pair<String, String>> profilePhotos) {
        this.profilePhotos = profilePhotos;
    }

    /**
     * Replaces the set by reference, so later initPhotos calls add into the given set.
     */
    public void setSensitivePhotos(Set<String> photos) {
        this.sensitiveProfilePhotos= photos;
    }
}
