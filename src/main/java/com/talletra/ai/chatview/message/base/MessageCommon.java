/*
 * Binds the parts shared by every chat message row in the RecyclerView: bubble alignment, time
 * column, spacing, reactions, delivery or read status, sender avatar and sender name. One instance
 * is built from a ChatRowAdapter. It caches dimensions, colors and labels, then sizes messages
 * from the screen width. render() then fills a ChatCommonRowViewHolder in a fixed order, reading
 * per-chat state from the adapter: the selection, the time-column animation shift, the last sent,
 * delivered and read message ids, and the map of group readers. The chat type comes from the
 * contact captured at construction. This class supplies no layout of its own: createViewHolder and
 * getLayoutId both throw.
 */
package com.talletra.ai.chatview.message.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.ReactionEventObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.statemanager.UserAvatarsFSCache;
import com.talletra.ai._legacy.ui.MessageErrorOptionsDialog;
import com.talletra.ai._legacy.ui.activities.ReactionMembersActivity;
import com.talletra.ai._legacy.ui.activities.popup.AddReactionPopupActivity;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.ui.ReactionsView;
import com.talletra.ai.utils.images.CoilImageUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds resources and geometry for one adapter. Many fields are public and are filled once in the
 * constructor. The width fields can be recomputed later through calculateMaxMessagesSize.
 */
public class MessageCommon implements Message<MessageCommon.ChatCommonRowViewHolder> {
    /**
     * The three listeners are copied from the adapter by initClickListeners, so every row bound
     * here shares the adapter's handlers.
     */
    public View.OnLongClickListener rowLongClickListener;
    public View.OnClickListener rowClickListener;
    public View.OnClickListener avatarClickListener;
    public ChatRowAdapter adapter;
    /**
     * Obtained by casting the adapter's context, so the adapter must be created with a
     * ChatViewActivity or the constructor throws ClassCastException.
     */
    public ChatViewActivity activity;

    /**
     * Time-of-day format taken from the device's 12/24-hour setting; render uses it for the time
     * column when the adapter shows times.
     */
    private DateFormat DATE_FORMAT;

    private Drawable readEyeDrawable;
    /**
     * Built once in initResources from the default locale; later locale changes are not picked up
     * by this instance.
     */
    private SimpleDateFormat readStatusTimeFormatter;

    /**
     * Small and medium are both 4dp and large is 12dp. Large is added twice when
     * maxMessageWithBigMagicWordWidth is derived.
     */
    public int bubbleSpacingSmall;
    public int bubbleSpacingMedium;
    public int bubbleSpacingLarge;

    /**
     * The left/right margin is both the bubble container's side margin and one of the two shift
     * values that isTimeVisible treats as "time hidden".
     */
    private int bubblesLeftRightMargins;
    private int bubblesTopBottomMargins;

    /**
     * Width of the time column; updateTimeIfNeeded subtracts the current shift from it to place
     * the time view.
     */
    private int timeWidth;
    private int avatarDimension;

    /**
     * Localized labels loaded in initResources and written into message_delivery_status by
     * renderDeliveryOrReadStatus.
     */
    public String DELIVERY_STATUS_NO_NETWORK;
    public String DELIVERY_STATUS_SENT;
    public String DELIVERY_STATUS_DELIVERED;
    public String DELIVERY_STATUS_FAILED_TO_SEND;
    public int fadeDuration;
    /**
     * Both start at 0, so the first calculateMaxMessagesSize call computes the sizes for any
     * nonzero screen width.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Derived in calculateMaxMessagesSize and recomputed only when the screen width changes.
     */
    public int maxMessageWidth;
    public int sidePadding;
    public int maxMessageWithBigMagicWordWidth;

    /**
     * Fraction of the padded screen width a text bubble may use.
     */
    public static final float TEXT_WIDTH_KOEF = 0.9f;

    private int ownerColor;
    private int moderatorColor;
    private int memberColor;
    /**
     * Captured from the static ChatViewActivity.contact at construction; solo-versus-group
     * decisions and the reaction popup theme color read it.
     */
    public ContactObj contact;
    public int blueBubbleColor;
    public int outgoingForegroundColor;
    public int incomingForegroundColor;

    public int systemMessageTextColor;

    /**
     * At most this many reader names are listed under a group message; the remainder is appended
     * as "+N".
     */
    public static final int GROUP_READ_STATUS_NUMBER_OF_NAMES_DISPLAYED = 4;

