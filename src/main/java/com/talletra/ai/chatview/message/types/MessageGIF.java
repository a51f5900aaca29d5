/*
 * Binds chat rows that carry an image to a layout holding a Fresco drawee, a progress spinner and
 * a clickable container. render calls the base render, then renderMedia, which sizes the container
 * and drawee, passes loading to renderGif and attaches an ImageOpener for taps. renderGif keeps
 * two view tags on the drawee: the loaded URL and a loading flag, which its controller listener
 * clears when loading ends. isInitialized and isLoading read these tags, so a recycled holder
 * rebound to the same URL keeps its controller. render casts to ChatGIFRowViewHolder, so holders
 * must come from createViewHolder.
 */
package com.talletra.ai.chatview.message.types;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.base.MessageCommon;
import com.talletra.ai.imagegallery.ImageGalleryActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import javax.annotation.Nullable;

public class MessageGIF extends MessageCommon {

    public MessageGIF(ChatRowAdapter parentChatRowAdapter) {
        super(parentChatRowAdapter);
    }

    /**
     * Finds the image container, drawee and spinner inside message_parent; a long press on the
     * container goes to the base row's long-click listener.
     */
    public class ChatGIFRowViewHolder extends ChatImageCommonRowViewHolder {
        public SimpleDraweeView messageImg;
        public FrameLayout message_img_container;
        public ProgressBar progressBar;

        public ChatGIFRowViewHolder(View row) {
            super(row);
            ViewGroup messageLayout = (ViewGroup) row.findViewById(R.id.message_parent);
            message_img_container = messageLayout.findViewById(R.id.message_image_container);
            message_img_container.setOnLongClickListener(rowLongClickListener);
            messageImg = message_img_container.findViewById(R.id.messageImageContent);
            // The field hides the base holder's messageImg, so the same view is also stored there
            // for code in the base holder.
            super.messageImg = messageImg;
            progressBar = message_img_container.findViewById(R.id.gif_progress_bar);
            // Starts at wrap-content; renderMedia replaces these parameters with a computed size
            // on each bind.
            message_img_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * True only when the view's plain tag equals the URL; a null view, a null tag or a different
     * URL gives false, so a holder recycled from another row builds a new controller.
     */
    public static boolean isInitialized(SimpleDraweeView imageView, String imageURL){
        return imageView != null && imageView.getTag() != null && imageView.getTag().equals(imageURL);
    }

    /**
     * The flag is set when a controller is attached and cleared by the listener when loading
     * succeeds or fails, so any non-null value means a load is still running.
     */
    private boolean isLoading(SimpleDraweeView imageView){
        return imageView != null && imageView.getTag(R.id.TAG_IS_LOADING) != null;
    }

    /**
     * Disappearing pictures of an older version waited for a tap to start their countdown; the
     * current chat counts nothing down (a read notice removes the sender's copy), so none waits.
     */
    private static boolean isDisappearingButNotStarted(ChatHistoryRow row) {
        return false;
    }

    /**
     * Warms Fresco's disk cache with the full GIF when it is not cached yet, without displaying
     * it.
     */
    private void preloadGif(LinearLayout.LayoutParams params, ChatHistoryRow chatRow){
        String imageURL = chatRow.fullImgURL;
        boolean cached = ImageUtils.alreadyCahcedInFresco(imageURL);
        if (!cached){
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(imageURL), activity);
        }
    }

