/*
 * Renders a chat row that shows a location as an image loaded from a local file path, inside a
 * container whose long-press uses the row's long-click listener. The constructor sets the side
 * padding and resolves a corner radius and two bubble colours once. createViewHolder binds the
 * container, image and info views and applies common setup. render lets MessageCommon draw the
 * base row, sizes and loads the image, rounds all four of its corners on a white background and
 * hides the info panel. A tap reaches LocationOpener, which only changes selection while an action
 * mode is open.
 */
package com.talletra.ai.chatview.message.types;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.base.MessageCommon;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageLocation extends MessageCommon {

    private int bubbleCornerRadius;
    /**
     * Hold the light blue and light gray bubble colours, used as the fill for outgoing and
     * incoming rows in setBackgroundResourceCorners.
     */
    private int outgoingForeground;
    private int incomingForeground;

    public MessageLocation(ChatRowAdapter chatRowAdapter) {
        super(chatRowAdapter);
        // bodySidePadding is inherited; it is set here to 6dp in pixels.
        bodySidePadding = ViewUtils.getPxFromDP(activity, 6);
        // Rounded up to whole pixels, so 7.2px becomes 8.
        bubbleCornerRadius = (int) Math.ceil(activity.getResources().getDimension(R.dimen.button_bubble_corner_radius));
        outgoingForeground = activity.getResources().getColor(R.color.message_bubble_light_blue_color);
        incomingForeground = activity.getResources().getColor(R.color.message_bubble_light_gray_color);
    }

    /**
     * The view's default tag records the URI it was last given; a null view or tag, or a different
     * URI, gives false.
     */
    public static boolean isInitialized(SimpleDraweeView imageHolder, String uri){
        if(imageHolder != null && imageHolder.getTag() != null && imageHolder.getTag().equals(uri))return true;
        return false;
    }

    private void renderImage(ChatLocationRowViewHolder holder, ChatHistoryRow row) {
        String url = "file://" + row.getImagePath();

        // If this path is already loaded in the view, the controller is left alone and the image
        // is not fetched again.
        if (isInitialized(holder.messageImg, url)) {
            return;
        }

        // Animated images start playing by themselves once loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                setAutoPlayAnimations(true).setUri(url).build();

        holder.messageImg.setController(controller);
        // The path is recorded in the tag for the check above, and the loading flag is cleared
        // rather than set.
        holder.messageImg.setTag(url);
        holder.messageImg.setTag(R.id.TAG_IS_LOADING, null);
    }

    private void setBackgroundResourceCorners(
            ChatLocationRowViewHolder magicChatRowViewHolder,
            float[] radii,
            ChatHistoryRow row
    ) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radii);
        shape.setColor(row.isoutgoing ? outgoingForeground : incomingForeground);

        if (magicChatRowViewHolder.locationInfoRoot != null) {
            //noinspection deprecation
            magicChatRowViewHolder.locationInfoRoot.setBackgroundDrawable(shape);
        }
    }

    private void showImageCornersAndSetBackgroundColorAndAlpha(
            ChatLocationRowViewHolder holder,
            boolean topLeftVisible,
            boolean topRightVisible,
            boolean bottomLeftVisible,
            boolean bottomRightVisible,
            int color,
            float alpha
    ) {
        // Each corner of the image gets either the image_round_corner_radius dimension or zero,
        // and setCornersRadii takes the bottom-right before the bottom-left.
        float cornerRadius = getContext().getResources().getDimension(R.dimen.image_round_corner_radius);
        RoundingParams roundingParams = holder.messageImg.getHierarchy().getRoundingParams();

        roundingParams.setCornersRadii(
                !topLeftVisible     ? 0 : cornerRadius,
                !topRightVisible    ? 0 : cornerRadius,
                !bottomRightVisible ? 0 : cornerRadius,
                !bottomLeftVisible  ? 0 : cornerRadius
        );

        holder.messageImg.getHierarchy().setRoundingParams(roundingParams);
        // render passes -1 here, which as an ARGB int is opaque white.
        holder.messageLocationContainer.setBackgroundColor(color);
        holder.messageImg.setAlpha(alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_location;
    }

    /**
     * Holder for the location row. Both the container and the info panel get the row's long-click
     * listener when the holder is built.
     */
    public class ChatLocationRowViewHolder extends ChatImageCommonRowViewHolder {
        public LinearLayout messageLocationContainer;
        public RelativeLayout locationInfoRoot;
        public SimpleDraweeView locationInfoThumb;
        public TextView locationInfoTop;
        public TextView locationInfoBottom;

        public ChatLocationRowViewHolder(View v) {
            super(v);
            ViewGroup root = v.findViewById(R.id.message_parent);
            messageLocationContainer = root.findViewById(R.id.message_location_container);
            messageLocationContainer.setOnLongClickListener(rowLongClickListener);

            // messageImg is the inherited image field, pointed here at the location image.
            messageImg = messageLocationContainer.findViewById(R.id.location_image);

            locationInfoRoot = messageLocationContainer.findViewById(R.id.location_info_root);
            locationInfoRoot.setOnLongClickListener(rowLongClickListener);
            locationInfoThumb = messageLocationContainer.findViewById(R.id.location_info_thumb);
            locationInfoTop = messageLocationContainer.findViewById(R.id.location_info_top);
            locationInfoBottom = messageLocationContainer.findViewById(R.id.location_info_bottom);

            messageLocationContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    @Override
    public ChatLocationRowViewHolder createViewHolder(View v) {
        ChatLocationRowViewHolder holder = new ChatLocationRowViewHolder(v);
        initCommonViewHolder(holder);
        return holder;
    }

    @Override
    public void render(ChatCommonRowViewHolder baseViewHolder, ChatHistoryRow row, int position) {
        super.render(baseViewHolder, row, position);

        ChatLocationRowViewHolder holder = (ChatLocationRowViewHolder) baseViewHolder;

        // The scaled size is computed from the row before loading starts and applied to the image
        // right after.
        LinearLayout.LayoutParams scaledImageParm = generateScaledImageParams(row);
        renderImage(holder, row);
        holder.messageImg.setLayoutParams(scaledImageParm);

        // One opener serves both the container and the info panel, and the panel is then hidden
        // for every row.
        LocationOpener opener = new LocationOpener(row);

        holder.messageLocationContainer.setOnClickListener(opener);
        holder.locationInfoRoot.setOnClickListener(opener);
        holder.locationInfoRoot.setVisibility(View.GONE);

        showImageCornersAndSetBackgroundColorAndAlpha(
                holder,
                true,
                true,
                true,
                true,
                -1,
                1.0f
        );

        holder.messageLocationContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Keeps the row so a tap can check and toggle its selection through the adapter; outside an
     * action mode a tap does nothing.
     */
    class LocationOpener implements View.OnClickListener {
        ChatHistoryRow row;

        public LocationOpener(ChatHistoryRow row) {
            this.row = row;
        }

        @Override
        public void onClick(View v) {
            // only toggles selection while in multi-selection mode
            if (activity.getActionMode() != null) {
                if (chatRowAdapter.isActionMenuAcceptable(row)) {
                    chatRowAdapter.toggleRowSelected(row);
                }
            }
        }
    }
}