    /**
     * Must run before calculateMaxMessagesSize, because that method adds bubbleSpacingLarge into
     * the maximum width. The colors are read through the activity's resources, so they follow its
     * current theme configuration.
     */
    public void initResources() {
        bubbleSpacingSmall = ViewUtils.getPxFromDP(activity, 4f);
        bubbleSpacingMedium = ViewUtils.getPxFromDP(activity, 4f);
        bubbleSpacingLarge = ViewUtils.getPxFromDP(activity, 12f);

        bubblesLeftRightMargins = ViewUtils.getPxFromDP(activity, 6f);
        bubblesTopBottomMargins = ViewUtils.getPxFromDP(activity, 1.333f);

        timeWidth = (int)activity.getResources().getDimension(R.dimen.time_width);
        avatarDimension = (int)activity.getResources().getDimension(R.dimen.small_avatar_dimen);

        ownerColor = activity.getResources().getColor(R.color.role_owner_color);
        moderatorColor = activity.getResources().getColor(R.color.role_moderator_color);
        memberColor = activity.getResources().getColor(R.color.role_member_color);

        // Eye icon drawn to the left of the status label when a group message has readers.
        readEyeDrawable = activity.getResources().getDrawable(R.drawable.read_eye);

        initReadStatusTimeFormatter();

        DATE_FORMAT = android.text.format.DateFormat.getTimeFormat(activity);

        DELIVERY_STATUS_NO_NETWORK = activity.getString(R.string.no_network);
        DELIVERY_STATUS_SENT = activity.getString(R.string.sent);
        DELIVERY_STATUS_DELIVERED = activity.getString(R.string.delivered);
        DELIVERY_STATUS_FAILED_TO_SEND = activity.getString(R.string.failed_to_send);

        fadeDuration = activity.getResources().getInteger(R.integer.fade_duration);

        blueBubbleColor = activity.getResources().getColor(R.color.message_bubble_blue_color);
        outgoingForegroundColor = activity.getResources().getColor(R.color.chat_outgoing_foreground);
        incomingForegroundColor = activity.getResources().getColor(R.color.chat_incoming_foreground);

        systemMessageTextColor = activity.getResources().getColor(R.color.systemmsg_text_color);

        // Comes after the default assignment so that in dark mode the incoming foreground becomes
        // white instead of the chat_incoming_foreground color.
        if (isDarkMode()) {
            incomingForegroundColor = activity.getResources().getColor(R.color.common_white);
        }
    }

