/*
 * Renders a chat row whose body is a link as message text plus a preview box holding a title, the
 * address without its scheme and an optional image, and opens the link on tap. render lets
 * MessageText draw the base row, colours the text and bubble by direction and by the disappearing
 * flag, and resets the preview box. It then builds preview data from the body with linkData and
 * hands it to renderLinkMessage, which sizes the box, loads any image through Fresco and attaches
 * a LinkOpener. A tap outside selection mode sends deep links to handleGroupInviteIntent and other
 * addresses to an ACTION_VIEW intent. The invite path fetches group info over XMPP and shows a
 * join dialog, kept in joinGroupAlertDialog so cancelDialogsIfNeeded can close it.
 */
package com.talletra.ai.chatview.message.types;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.CommonUtils;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.base.MessageCommon;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.Arrays;

import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XPacket;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageLink extends MessageText {

    private ArrayList<ChatHistoryRow> linksBeingParsed = new ArrayList<>();
    /**
     * These initializers read activity, and field initializers run after the superclass
     * constructor returns, so that constructor must already have set activity.
     */
    private int magicWordsBottomTextColor = activity.getResources().getColor(R.color.magic_words_bottom_text_color);
    private int messageBubbleLightBlueColor = activity.getResources().getColor(R.color.message_bubble_light_blue_color);
    private int messageBubbleLightGrayColor = activity.getResources().getColor(R.color.message_bubble_light_gray_color);
    private int messageBubbleDarkColor = activity.getResources().getColor(R.color.message_bubble_dark_color);
    private int magicWordBubbleTopPadding = ViewUtils.getPxFromDP(activity, 5);
    /**
     * The bottom padding is 9dp converted to pixels, less one pixel, so it sits a pixel short of a
     * plain 9dp.
     */
    private int magicWordBubbleBottomPadding = ViewUtils.getPxFromDP(activity, 9) - 1;
    private int magicWordBubbleLeftPadding = ViewUtils.getPxFromDP(activity, 10);
    private int magicWordBubbleRightPadding = ViewUtils.getPxFromDP(activity, 12);
    /**
     * Rounded up to whole pixels, so a dimension of 7.2px becomes 8.
     */
    private int bubbleCornerRadius = (int) Math.ceil(activity.getResources().getDimension(R.dimen.button_bubble_corner_radius));
    private AlertDialog joinGroupAlertDialog;

    public MessageLink(ChatRowAdapter chatRowAdapter) {
        super(chatRowAdapter);
    }

    /**
     * Nothing is requested while offline, only a toast is shown. The group name is the text after
     * the last slash, so "a/b/xyz" gives "xyz"; a string with no slash is used whole, because
     * lastIndexOf gives -1.
     */
    private void handleGroupInviteIntent(String uri) {
        if (!AndroidUtil.isConnectedToInternet(activity)) {
            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        String groupName = uri.substring(uri.lastIndexOf("/") + 1);
        activity.addXMPPAction(new XMPPActions.GetInvitedGroupInfoAction(groupName, new IQPacketCallback() {
            @Override
            public void onReceiveResultResponse(final Packet iq) {
                try {
                    // The reply body is read as XML for four elements: subject, name, network_name
                    // and private. The response is cast to XPacket, and a failed cast or parse is
                    // caught below, so no dialog appears.
                    String groupName = ParseHelper.parseElementValueFromXML(((XPacket)iq).getBody(), "subject");
                    String safeName = ParseHelper.parseElementValueFromXML(((XPacket)iq).getBody(), "name");
                    String networkName = ParseHelper.parseElementValueFromXML(((XPacket)iq).getBody(), "network_name");
                    boolean isPrivate = "1".equals(ParseHelper.parseElementValueFromXML(((XPacket)iq).getBody(), "private"));
                    // The dialog is built through activity.post, and it is skipped when the
                    // activity is already finishing.
                    activity.post(() -> {
                        if (activity.isFinishing())
                            return;
                        // The title prefers the network name, then the subject; with both empty it
                        // is null and the dialog has no title.
                        String title = !TextUtils.isEmpty(networkName) ? networkName : !TextUtils.isEmpty(groupName) ? groupName : null;
                        // With no network name the generic join text is used; otherwise a private
                        // group gets the subgroup text, which names the subject, and a public one
                        // gets the super-group text.
                        String message = TextUtils.isEmpty(networkName)
                                ? activity.getString(R.string.would_you_like_to_join_group)
                                : isPrivate
                                ? activity.getString(R.string.would_you_like_to_join_private_subgroup, groupName)
                                : activity.getString(R.string.would_you_like_to_join_super_group);
                        joinGroupAlertDialog = new AlertDialog.Builder(activity)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(R.string.join, (dialog, which) -> {
                                    // Connectivity is checked again on the click, since it can
                                    // change while the dialog is open.
                                    if (!AndroidUtil.isConnectedToInternet((activity))) {
                                        Toast.makeText((activity), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The join uses the "name" element, not the displayed subject,
                                    // and the activity is finished right after the action is
                                    // queued.
                                    activity.addXMPPAction(new XMPPActions.JoinGroupAction(safeName));
                                    activity.finish();
                                })
                                .setNegativeButton(R.string.cancel, null).create();
                        joinGroupAlertDialog.show();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Click handler for one row's preview, holding the row for selection checks and the address
     * already normalised by renderLinkMessage.
     */
    class LinkOpener implements View.OnClickListener{
        ChatHistoryRow row;
        String url;

        public LinkOpener(ChatHistoryRow row, String url) {
            this.row = row;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // While an action mode is open, a tap only toggles the row's selection, and only for
            // rows the adapter accepts; the link is not opened.
            if (activity.getActionMode() != null) {
                if (adapter.isActionMenuAcceptable(row)) {
                    adapter.toggleRowSelected(row);
                }
            } else {
                if (CommonUtils.isDeepLink(url)) {
                    handleGroupInviteIntent(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * The view's default tag records the URI it was last given; a match means the controller is
     * already set for that URI, so reloading can be skipped. A null view or tag gives false.
     */
    public static boolean isInitialized(SimpleDraweeView imageHolder, String uri){
        if(imageHolder != null && imageHolder.getTag() != null && imageHolder.getTag().equals(uri))return true;
        return false;
    }

    /**
     * True while the loading-flag tag is set, that is, between starting a Fresco load here and its
     * final image arriving.
     */
    private boolean isLoading(SimpleDraweeView imageHolder){
        if(imageHolder != null && imageHolder.getTag(R.id.TAG_IS_LOADING) != null)return true;
        return false;
    }

    /**
     * Expects "title", "url simplified" and "url" in data, with "image" optional. A missing
     * required key throws JSONException, which is caught at the end, so steps after it, including
     * attaching the click handler, are skipped.
     */
    private void renderLinkMessage(ChatLinkRowViewHolder holder, ChatHistoryRow row, JSONObject data) {
        holder.magicWordsDefaultMessageHolder.setPadding(
                magicWordBubbleLeftPadding,
                magicWordBubbleTopPadding,
                magicWordBubbleRightPadding,
                magicWordBubbleBottomPadding
        );

        // Two floats per corner (x and y radius), in GradientDrawable's order: top-left,
        // top-right, bottom-right, bottom-left.
        float[] radii = new float[8];

        // set all the angles for now to bubbleCornerRadius
        Arrays.fill(radii, bubbleCornerRadius);

        int textViewBackground = row.isoutgoing ? messageBubbleLightBlueColor : messageBubbleLightGrayColor;
        float alpha = 1.0f;

        // When the body contains a space, only the image's bottom-left corner is rounded and the
        // text is widened to maxMessageWidth; otherwise the top-left corner is rounded as well.
        if (row.messagebody.contains(" ")) {
            showImageCornersAndSetBackgroundColorAndAlpha(
                    holder,
                    false,
                    false,
                    true,
                    false,
                    textViewBackground,
                    alpha
            );

            holder.message_body.getLayoutParams().width = maxMessageWidth;
        } else {
            showImageCornersAndSetBackgroundColorAndAlpha(
                    holder,
                    true,
                    false,
                    true,
                    false,
                    textViewBackground,
                    alpha);
        }

        // With an image, the box becomes a fixed strip: for example, a 300px wide limit and an
        // 80px image give 220 by 80 pixels.
        int linkMessageImageSize = (int) activity.getResources().getDimension(R.dimen.link_message_image_size);

        boolean showImage = data.has("image");

        if (showImage) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    maxMessageWithBigMagicWordWidth - linkMessageImageSize,
                    linkMessageImageSize
            );

            holder.magicWordsDefaultMessageHolder.getLayoutParams().width = maxMessageWithBigMagicWordWidth - linkMessageImageSize;
            holder.magicWordsDefaultMessageHolder.getLayoutParams().height = linkMessageImageSize;
            holder.message_body.setVisibility(View.VISIBLE);
            holder.magicWordsDefaultMessageHolder.setVisibility(View.VISIBLE);
        } else {
            // Without an image, the box wraps its content.
            holder.magicWordsDefaultMessageHolder.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.magicWordsDefaultMessageHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The box's background is dark for disappearing rows, otherwise blue for outgoing and gray
        // for incoming.
        setBackgroundResourceCorners(holder, radii, row);
        holder.magicWordsDefaultMessageHolder.setVisibility(View.VISIBLE);

        try {
            if (showImage) {
                String url = data.getString("image");
                String sanitizedUrl = ImageUtils.sanitizeUri(url);
                // A new controller is built only when the sanitized URI differs from the tag. The
                // tag and the loading flag are set right after it, and the listener clears the
                // flag once the final image is set.
                if (!isInitialized(holder.magicWordsImage, sanitizedUrl)) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(sanitizedUrl).setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(
                                        String id,
                                        @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable animatable
                                ) {
                                    holder.magicWordsImage.setTag(R.id.TAG_IS_LOADING, null);
                                }
                            })
                            .build();
                    holder.magicWordsImage.setController(controller);
                    holder.magicWordsImage.setTag(sanitizedUrl);
                    holder.magicWordsImage.setTag(R.id.TAG_IS_LOADING, true);
                } else {
                    isLoading(holder.magicWordsImage);
                }

                // When an image is shown, the plain text body is hidden and the image takes its
                // place.
                holder.message_body.setVisibility(View.GONE);
                holder.magicWordsImage.setVisibility(View.VISIBLE);
            }

            holder.magicWordsInfoTop.setText(data.getString("title"));
            holder.magicWordsInfoBottom.setText(data.getString("url simplified"));

            String url = data.getString("url");
            url = url.replace("\\/", "/"); //in jSON the '/' has an escape "\" (back slash)

            // default to http when no scheme is given
            if (!url.contains("://")) {
                url = "http://" + url;
            }

            // The same opener goes on both the box and the text body, so tapping either opens the
            // link. It replaces the row click listener set in render.
            LinkOpener linkOpener = new LinkOpener(row, url);
            holder.magicWordsDefaultMessageHolder.setOnClickListener(linkOpener);
            holder.message_body.setOnClickListener(linkOpener);
            holder.magicWordsDefaultMessageHolder.setOnClickListener(linkOpener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preview of a link in a row's body: a group invite link is titled as one, and shows the
     * address without its scheme.
     */
    private JSONObject linkData(String url) throws JSONException {
        // No "image" key is added here, so data built by this method leaves the image branch of
        // renderLinkMessage unused.
        JSONObject data = new JSONObject();
        data.put("title", activity.getString(R.string.group_invite_link));
        data.put("url simplified", url.replaceFirst("^https?://", ""));
        data.put("url", url);
        return data;
    }

    /**
     * Builds a new rectangle drawable for each call, filled by row state, and sets it only when
     * the holder found its preview box.
     */
    private void setBackgroundResourceCorners(
            ChatLinkRowViewHolder magicChatRowViewHolder,
            float[] radii,
            ChatHistoryRow row
    ) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radii);

        if (row.isdisappearing) {
            shape.setColor(messageBubbleDarkColor);
        } else {
            shape.setColor(row.isoutgoing ? messageBubbleLightBlueColor : messageBubbleLightGrayColor);
        }

        if (magicChatRowViewHolder.magicWordsDefaultMessageHolder != null) {
            //noinspection deprecation
            magicChatRowViewHolder.magicWordsDefaultMessageHolder.setBackgroundDrawable(shape);
        }
    }

    /**
     * Each corner of the image gets either the image_round_corner_radius dimension or zero.
     * Fresco's setCornersRadii takes top-left, top-right, bottom-right, bottom-left, which is why
     * the bottom arguments appear in swapped order. The colour goes on the text body's background
     * and the alpha on the image.
     */
    private void showImageCornersAndSetBackgroundColorAndAlpha(
            ChatLinkRowViewHolder holder,
            boolean topLeftVisible,
            boolean topRightVisible,
            boolean bottomLeftVisible,
            boolean bottomRightVisible,
            int color,
            float alpha
    ) {
        float cornerRadius = activity.getResources().getDimension(R.dimen.image_round_corner_radius);
        RoundingParams roundingParams = holder.magicWordsImage.getHierarchy().getRoundingParams();

        roundingParams.setCornersRadii(
                !topLeftVisible     ? 0 : cornerRadius,
                !topRightVisible    ? 0 : cornerRadius,
                !bottomRightVisible ? 0 : cornerRadius,
                !bottomLeftVisible  ? 0 : cornerRadius
        );

        holder.magicWordsImage.getHierarchy().setRoundingParams(roundingParams);
        holder.message_body.setBackgroundColor(color);
        holder.magicWordsImage.setAlpha(alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_link;
    }

    /**
     * Holder for the link row. It finds the preview box under message_parent and its image and two
     * text lines inside it. It gives the box LinearLayout wrap-content params, whose width and
     * height later code changes in place.
     */
    public class ChatLinkRowViewHolder extends MessageText.ChatTextRowViewHolder {
        public RelativeLayout magicWordsDefaultMessageHolder;
        public SimpleDraweeView magicWordsImage;
        public TextView magicWordsInfoTop;
        public TextView magicWordsInfoBottom;

        public ChatLinkRowViewHolder(View v) {
            super(v);
            ViewGroup root = v.findViewById(R.id.message_parent);
            magicWordsDefaultMessageHolder = root.findViewById(R.id.magic_words_message);
            magicWordsImage = magicWordsDefaultMessageHolder.findViewById(R.id.magic_words_image);
            magicWordsInfoTop = magicWordsDefaultMessageHolder.findViewById(R.id.magic_words_info_top);
            magicWordsInfoBottom = magicWordsDefaultMessageHolder.findViewById(R.id.magic_words_info_bottom);

            magicWordsDefaultMessageHolder.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    @Override
    public ChatLinkRowViewHolder createViewHolder(View v) {
        ChatLinkRowViewHolder holder = new ChatLinkRowViewHolder(v);
        setFullWidthLayoutParams(holder);
        return holder;
    }

    @Override
    public void render(MessageCommon.ChatCommonRowViewHolder baseViewHolder, ChatHistoryRow row, int position) {
        // The base text row is drawn first, then the holder is cast. This needs a holder made by
        // createViewHolder here.
        super.render(baseViewHolder, row, position);

        ChatLinkRowViewHolder holder = (ChatLinkRowViewHolder) baseViewHolder;

        try {
            // These are the row's default tap and long-press; renderLinkMessage later replaces the
            // tap with a LinkOpener, and the long-press stays.
            holder.magicWordsDefaultMessageHolder.setOnClickListener(rowClickListener);
            holder.magicWordsDefaultMessageHolder.setOnLongClickListener(rowLongClickListener);

            // Ordinary rows render mentions when present, otherwise the plain body, and are
            // coloured by direction. Disappearing rows show explodingbody on the dark disappearing
            // bubble instead.
            if (row.isdisappearing == false) {
                if (row.mentionsWithRangesAndAtNumbers != null) {
                    renderMentions(holder, row);
                } else {
                    holder.message_body.setText(row.messagebody);
                }

                holder.magicWordsInfoTop.setTextColor(blueBubbleColor);

                if (row.isoutgoing) {
                    holder.message_body.setLinkTextColor(outgoingForegroundColor);
                    holder.message_body.setTextColor(outgoingForegroundColor);
                    holder.message_main_bubble.setBackgroundResource(R.drawable.message_blue_button);
                } else {
                    holder.message_body.setLinkTextColor(blueBubbleColor);
                    holder.message_body.setTextColor(incomingForegroundColor);
                    holder.message_main_bubble.setBackgroundResource(R.drawable.message_light_gray_button);
                }

                holder.magicWordsInfoBottom.setTextColor(magicWordsBottomTextColor);
            } else {
                holder.message_body.setLinkTextColor(outgoingForegroundColor);
                holder.message_body.setTextColor(outgoingForegroundColor);
                holder.message_body.setText(row.explodingbody);
                holder.message_main_bubble.setBackgroundResource(R.drawable.message_incoming_disappearing);
            }

            holder.message_body.setPadding(
                    bubbleSpacingLarge,
                    bubbleSpacingSmall,
                    bubbleSpacingLarge,
                    bubbleSpacingMedium
            );

            // The text size is 16 in setTextSize's default unit, scaled pixels.
            holder.message_body.setTextSize(16);
            holder.message_body.setVisibility(View.VISIBLE);


            // The box is reset to wrap-content and hidden, so a size or visibility left by an
            // earlier row in this holder does not carry over; renderLinkMessage then sizes and
            // shows it again.
            holder.magicWordsDefaultMessageHolder.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.magicWordsDefaultMessageHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.message_body.setPadding(
                    bubbleSpacingLarge,
                            bubbleSpacingSmall,
                    bubbleSpacingLarge,
                    bubbleSpacingMedium
            );

            holder.magicWordsDefaultMessageHolder.setVisibility(View.GONE);
            holder.magicWordsDefaultMessageHolder.setPadding(
                    magicWordBubbleLeftPadding,
                            magicWordBubbleTopPadding,
                    magicWordBubbleRightPadding,
                    magicWordBubbleBottomPadding
            );

            // The row's link (ChatRowItem gives this row type to a body that is one app link, such as
            // a group invite) gets its preview box, which opens it.
            renderLinkMessage(holder, row, linkData(row.messagebody));
        } catch (Exception e) {
            // Any failure is only printed, and the row keeps whatever was set before the
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * Cancels the join dialog only when one was created and is still on screen.
     */
    public void cancelDialogsIfNeeded() {
        if (joinGroupAlertDialog != null && joinGroupAlertDialog.isShowing()) {
            joinGroupAlertDialog.cancel();
        }
    }
}