    private void renderGif(final ChatGIFRowViewHolder viewHolder, final ChatHistoryRow chatRow){
        // The sanitized URL is used for the cache check, the controller and the tag, so
        // isInitialized compares the same string on later binds.
        String imageURL = ImageUtils.sanitizeUri(chatRow.fullImgURL);
        boolean cached = ImageUtils.alreadyCahcedInFresco(imageURL);
        // A cached image appears quickly, so the spinner shows only for uncached ones, tinted
        // white.
        if (cached){
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        // For example, the first bind of URL A sets tag A and the loading flag and starts a load;
        // binding A again while it loads finds both checks true and leaves the spinner visible,
        // while a bind after the listener ran hides it without reloading.
        if (!isInitialized(viewHolder.messageImg, imageURL)) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setUri(imageURL)
                    .setAutoPlayAnimations(true);
            // While the remote GIF is not cached, a local copy at getImagePath, if that file
            // exists, is shown as the low-resolution image until the full one arrives.
            if (!cached){
                File file = new File(chatRow.getImagePath());
                if (file.exists()){
                    builder.setLowResImageRequest(ImageRequest.fromFile(file));
                }
            }
            // Both callbacks hide the spinner and clear the loading flag, which lets a later bind
            // of the same URL hide the spinner too.
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.messageImg.setTag(R.id.TAG_IS_LOADING, null);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // The URL tag is cleared as well, so the next bind builds a new controller.
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.messageImg.setTag(R.id.TAG_IS_LOADING, null);
                    viewHolder.messageImg.setTag(null);
                }
            });
            // The tags are set before setController so that the listener clearing the flag cannot
            // be followed by this code setting it again.
            viewHolder.messageImg.setTag(imageURL);
            viewHolder.messageImg.setTag(R.id.TAG_IS_LOADING, true);
            viewHolder.messageImg.setController(builder.build());
        } else {
            // Same URL already bound: the existing controller is kept, and the spinner made
            // visible above is hidden again unless the load is still running.
            if (!isLoading(viewHolder.messageImg)){
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }


    private void renderMedia(final ChatGIFRowViewHolder viewHolder, final ChatHistoryRow chatRow) {
        // The drawee gets the same width and height as FrameLayout parameters because it sits
        // inside the FrameLayout container.
        LinearLayout.LayoutParams params = calculateImageLayoutParams(chatRow);
        viewHolder.message_img_container.setLayoutParams(params);
        viewHolder.messageImg.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height));

        // In this branch a blurred, low-quality preview of the local file is shown at 0.8 alpha on
        // black, and a GIF is only prefetched; any failure while loading or blurring is printed,
        // and the drawee keeps what it had.
        if (isDisappearingButNotStarted(chatRow)){
            try {
                Uri imageUri = Uri.parse("file://" + chatRow.getImagePath());
                Bitmap blurredBitmap = ImageUtils.blurBitmap(ImageUtils.rescaleBitmapToLowQualityPreview(
                        ImageUtils.loadFromUri(imageUri)), 25f, activity);

                viewHolder.messageImg.setImageBitmap(blurredBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (chatRow.isGif()){
                preloadGif(params, chatRow);
            }

            showImageCornersAndSetBackgroundColorAndAlpha(viewHolder, true, true, true, true,
                    Color.BLACK, 0.8f);

        } else {
            // Normal display: full opacity on white with all four corners rounded.
            renderGif(viewHolder, chatRow);
            showImageCornersAndSetBackgroundColorAndAlpha(viewHolder, true, true, true, true,
                Color.WHITE, 1.0f);
        }

        // A new listener is attached on every bind, so a tap refers to the row shown now and not
        // to the row the recycled holder showed before.
        ImageOpener imageOpener =  new ImageOpener(viewHolder, chatRow);
        viewHolder.message_img_container.setOnClickListener(imageOpener);
    }

    private void showImageCornersAndSetBackgroundColorAndAlpha(
            ChatGIFRowViewHolder viewHolder, boolean showCornerTopLeft, boolean showCornerTopRight,
            boolean showCornerBottomLeft, boolean showCornerBottomRight,
            int overlayColor,
            float imageAlpha) {

        // The radius comes from a dimension resource in pixels; a hidden corner gets radius 0.
        float radius = activity.getResources().getDimension(R.dimen.image_round_corner_radius);
        RoundingParams params = viewHolder.messageImg.getHierarchy().getRoundingParams();
        // Fresco takes the radii clockwise from top left, so bottom right comes before bottom left
        // here.
        params.setCornersRadii(
                /* top left */ showCornerTopLeft ? radius : 0.0f,
                /* top right */ showCornerTopRight ? radius : 0.0f,
                /* bottom right */ showCornerBottomRight ? radius : 0.0f,
                /* bottom left */ showCornerBottomLeft ? radius : 0.0f
        );
        params.setOverlayColor(Color.WHITE);
        viewHolder.messageImg.getHierarchy().setRoundingParams(params);
        // The container background shows around and through the drawee when imageAlpha is below 1.
        viewHolder.message_img_container.setBackgroundColor(overlayColor);
        viewHolder.messageImg.setAlpha(imageAlpha);
    }

    class ImageOpener implements View.OnClickListener{
        private ChatGIFRowViewHolder viewHolder;
        private ChatHistoryRow row;

        public ImageOpener(ChatGIFRowViewHolder viewHolder, ChatHistoryRow row) {
            super();
            this.viewHolder = viewHolder;
            this.row = row;
        }

        @Override
        public void onClick(View v) {
            // While an action mode is active, a tap selects or deselects the row if the adapter
            // accepts it, instead of opening the gallery.
            if (activity.getActionMode() != null) {
                if (adapter.isActionMenuAcceptable(row)) {
                    //select this row
                    adapter.toggleRowSelected(row);
                }
            } else {
                if (isDisappearingButNotStarted(row)){
                    // No row waits for a tap to start disappearing in this version (see
                    // isDisappearingButNotStarted), so there is no timer to start.
                } else {
                    // getLocationOnScreen fills x then y; with the drawee's width and height they
                    // let the gallery start its expanding animation from the thumbnail's place on
                    // screen.
                    int[] position = new int[2];
                    viewHolder.messageImg.getLocationOnScreen(position);
                    Intent intent = new Intent(activity, ImageGalleryActivity.class);
                    intent.putExtra("CONTACT_ID", contact.getId());
                    intent.putExtra("startingurl", row.fullImgURL);
                    intent.putExtra("startinguri", row.fullImgLocalUri);
                    intent.putExtra("starting_xmpp_id", row.xmppid);
                    intent.putExtra("image_x", position[0]);
                    intent.putExtra("image_y", position[1]);
                    intent.putExtra("image_width", viewHolder.messageImg.getWidth());
                    intent.putExtra("image_height", viewHolder.messageImg.getHeight());
                    // The local image path is passed as a file URI for the gallery's preview.
                    String previewUri = "file://" + row.getImagePath();
                    intent.putExtra("image_preview_uri", previewUri);
                    intent.putExtra("image_expanding_animation", true);
                    intent.putExtra("gallery_type", "gallery_type_chat_photos");
                    intent.putExtra("starting_timer", row.disappearingCounter);

                    activity.startActivity(intent);
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.message_gif;
    }

    @Override
    public ChatGIFRowViewHolder createViewHolder(View newRow) {
        ChatGIFRowViewHolder viewHolder = new ChatGIFRowViewHolder(newRow);
        setFullWidthLayoutParams(viewHolder);
        return viewHolder;
    }

    @Override
    public void render(ChatCommonRowViewHolder ptr,
                       ChatHistoryRow chatRow, int position) {
        super.render(ptr, chatRow, position);

        // The cast holds because this type's holders are built by createViewHolder.
        ChatGIFRowViewHolder viewHolder = (ChatGIFRowViewHolder) ptr;

        // Rows without an image keep only what the base render set.
        if (chatRow.hasImage()) {
            renderMedia(viewHolder, chatRow);
        }
    }

}