    /**
     * Undoes collapseItem's zero height. render calls this last so a recycled holder that was
     * collapsed grows back to its content.
     */
    public void resetItemHeight(MessageCommon.ChatCommonRowViewHolder holder) {
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Sets the item height to 0 in place; the row stays in the adapter but takes no space until
     * resetItemHeight is applied.
     */
    public void collapseItem(MessageCommon.ChatCommonRowViewHolder holder) {
        holder.itemView.getLayoutParams().height = 0;
    }

    /**
     * Order matters. Resources must be loaded before sizes are computed (bubbleSpacingLarge feeds
     * the width), and listeners are copied from the adapter last.
     */
    public MessageCommon(ChatRowAdapter adapter) {
        this.adapter = adapter;
        this.activity = (ChatViewActivity) adapter.getContext();
        this.contact = ChatViewActivity.contact;

        initResources();
        calculateMaxMessagesSize();

        initClickListeners();
    }

    /**
     * The name appears only on incoming rows that start a run from a new sender
     * (shouldShowAvatar), in group chats, and not on system rows. Every other case hides it, so
     * recycled holders lose old names.
     */
    public void renderSenderName(int position, MessageCommon.ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, boolean isSytemMessage) {
        // sender
        boolean isSolo = contact.isSoloChat();
        if (shouldShowAvatar(position, chatRow) && !chatRow.isoutgoing) {
            if (isSolo || isSytemMessage) {
                holder.sender.setVisibility(View.GONE);
            } else {
                // The nick is resolved through the activity's ContactsStateManager, giving the
                // sender's group name.
                holder.sender.setText(chatRow.getGroupNick(activity.getContactsStateManager()));
                holder.sender.setVisibility(View.VISIBLE);
            }
        } else {
            holder.sender.setVisibility(View.GONE);
        }
    }

    /**
     * Both the whole row and the bubble get the same listeners, so a tap or long press on either
     * reaches the adapter's handlers. The bubble is null when the layout has no message_bubbles
     * view.
     */
    public void setBubbleClickListeners(MessageCommon.ChatCommonRowViewHolder holder) {
        holder.rowView.setOnClickListener(rowClickListener);
        holder.rowView.setOnLongClickListener(rowLongClickListener);
        if(holder.message_main_bubble != null){
            holder.message_main_bubble.setOnClickListener(rowClickListener);
            holder.message_main_bubble.setOnLongClickListener(rowLongClickListener);
        }
    }

    private void initClickListeners() {
        this.rowLongClickListener = adapter.rowLongClickListener;
        this.rowClickListener = adapter.rowClickListener;
        this.avatarClickListener = adapter.avatarClickListener;
    }

    /**
     * Chooses "h:mma" (for example 3:07PM) when the locale uses AM/PM, otherwise "HH:mm" (15:07).
     */
    private void initReadStatusTimeFormatter() {
        String pattern = AndroidUtil.usesAmPm(Locale.getDefault()) ? "h:mma" : "HH:mm";
        readStatusTimeFormatter = new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * The time column counts as visible while the adapter's animation shift is anything other than
     * 0 or exactly bubblesLeftRightMargins. For example, a shift of 0 returns false, and a shift
     * midway through the slide returns true.
     */
    private boolean isTimeVisible() {
        int animationShiftVal = adapter.getCurrentTimeAnimationShiftValue();
        return ((animationShiftVal != 0) && (animationShiftVal != bubblesLeftRightMargins));
    }

    private void makeUserNameColoredAccordingRole(MessageCommon.ChatCommonRowViewHolder holder, ChatHistoryRow chatRow) {
        adapter.getContactObj(chatRow);
        holder.sender.setTextColor(memberColor);
    }
    /**
     * Overrides the stored status with 7 when the row has a read timestamp, or when its xmppid is
     * in the set of loaded group reads. For example, a row with status 2 and a nonzero
     * readTimestamp yields 7. The set must not be null.
     */
    private static int getDeliveryStatus(ChatHistoryRow chatHistoryRow, HashSet<String> loadedReadGroupMessageIds) {
        // group chat takes its read status from `loadedReadMessageIds`
        int deliveryStatus = chatHistoryRow.deliverystatus;
        if (chatHistoryRow.readTimestamp != 0 || loadedReadGroupMessageIds.contains(chatHistoryRow.xmppid)) {
            deliveryStatus = 7;
        }
        return deliveryStatus;
    }
    /**
     * Leaves the label untouched while the row has transient state. Otherwise the status label is
     * hidden and its icon cleared for chats that show messages as pending, for incoming rows and
     * for system rows. Only outgoing rows reach the switch below.
     */
    private void renderDeliveryOrReadStatus(ChatCommonRowViewHolder holder, ChatHistoryRow chatHistoryRow) {
        boolean isSolo = contact.isSoloChat();
        if (ViewCompat.hasTransientState(holder.rowView)) {
            return;
        }
        if (contact.shouldShowMessagesAsPending() || !chatHistoryRow.isoutgoing || isRenderAsSystemMessage(chatHistoryRow)) {
            holder.message_delivery_status.setVisibility(View.GONE);
            holder.message_delivery_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }

        // Snapshots of adapter state: the group message-to-reader JIDs map and the ids of the last
        // sent, delivered and read messages.
        HashMap<String, ArrayList<String>> lastMessagesReadByJids = adapter.getLastReadMessageIdsToGroupRosterJidsMap();
        String sentLastMessageXMPPID = adapter.getSentLastMessageXMPPID();
        String deliveredLastMessageXMPPID = adapter.getDeliveredLastMessageXMPPID();
        String lastReadMessageId = adapter.getReadLastMessageXMPPID();
        Drawable triangleDrawable;
        String membersString = "";
        // Builds the reader list only in group chats, and only for messages that are keys in the
        // readers map; otherwise membersString stays empty and case 7 hides the label.
        if (!isSolo && lastMessagesReadByJids.containsKey(chatHistoryRow.xmppid)) {
            ArrayList<String> groupRoasterJids = lastMessagesReadByJids.get(chatHistoryRow.xmppid);
            Iterator<String> it = groupRoasterJids.iterator();
            if (it.hasNext()) {
                ContactsStateManager contactsStateManager = activity.getContactsStateManager();
                List<String> groupMemberNames = new ArrayList<>(GROUP_READ_STATUS_NUMBER_OF_NAMES_DISPLAYED + 1);
                int contacts = 0;
                int nullContacts = 0;
                // Resolves JIDs until four names are collected. JIDs with no known contact are
                // skipped and added to the remainder. For example, six resolvable JIDs give "A, B,
                // C, D, +2".
                while (it.hasNext() && contacts < GROUP_READ_STATUS_NUMBER_OF_NAMES_DISPLAYED) {
                    String groupMemberJid = it.next();
                    ContactObj contactObj = contactsStateManager.getContactByJIDOrPublicToken(groupMemberJid);
                    if (contactObj == null) {
                        nullContacts++;
                        continue;
                    }
                    groupMemberNames.add(contactObj.getFirstName());
                    contacts++;
                }
                int leftNames = (groupRoasterJids.size() - contacts) + nullContacts;
                if (leftNames > 0) {
                    groupMemberNames.add("+" + leftNames);
                }
                membersString = TextUtils.join(", ", groupMemberNames);
            }
        }
        // Clears any handler left by a previous bind; only the status that opens the error dialog
        // installs one again.
        holder.message_delivery_status.setOnClickListener(null);
        
        int deliveryStatus = getDeliveryStatus(chatHistoryRow, adapter.getLoadedReadGroupMessageIds());
        
        // Hide unsent message icons (left)
        holder.leftUnsentErrorIcon.setVisibility(View.GONE);
        
        // Each branch sets visibility, text and drawable together, because a recycled holder may
        // still carry values from a different status.
        switch (deliveryStatus) {
            // The no-network label appears only when the device is offline; otherwise the label is
            // hidden.
            case 0:
                if (!AndroidUtil.isConnectedToInternet(this.activity)) {
                    holder.message_delivery_status.setVisibility(View.VISIBLE);
                    holder.message_delivery_status.setText(DELIVERY_STATUS_NO_NETWORK);
                } else {
                    holder.message_delivery_status.setVisibility(View.GONE);
                }
                holder.message_delivery_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 1:
                // Only the row whose xmppid equals the adapter's last sent id shows the sent
                // label, so at most one row in the chat carries it. The row's xmppid must be
                // non-null.
                if (chatHistoryRow.xmppid.equals(sentLastMessageXMPPID)) {
                    holder.message_delivery_status.setVisibility(View.VISIBLE);
                    holder.message_delivery_status.setText(DELIVERY_STATUS_SENT);
                } else {
                    holder.message_delivery_status.setVisibility(View.GONE);
                }
                holder.message_delivery_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 2:
                // Same single-row rule as the sent case, matched against the last delivered id.
                if (chatHistoryRow.xmppid.equals(deliveredLastMessageXMPPID)) {
                    holder.message_delivery_status.setVisibility(View.VISIBLE);
                    holder.message_delivery_status.setText(DELIVERY_STATUS_DELIVERED);
                } else {
                    holder.message_delivery_status.setVisibility(View.GONE);
                }
                holder.message_delivery_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 4:
                holder.message_delivery_status.setVisibility(View.VISIBLE);
                holder.message_delivery_status.setText(DELIVERY_STATUS_FAILED_TO_SEND);

                // Tapping the failed label opens MessageErrorOptionsDialog for this exact row,
                // which the lambda captures.
                View.OnClickListener clickListener = v -> {
                    MessageErrorOptionsDialog dialog = new MessageErrorOptionsDialog(activity, chatHistoryRow);
                    dialog.show();
                };
                holder.message_delivery_status.setOnClickListener(clickListener);
                holder.message_delivery_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 5:
                // Shows an empty label and relies on the left error icon to signal this state.
                holder.message_delivery_status.setVisibility(View.VISIBLE);
                holder.message_delivery_status.setText("");
                holder.message_delivery_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.leftUnsentErrorIcon.setVisibility(View.VISIBLE);
                break;
            case 7:
                // group chats list the readers, solo chats show the read time on the last read message only
                triangleDrawable = isSolo ? null : readEyeDrawable;
                if (!isSolo && !TextUtils.isEmpty(membersString)) {
                    holder.message_delivery_status.setVisibility(View.VISIBLE);
                    holder.message_delivery_status.setText(membersString);
                } else if (isSolo && chatHistoryRow.xmppid.equals(lastReadMessageId)) {
                    holder.message_delivery_status.setVisibility(View.VISIBLE);
                    // R.string.read receives the read timestamp formatted with
                    // readStatusTimeFormatter, for example "3:07PM".
                    holder.message_delivery_status.setText(getActivity().getString(R.string.read, readStatusTimeFormatter.format(new Date(chatHistoryRow.readTimestamp))));
                } else {
                    holder.message_delivery_status.setVisibility(View.GONE);
                }
                holder.message_delivery_status.setCompoundDrawablesWithIntrinsicBounds(triangleDrawable, null, null, null);
                break;
            default:
                holder.message_delivery_status.setVisibility(View.VISIBLE);
                break;
        }

        // The status text color is chosen after the switch, so it applies to every visible status.
        if (this.adapter.isDarkMode()) {
            holder.message_delivery_status.setTextColor(getActivity().getColor(R.color.sochat_text_white));
        } else {
            holder.message_delivery_status.setTextColor(getActivity().getColor(R.color.systemmsg_text_color));
        }
    }
    /**
     * Looks up each child view once. Any id missing from the inflated layout leaves its field
     * null, except reaction_icon_right, which is dereferenced here and so must exist in every
     * layout using this holder.
     */
    public class ChatCommonRowViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public ViewGroup messageRoot;
        public ViewGroup message_main_bubble;
        public View highlightView;
        public LinearLayout messageParent;
        public LinearLayout messageWithReactionsParent;
        public TextView timeView;
        public ImageView leftAvatar;

        public TextView sender;
        public ViewGroup characterActions;
        public LottieAnimationView loadingAnim;

        public ImageView leftUnsentErrorIcon;
        public ImageView reactionIconRight;
        public View reactionIconRightSpace;

        public ReactionsView reactions;

        public TextView reroll;
        public TextView imageRequestButton;
        public TextView textRerollButton;

        public TextView message_delivery_status;

        public TextView requestedVideoTitle;
        public ImageView requestedVideoImage;
        public View requestedVideoImageSeparator;
        public View reactionIconLeftSpace;

        public ChatHistoryRow chatRow;

        public ChatCommonRowViewHolder(View childView) {
            super(childView);
            // messageRoot and messageWithReactionsParent point to the same view, and that view
            // must be a LinearLayout for the cast to succeed.
            this.messageRoot = (LinearLayout) childView.findViewById(R.id.message_with_reactions_container);
            this.messageWithReactionsParent = childView.findViewById(R.id.message_with_reactions_container);
            this.messageParent = childView.findViewById(R.id.message_parent);
            this.timeView = childView.findViewById(R.id.message_time);
            this.highlightView = childView.findViewById(R.id.message_highlight_view);
            this.sender = childView.findViewById(R.id.message_sender);
            this.reroll = childView.findViewById(R.id.reroll_text);
            this.characterActions = childView.findViewById(R.id.character_actions_root);
            this.loadingAnim = childView.findViewById(R.id.image_loading);
            this.imageRequestButton = childView.findViewById(R.id.image_request_button);
            this.textRerollButton = childView.findViewById(R.id.image_reroll_button);
            this.message_delivery_status = childView.findViewById(R.id.message_delivery_status);
            this.reactions = childView.findViewById(R.id.reactions);
            this.leftAvatar = childView.findViewById(R.id.user_avatar_left);
            this.leftUnsentErrorIcon = childView.findViewById(R.id.message_unsent_icon);
            this.reactionIconRight = childView.findViewById(R.id.reaction_icon_right);
            // Resolves the theme's borderless ripple and uses it as the reaction icon background,
            // so taps show feedback without a visible box.
            TypedValue outValue = new TypedValue();
            childView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            reactionIconRight.setBackgroundResource(outValue.resourceId);
            this.reactionIconRightSpace = childView.findViewById(R.id.reaction_icon_right_space);
            // The cast requires message_bubbles to be a LinearLayout, and render later casts its
            // layout params to LinearLayout.LayoutParams.
            this.message_main_bubble = (LinearLayout) childView.findViewById(R.id.message_bubbles);

            // Requested a video
            this.requestedVideoTitle = childView.findViewById(R.id.requested_a_video_title);
            this.requestedVideoImage = childView.findViewById(R.id.requested_a_video_image);
            this.requestedVideoImageSeparator = childView.findViewById(R.id.requested_a_video_image_separator);

            // Same view as itemView; the adapter's listeners and the row padding are applied to
            // it.
            this.rowView = childView;
        }
    }
    /**
     * Adds image-specific fields that this constructor leaves unassigned.
     */
    public class ChatImageCommonRowViewHolder extends ChatCommonRowViewHolder {
        public ImageView messageImg;

        public TextView sensitiveText;
        public ImageView sensitiveIcon;

        public ChatImageCommonRowViewHolder(View childView) {
            super(childView);
        }
    }

    /**
     * This class has no layout to inflate, so building a holder from it fails at once.
     */
    @Override
    public ChatCommonRowViewHolder createViewHolder(View view) {
        throw new RuntimeException("No layout for MessageCommon");
    }

    @Override
    public void render(ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, int position) {
        // Links the row and the holder both ways so reaction callbacks and adapter refreshes can
        // find the current view and data.
        chatRow.rowView = holder.rowView;
        holder.chatRow = chatRow;

        // A row whose body is exactly "hidden" stops here: no listeners, status, padding or height
        // reset are applied.
        if("hidden".equals(chatRow.messagebody)){
            return;
        }

        setBubbleClickListeners(holder);

        boolean isSelected = this.adapter.getSelectedRows().contains(chatRow);

        // The time text is refreshed only while the adapter shows times; otherwise the view keeps
        // its previous text.
        if (this.adapter.isTimeShown())
            holder.timeView.setText(DATE_FORMAT.format(chatRow.timestamp));

        boolean isSytemMessage = isRenderAsSystemMessage(chatRow);

        // fix message gravity
        if (!chatRow.isoutgoing) {
            holder.messageWithReactionsParent.setGravity(Gravity.LEFT
                                            | Gravity.CENTER_VERTICAL);
            holder.messageParent.setGravity(Gravity.LEFT
                                            | Gravity.CENTER_VERTICAL);
            if(holder.message_main_bubble != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.message_main_bubble.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
            }
        } else {
            holder.messageWithReactionsParent.setGravity(Gravity.RIGHT
                                            | Gravity.CENTER_VERTICAL);
            holder.messageParent.setGravity(Gravity.RIGHT
                                            | Gravity.CENTER_VERTICAL);
            if(holder.message_main_bubble != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.message_main_bubble.getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT;
                holder.message_main_bubble.setLayoutParams(layoutParams);
            }
        }

        // Runs before padding, so margins and time-column visibility are settled when reactions
        // and spacers are evaluated.
        updateTimeIfNeeded(holder, chatRow);

        // Adds a 7dp gap above a row when its sender differs from the previous row, unless either
        // row is a system row. For example, A then B gives B a gap, and A then A gives none. A
        // null senderId never adds a gap.
        int topPadding = 0;
        ChatHistoryRow prevMessage = this.adapter.findPrevChatHistoryRow(position);
        if (prevMessage != null) {
            boolean isPrevMsgSystem = isRenderAsSystemMessage(prevMessage);
            if (!isSytemMessage && !isPrevMsgSystem && chatRow.senderId != null && !chatRow.senderId.equals(prevMessage.senderId)) {
                topPadding = ViewUtils.getPxFromDP(getActivity(), 7);
            }
        }

        // Outgoing rows get a right inset from avatar_left_right_padding. Incoming rows get 0,
        // leaving the left side to the avatar view.
        int rightPadding = 0;
        if (chatRow.isoutgoing)
            rightPadding = (int)activity.getResources().getDimension(R.dimen.avatar_left_right_padding);
        holder.rowView.setPadding(0, topPadding, rightPadding, 0);

        // show reactions
        showReactions(holder, chatRow, isSytemMessage);
        // Runs after showReactions so it can re-show the right spacer for incoming rows when the
        // time column is hidden.
        updateReactionIconSpace(holder, chatRow, isSytemMessage);
        // render delivery status
        renderDeliveryOrReadStatus(holder, chatRow);
        // set selection
        renderSelection(holder, isSelected);
        // render avatars for group chat
        renderUserAvatarIfNeeded(position, holder, chatRow, isSytemMessage);

        renderSenderName(position, holder, chatRow, isSytemMessage);
        // Must come last; it restores wrap_content height in case the holder was collapsed in a
        // previous bind.
        resetItemHeight(holder);
    }

    /**
     * Fits the image into a box a quarter of the screen high and 85% of
     * maxMessageWithBigMagicWordWidth wide, keeping aspect ratio by taking the smaller factor.
     * With a 2000 px screen height and a 940 px wide max, the box is 500 by 799; a 1000x1000 image
     * gets factor 0.5, giving 500x500. Small images are scaled up the same way. A zero dimension
     * gives an infinite factor, which double arithmetic turns into a 0 px side.
     */
    public LinearLayout.LayoutParams calculateImageLayoutParams(ChatHistoryRow chatRow) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        double origHeight = chatRow.imgHeight;
        double origWidth = chatRow.imgWidth;
        double hh = this.screenHeight * 0.25;
        double ww = this.maxMessageWithBigMagicWordWidth * 0.85;
        // Compute the image scaling factor
        double factor1 = hh / origHeight;
        double factor2 = ww / origWidth;
        double factor = (factor2 < factor1) ? factor2 : factor1;
        int newHeight = (int) (origHeight * factor);
        int newWidth = (int) (origWidth * factor);
        
        layoutParams.height = newHeight;
        layoutParams.width = newWidth;
        return layoutParams;
    }

    /**
     * Recomputes only when the screen width differs from the cached one, such as after rotation.
     * The text width is 90% of the screen minus 46dp on each side, and the big-word width adds
     * twice the large spacing. For example, width 1080, sidePadding 138 and spacing 36 give
     * (1080-276)*0.9=723, then 795.
     */
    public void calculateMaxMessagesSize() {
        if (ViewUtils.getScreenWidth(activity) != screenWidth) {
            screenWidth = ViewUtils.getScreenWidth(activity);
            screenHeight = ViewUtils.getScreenHeight(activity);

            sidePadding = ViewUtils.getPxFromDP(activity, 46f);
            maxMessageWidth = (int) ((screenWidth - (2 * sidePadding)) * TEXT_WIDTH_KOEF);
            maxMessageWithBigMagicWordWidth = maxMessageWidth + bubbleSpacingLarge
                    + bubbleSpacingLarge;
        }
    }

    public int getMaxMessageWithBigMagicWordWidth() {
        return maxMessageWithBigMagicWordWidth;
    }

    /**
     * Like createViewHolder, there is no layout resource for this class.
     */
    @Override
    public int getLayoutId() {
        throw new RuntimeException("No layout for MessageCommon");
    }


    public int getBubblesLeftRightMargins() {
        return bubblesLeftRightMargins;
    }

    public int getTimeWidth() {
        return timeWidth;
    }

    /**
     * Replaces messageRoot's params with full-width ConstraintLayout params, so its parent must be
     * a ConstraintLayout for them to apply.
     */
    public void setFullWidthLayoutParams(MessageCommon.ChatCommonRowViewHolder holder) {
        holder.messageRoot.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
    }

    public ChatViewActivity getActivity() {
        return activity;
    }

    /**
     * Hides the right reaction icon together with its spacer so no empty gap remains.
     */
    private void hideReactionIcons(MessageCommon.ChatCommonRowViewHolder holder) {
        holder.reactionIconRight.setVisibility(View.GONE);
        holder.reactionIconRightSpace.setVisibility(View.GONE);
    }
    /**
     * Loads this message's reactions from the chat view state manager by xmppid and hands them to
     * the ReactionsView. When the view reports true, the side reaction icons are hidden. The same
     * boolean decides whether showReactions shows or hides the reactions view.
     */
    private boolean renderReactions(MessageCommon.ChatCommonRowViewHolder holder, ChatHistoryRow chatRow) {
        List<ReactionEventObj> reactions = activity.getChatViewStateManager().getMessageReactions(chatRow.xmppid);
        boolean determinedReactionDensity = holder.reactions.initReactions(reactions, chatRow.isoutgoing);
        if (determinedReactionDensity) {
            hideReactionIcons(holder);
        }
        return determinedReactionDensity;
    }

    private void renderSelection(MessageCommon.ChatCommonRowViewHolder holder, boolean isSelected) {
        // TODO: need to restore selection
        holder.highlightView.setVisibility(View.GONE);
    }

    /**
     * The avatar starts GONE on every bind and stays GONE for outgoing, hidden and system rows.
     * Incoming rows with a known contact show it at the start of a sender run and are INVISIBLE
     * otherwise, which keeps the avatar's space so bubbles stay aligned. Unknown contacts also get
     * INVISIBLE.
     */
    private void renderUserAvatarIfNeeded(int position, MessageCommon.ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, boolean isSytemMessage) {
        holder.leftAvatar.setVisibility(View.GONE);
        if (chatRow.isoutgoing)
            return;

        if("hidden".equals(chatRow.messagebody)){
        return;
        }

        if ((!isSytemMessage)) {
            ContactObj contactObj = this.adapter.getContactObj(chatRow);
            if (contactObj != null) {
                if (shouldShowAvatar(position, chatRow)) {
                    // First and top one of the bunch
                    File smallAvatarImageFile = UserAvatarsFSCache.getAvatarThumbFile(contactObj);
                    if (smallAvatarImageFile != null) {  // If small avatar exists
                        String uri = ImageUtils.sanitizeUri("file://" + smallAvatarImageFile.getAbsolutePath());
                        if (holder.leftAvatar.getTag() == null || !holder.leftAvatar.getTag().equals(uri)) {
                            CoilImageUtils.renderImageWithCircularCorners(activity, holder.leftAvatar, uri);
                            holder.leftAvatar.setTag(uri);
                        }
                    } else {
                        // Without a thumbnail, a tag equal to the contact's JID means a
                        // placeholder is already shown. It is redrawn only if the vCard request
                        // pair stored under TAG_VCARD_REQUESTED reports a received response. A tag
                        // of another type is caught and printed, leaving the current image.
                        boolean requestVcard = true;
                        if (holder.leftAvatar.getTag() != null && holder.leftAvatar.getTag().equals(contactObj.getJid()))
                            requestVcard = false;
                        try {
                            if (!requestVcard) {
                                Pair<Integer, XMPPActions.XMPPActionRunnable> taggedVcardRequest = (Pair<Integer, XMPPActions.XMPPActionRunnable>) holder.leftAvatar.getTag(R.id.TAG_VCARD_REQUESTED);
                                if (taggedVcardRequest != null )
                                    requestVcard = taggedVcardRequest.second.receivedResponse();
                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        // Prefers the contact's smallest cached avatar when it exists, otherwise a
                        // circular placeholder at avatarDimension. The JID is then tagged so the
                        // next bind can skip this step.
                        if (requestVcard) {
                            Bitmap contactAvatarBitmap;
                            if (contactObj.isSmallestCachedAvatarInited())
                                contactAvatarBitmap = contactObj.getSmallestCachedAvatar(avatarDimension);
                            else {
                                Bitmap placeholder = contactObj.getPlaceholderAvatar(getActivity(), avatarDimension, holder.leftAvatar);
                                contactAvatarBitmap = ImageUtils.getCircularBitmap(placeholder);
                            }
                            holder.leftAvatar.setImageBitmap(contactAvatarBitmap);
                            holder.leftAvatar.setTag(contactObj.getJid());
                        }
                    }
                    holder.leftAvatar.setVisibility(View.VISIBLE);
                } else {
                    holder.leftAvatar.setVisibility(View.INVISIBLE);
                }
                // The profile popup opens whether the avatar is visible or invisible at this
                // position.
                holder.leftAvatar.setOnClickListener(v -> {
                    adapter.showProfilePopup(contactObj);
                });
            } else {
                holder.leftAvatar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only acts on non-system rows while the time column is hidden: incoming rows get the right
     * spacer, outgoing rows lose it. In other cases the visibility set by showReactions and
     * updateTimeIfNeeded stands.
     */
    private void updateReactionIconSpace(MessageCommon.ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, boolean isSytemMessage) {
        if (!isSytemMessage && !isTimeVisible()) {
            if (!chatRow.isoutgoing)  // Reaction icon
                holder.reactionIconRightSpace.setVisibility(View.VISIBLE);
            else
                holder.reactionIconRightSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for rows marked sensitive when the show-all-images preference is off. The
     * preference key comes from a string resource and defaults to false, so sensitive images are
     * blurred until it is enabled.
     */
    public boolean shouldBlurImage(final ChatHistoryRow chatRow, Context applicationContext) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        String constants_show_all_images = applicationContext.getString(R.string.constants_show_all_images);
        boolean showSensitiveContent = sharedPreferences.getBoolean(constants_show_all_images,
                false);
        return chatRow.isSensitive && !showSensitiveContent;
    }

    /**
     * Rows with delivery status 3 are treated as system messages throughout this class: no avatar,
     * sender name, status label, reaction icons or sender-change gap.
     */
    public boolean isRenderAsSystemMessage(ChatHistoryRow message) {
        return message.deliverystatus == 3;
    }

    /**
     * Decides whether an incoming row starts a new run from a sender. Position 0 always does and
     * system rows never do. Otherwise it walks back past null and group-link-action rows; a
     * preceding system row starts a new run, and a matching senderId does not. For example, A,
     * link action, A gives false for the second A. Running out of rows gives true.
     */
    public boolean shouldShowAvatar(int position, ChatHistoryRow chatHistoryRow) {
        if (position == 0)
            return true;

        if (isRenderAsSystemMessage(chatHistoryRow)) {
            return false;
        }
        // Find a previous message (ignoring GroupLinkAction messages)
        ChatHistoryRow prevMessages = null;
        while (position >= 0) {
            prevMessages = this.adapter.findPrevChatHistoryRow(position);
            if (prevMessages == null || prevMessages.isGroupLinkAction()) {
                position--;
                continue; // Keep looking for a valid message
            }
            if (isRenderAsSystemMessage(prevMessages)) { // System messages are special
                return true;
            }
            break; // Found a valid message
        }

        // Compare their senders
        if (position >= 0 && prevMessages != null && chatHistoryRow.senderId != null && chatHistoryRow.senderId.equals(prevMessages.senderId)) {
            return false;
        }
        return true;
    }

    public boolean isDarkMode() {
        return adapter.isDarkMode();
    }

    /**
     * System rows and outgoing rows never show the side reaction icons here; in every branch the
     * icons end hidden and later steps decide the spacer. Rows not flagged as containing reactions
     * have the reactions view cleared, so a recycled holder drops the previous row's reactions.
     */
    public void showReactions(MessageCommon.ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, boolean isSytemMessage) {
         /** ***** REACTIONS SETUP ***************** */
        if (!isSytemMessage) {  // Not system messages
            View.OnClickListener reactionsClickListener = v -> {
                Intent intent = new Intent(getActivity(), AddReactionPopupActivity.class);
                intent.putExtra("theme_color", contact.getColor());
                intent.putExtra("xmppid", chatRow.xmppid);
                this.activity.startActivityForResult(intent, 17);
            };

            /* show reactions */
            if (chatRow.isoutgoing || isTimeVisible()) {
                hideReactionIcons(holder);
            } else {
                holder.reactionIconRight.setVisibility(View.GONE);
                holder.reactionIconRightSpace.setVisibility(View.GONE);
            }
        } else {
            hideReactionIcons(holder);
        }
        /* if message has any reactions, display them */
        if (chatRow.containreaction) {
            boolean displayed = renderReactions(holder, chatRow);
            if (displayed) {
                // The reaction tap reads holder.chatRow at click time, so it acts on whichever row
                // the holder is bound to then. The add and long-press callbacks use the row
                // captured at bind time.
                ReactionsView.OnReactionsClickedListener reactionsHandler = new ReactionsView.OnReactionsClickedListener() {
                    @Override
                    public void onReactionClicked(String type) {
                        // Storing the user's reaction and then refreshing the row redraws the
                        // reactions from the updated state.
                        adapter.storeOwnReaction(type, holder.chatRow);
                        adapter.refreshView(holder.chatRow);
                    }

                    @Override
                    public void onAddNewReactionClicked() {
                        Intent intent = new Intent(getActivity(), AddReactionPopupActivity.class);
                        intent.putExtra("theme_color", contact.getColor());
                        intent.putExtra("xmppid", chatRow.xmppid);
                        // Opens the add-reaction popup with the chat's theme color and this
                        // message's xmppid, using request code 17 so the activity can recognize
                        // the result.
                        activity.startActivityForResult(intent, 17);
                    }

                    @Override
                    public void onLongClicked() {
                        Intent intent = new Intent(activity, ReactionMembersActivity.class);
                        intent.putExtra("xmppid", chatRow.xmppid);
                        // ReactionMembersActivity receives the message id and the chat contact's
                        // id to list who reacted.
                        intent.putExtra("GROUP_CONTACT_ID", contact.getId());
                        activity.startActivity(intent);
                    }
                };
                holder.reactions.setOnReactionsClickedListener(reactionsHandler);
                holder.reactions.setVisibility(View.VISIBLE);
            } else {
                holder.reactions.setVisibility(View.GONE);
            }
        } else {  // No reactions, hide the widget
            holder.reactions.clearReactions();
            holder.reactions.setVisibility(View.GONE);
        }
        // The reroll text is hidden on every bind of this base row.
        holder.reroll.setVisibility(View.GONE);
        /** ***** REACTIONS SETUP END **************** */
    }

    /**
     * The bubble container normally gets the side margin on its left, and also on its right for
     * incoming rows. While the time column is visible, the left margin follows the animation
     * shift. The time view's left margin becomes -(timeWidth - shift); for example, timeWidth 120
     * and shift 40 give -80. The time slides in step with the bubble, and the side reaction icons
     * are hidden meanwhile.
     */
    public void updateTimeIfNeeded(MessageCommon.ChatCommonRowViewHolder holder, ChatHistoryRow chatRow ) {
        int timeMarginLeft = bubblesLeftRightMargins;
        int timeMarginRight = 0;
        if (!chatRow.isoutgoing)
            timeMarginRight = bubblesLeftRightMargins;

        if (isTimeVisible()) {
            timeMarginLeft = adapter.getCurrentTimeAnimationShiftValue();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.timeView.getLayoutParams();
            layoutParams.leftMargin = -1 * (timeWidth - adapter.getCurrentTimeAnimationShiftValue());
            holder.timeView.setLayoutParams(layoutParams);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.reactionIconRight.setVisibility(View.GONE);
            holder.reactionIconRightSpace.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        ConstraintLayout.LayoutParams messageConstraintLayoutParams = (ConstraintLayout.LayoutParams) holder.messageWithReactionsParent.getLayoutParams();
        // The margins are written into the existing params object; the top and bottom margins are
        // always the 1.333dp bubble spacing.
        messageConstraintLayoutParams.setMargins(timeMarginLeft, bubblesTopBottomMargins, timeMarginRight, bubblesTopBottomMargins);
    }
}
