/*
 * Backs the chat RecyclerView with one synchronized list of items: loading and intro placeholders,
 * per-day date headers, and one wrapper per chat history row, each mapped to a view type and a
 * stable id. Rows enter by being prepended (addAllHistory), appended (addAllNewHistory), or
 * through a full rebuild that is diffed against the old list (refreshDataWithNotifyInserted);
 * every batch gets date items before each new day. Binding hands message rows to MessageHelper,
 * and each bind may ask the activity for older history. Other methods scan the same list for
 * delivery and read markers, selection, reactions, prompts and media URLs. Refreshes of visible
 * rows run on the UI thread.
 */
package com.talletra.ai.chatview.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioTrack;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.ReactionEventObj;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.ui.activities.ProfileActivity;
import com.talletra.ai._legacy.ui.activities.UsersListActivity;
import com.talletra.ai._legacy.ui.activities.popup.ProfilePopupActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.TeamsHelper;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.CommonUtils;
import com.talletra.ai._legacy.utils.IntentHelper;
import com.talletra.ai._legacy.utils.MessageSender;
import com.talletra.ai._legacy.xmpp.PerChatPerOnlineSessionStoredInfo;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.chatview.message.base.MessageCommon;
import com.talletra.ai.chatview.message.helper.MessageHelper;
import com.talletra.ai.data.models.SidekickItem;
import com.talletra.ai.data.models.SidekickSuggestedPrompt;
import com.talletra.ai.data.repo.SidekickRepo;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.talletra.ai.utils.images.CoilImageUtils;
import com.google.common.collect.Lists;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Each instance is tied to one ChatViewActivity and its RecyclerView. chatContact can be replaced
 * by setChatContact. setChatViewStateManager must be called before storeOwnReaction, which
 * dereferences that manager.
 */
public class ChatRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ChatRowAdapter";
    public static final long DELIVERY_STATUS_ANIMATION_DELAY_IN_MILLIS = 400;
    public static final float TEXT_WIDTH_KOEF = 0.9f;

    /**
     * Only a row that currently has a view is refreshed. The lookup then goes by xmppid, so the
     * first list item whose row has the same xmppid is the one rebound.
     */
    public void refreshView(ChatHistoryRow chatRow){
        if(chatRow == null || chatRow.rowView == null) return;
        refreshView(chatRow.xmppid);
    }

    public void refreshView(String xmppId) {
        if(xmppId == null) return;
        // notifyItemChanged runs on the UI thread, and the list lock is held during the scan so
        // the index from indexOf matches the item just found.
        mChatViewActivity.runOnUiThread(() -> {
            synchronized (listItems) {
                for(ListItem listItem : (List<ListItem>) listItems) {
                    if (listItem instanceof ChatRowItem &&
                            xmppId.equals(ChatRowItem.getRowOf((ChatRowItem) listItem).xmppid)) {
                        notifyItemChanged(listItems.indexOf(listItem));
                        break;
                    }
                }
            }
        });
    }


    /**
     * Base type of every entry in listItems. Header, loading and date codes are below 100, and
     * every chat row code is 100 or above. getRowItemsCount counts rows by that split, so any new
     * row type must keep a code of at least 100.
     */
    public static abstract class ListItem {

        public static final int TYPE_INTRO_HEADER  = 0;
        public static final int TYPE_LOADING = 1;
        public static final int TYPE_DATE = 2;

        public static final int TYPE_ROW_TEXT_ITEM = 100;
        public static final int TYPE_ROW_CONTACT_ITEM = 101;
        public static final int TYPE_ROW_ACTION_ITEM = 102;
        public static final int TYPE_ROW_MAGIC_POLL_ITEM = 103;
        public static final int TYPE_ROW_MAGIC_EVENT_ITEM = 104;
        public static final int TYPE_ROW_MAGIC_SIMPLE_ITEM = 105;
        public static final int TYPE_ROW_IMAGE_ITEM = 106;
        public static final int TYPE_ROW_VIDEO_ITEM = 107;
        public static final int TYPE_ROW_GIF_ITEM = 108;
        public static final int TYPE_ROW_MAGIC_YOUTUBE_ITEM = 109;
        public static final int TYPE_ROW_LIVE_VIDEO = 110;
        public static final int TYPE_ROW_LINK_ITEM = 113;
        public static final int TYPE_ROW_HIDDEN = 114;
        public static final int TYPE_ROW_WRAPPED_IMAGE_ITEM = 115;

        public abstract int getType();
    }

    /**
     * Equality checks only the class, so every IntroHeaderItem equals every other one.
     */
    public class IntroHeaderItem extends ListItem {
        @Override
        public int getType() {
            return TYPE_INTRO_HEADER;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            return true;
        }

        @Override
        public String toString() {
            return "IntroHeaderItem{}";
        }
    }

    /**
     * Two loading items are equal when their type matches. The type starts as TOP_TYPE and nothing
     * in this class changes it, so any two instances compare equal. refreshDataWithNotifyInserted
     * relies on this to treat its fresh loading item as the existing one.
     */
    public class LoadingItem extends ListItem {
        public static final int TOP_TYPE = 0;
        public static final int MIDDLE_TYPE = 1;
        private int type = TOP_TYPE;

        @Override
        public int getType() {
            return TYPE_LOADING;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadingItem that = (LoadingItem) o;
            return this.type == that.type;
        }

        @Override
        public int hashCode() {
            return this.type;
        }

        @Override
        public String toString() {
            return "LoadingItem{" +
                    "type=" + type +
                    '}';
        }
    }

    /**
     * Wraps one ChatHistoryRow. Equality and hash delegate to the row, so update, remove,
     * getPosition and every indexOf lookup find a row by ChatHistoryRow.equals, not by wrapper
     * identity.
     */
    public static class ChatRowItem extends ListItem {
        private ChatHistoryRow chatHistoryRow;

        public ChatRowItem(ChatHistoryRow chatHistoryRow) {
            this.chatHistoryRow = chatHistoryRow;
        }

        public ChatHistoryRow getChatHistoryRow() {
            return chatHistoryRow;
        }

        /**
         * The view type is chosen by checks in a fixed order, and the first match wins: a body of
         * exactly "hidden", contact card, action, YouTube, live video, GIF, video, wrapped image,
         * image, a single-token deep link, and text otherwise. For example, a row that passes both
         * isGif and hasImage is typed as GIF. The type is recomputed on every call, so changing a
         * row's fields changes the view type it is bound with.
         */
        @Override
        public int getType() {
            if ("hidden".equals(chatHistoryRow.messagebody))  return TYPE_ROW_HIDDEN;
            if(chatHistoryRow.isContactCard()) return TYPE_ROW_CONTACT_ITEM;
            else if(chatHistoryRow.isAction()) return TYPE_ROW_ACTION_ITEM;
            else if(chatHistoryRow.isYouTube()) return TYPE_ROW_MAGIC_YOUTUBE_ITEM;
            else if(chatHistoryRow.isLiveVideo()) return TYPE_ROW_LIVE_VIDEO;
            else if(chatHistoryRow.isGif()){
                return TYPE_ROW_GIF_ITEM;
            }else if (chatHistoryRow.isVideo()) {
                return TYPE_ROW_VIDEO_ITEM;
            } else if (chatHistoryRow.isWrappedImage()) {
                return TYPE_ROW_WRAPPED_IMAGE_ITEM;
            } else if (chatHistoryRow.hasImage()) {
                return TYPE_ROW_IMAGE_ITEM;
            } else if (chatHistoryRow.messagebody != null && !chatHistoryRow.messagebody.trim().contains(" ")
                    && CommonUtils.isDeepLink(chatHistoryRow.messagebody.trim())) {
                // A body that is one app link, such as a group invite.
                return TYPE_ROW_LINK_ITEM;
            }
            return TYPE_ROW_TEXT_ITEM;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChatRowItem that = (ChatRowItem) o;
            if (chatHistoryRow != null ? !chatHistoryRow.equals(that.chatHistoryRow) : that.chatHistoryRow != null)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            return chatHistoryRow != null ? chatHistoryRow.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ChatRowItem{" +
                    "chatHistoryRow=" + chatHistoryRow +
                    '}';
        }

        /**
         * Static accessor for the wrapped row; it does not check its argument for null.
         */
        public static ChatHistoryRow getRowOf(ChatRowItem chatRowItem){
            return chatRowItem.chatHistoryRow;
        }

        public boolean isSensitive(){
            return chatHistoryRow.isSensitive;
        }
    }


    /**
     * Date header whose timestamp is formatted once, at construction, with the adapter's long date
     * format. Equality compares only that text, so two headers for the same calendar day are
     * equal, and refreshDataWithNotifyInserted depends on this to see a rebuilt header as already
     * present.
     */
    public class DateItem extends ListItem {

        private String dateValue;

        public DateItem(long timestamp){
            this.dateValue = LONG_DATE_FORMAT.format(timestamp);
        }

        @Override
        public int getType() {
            return TYPE_DATE;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DateItem dateItem = (DateItem) o;
            if (dateValue != null ? !dateValue.equals(dateItem.dateValue) : dateItem.dateValue != null)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            return dateValue != null ? dateValue.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "DateItem{" +
                    "dateValue='" + dateValue + '\'' +
                    '}';
        }
    }

    /**
     * Single source of adapter data, shared by every method here; its positions are adapter
     * positions. It is a raw synchronizedList, so single calls are locked, but iteration must hold
     * its monitor, as the synchronized (listItems) blocks do.
     */
    public final List listItems = Collections.synchronizedList(new ArrayList<ListItem>());
    private RecyclerView mListView;
    private LayoutInflater mInflater;
    private ChatViewActivity mChatViewActivity;

    /**
     * Time-of-day format from the device settings, used for the per-row timestamp text while time
     * is shown.
     */
    private final DateFormat DATE_FORMAT;
    /**
     * Long date format from the device settings, used for date headers and exposed through
     * getLongDateFormat.
     */
    private final DateFormat LONG_DATE_FORMAT;

    private long voiceMessageStopPlayingAt;
    private ContactObj chatContact;

    /**
     * Rows chosen by long press. contains and remove here use ChatHistoryRow.equals, and
     * getSelectedRows returns this same list object.
     */
    private List<ChatHistoryRow> mSelectedRows = new ArrayList<>();
    private ChatViewStateManager chatViewStateManager;

    /**
     * For group chats that are not high volume, maps an outgoing message xmppid to the reader jids
     * that refreshLastMessagesOfDeliveryStatusTypes attached to it.
     */
    private HashMap<String, ArrayList<String>> lastReadMessageIdsToGroupRosterJidsMap = new HashMap<>();
    /**
     * xmppids of outgoing group messages at or older than the newest outgoing message that had
     * readers attached.
     */
    private HashSet<String> loadedReadGroupMessageIds = new HashSet<>();
    /**
     * This field and the two below hold the newest outgoing message in each state, as found by
     * refreshLastMessagesOfDeliveryStatusTypes. Each is null when no such message was found.
     */
    private String readLastMessageXMPPID;
    private String deliveredLastMessageXMPPID;
    private String sentLastMessageXMPPID;
    /**
     * Current horizontal shift while the time column animates, set on each frame by
     * setTimeVisibility and read through getCurrentTimeAnimationShiftValue.
     */
    private int currentTimeAnimationShiftValue;

    //MessageHelper
    private MessageHelper messageHelper;

    /**
     * Source of cached sidekick data for getPropmts and getSidekick.
     */
    private SidekickRepo sidekickRepo = new SidekickRepo();

    public static DateFormat getLongDateFormat(ChatRowAdapter chatRowAdapter) {
        return chatRowAdapter.LONG_DATE_FORMAT;
    }

    public static ContactObj getChatContact(ChatRowAdapter chatRowAdapter) {
        return chatRowAdapter.chatContact;
    }

    /**
     * Walks up from the view to the nearest ancestor tagged with a row view holder; see
     * findHolder.
     */
    public static MessageCommon.ChatCommonRowViewHolder findHolderForView(ChatRowAdapter chatRowAdapter, View view) {
        return chatRowAdapter.findHolder(view);
    }

    public boolean isDarkMode() {
        return mChatViewActivity.isDarkMode();
    }

    public boolean needComputeChatBubbleGradients() {
        return needComputeChatBubbleGradients;
    }

    public void setNeedComputeChatBubbleGradients(boolean needComputeChatBubbleGradients) {
        this.needComputeChatBubbleGradients = needComputeChatBubbleGradients;
    }

    private boolean needComputeChatBubbleGradients = false;

    /**
     * MessageHelper is created first because recalculateMaxMessagesSize reaches into it. Stable
     * ids are turned on here, so getItemId must return distinct ids that stay with their items.
     */
    public ChatRowAdapter(ChatViewActivity mChatViewActivity, ContactObj chatContact, int maxTextMsgHeight, int maxTextMsgWidth, RecyclerView listView){
        this.mListView = listView;
        this.chatContact = chatContact;
        this.mChatViewActivity = mChatViewActivity;
        this.mInflater = (LayoutInflater) mChatViewActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.DATE_FORMAT = android.text.format.DateFormat.getTimeFormat(mChatViewActivity);
        mChatViewActivity.getResources();
        this.LONG_DATE_FORMAT = android.text.format.DateFormat.getLongDateFormat(mChatViewActivity);

        //init MessageHelper
        messageHelper = new MessageHelper(this);
        recalculateMaxMessagesSize();

        setHasStableIds(true);
        // Passes the widest message size to ViewUtils once the sizes have been computed just
        // above.
        ViewUtils.setPrefferedLocationWidth(messageHelper.getMessageCommon().getMaxMessageWithBigMagicWordWidth());
    }

    /**
     * Recomputes the size limits held by the MessageHelper's MessageCommon; the constructor runs
     * it once.
     */
    public void recalculateMaxMessagesSize() {
        messageHelper.getMessageCommon().calculateMaxMessagesSize();
    }
    public MessageHelper getMessageHelper() {
        return messageHelper;
    }
    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public int getCount() {
        return getItemCount();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public ListItem getItemForPosition(int position) {
        return position >= 0 && position < listItems.size() ? (ListItem) listItems.get(position) : null;
    }

    /**
     * Counts each entry whose type code is at least 100, which means every ChatRowItem, hidden
     * ones included; header, loading and date items are left out.
     */
    public int getRowItemsCount() {
        int rowItemsCount;
        synchronized (listItems) {
            rowItemsCount = 0;
            for (ListItem listItem : (List<ListItem>) listItems) {
                if (listItem.getType() >= ListItem.TYPE_ROW_TEXT_ITEM) {
                    rowItemsCount++;
                }
            }
        }
        return rowItemsCount;
    }

    /**
     * Fills senderId in order from the first row: outgoing rows get the own public token and
     * incoming rows the contact's public token. The loop stops at the first null row or the first
     * row that already has a senderId, so later rows are left as they are even if theirs is null.
     */
    private void initSenderIDIfNeeded(List<ChatHistoryRow> chatRows){
        if(chatRows == null)return;
        for(int i = 0; i < chatRows.size();i++) {
            ChatHistoryRow chatRow = chatRows.get(i);
            if(chatRow == null) break;
            if(chatRow.senderId != null)break;
            if(chatRow.isoutgoing){
                chatRow.senderId = MyInfo.getMyPublicToken();
            }else{
                chatRow.senderId = chatRow.contactpublictoken;
            }
        }
    }

    /**
     * Appends a batch with date headers. Headers are worked out only inside the batch, so its
     * first dated row always gets one, even when the last existing row is from the same day.
     */
    private void addAllToEnd(Collection<ChatHistoryRow> rows) {
        List<ListItem> items = new ArrayList<>();
        for(ChatHistoryRow row : rows) {
            items.add(new ChatRowItem(row));
        }
        insertDateItems(items);
        listItems.addAll(items);
    }

    /**
     * Prepends a batch in its own order, with date headers built the same way as in addAllToEnd.
     */
    private void addAllToStart(Collection<ChatHistoryRow> rows) {
        List<ListItem> items = new ArrayList<>();
        for(ChatHistoryRow row : rows) {
            items.add(new ChatRowItem(row));
        }
        insertDateItems(items);
        listItems.addAll(0, items);
    }

    /**
     * Changes the given list in place. The first pass records the first row of each run of equal
     * getDayOfYear values. The second pass inserts a DateItem before each recorded row, looking up
     * its index again each time because earlier insertions shift it. Example: rows on days 10, 10,
     * 11 give [Date, r0, r1, Date, r2]. A day that comes back after a different day gets a header
     * again.
     */
    public void insertDateItems(List<ListItem> itemsToAddDateItems) {
        LinkedHashMap<ChatRowItem, DateItem> dateItems = new LinkedHashMap<>();
        long previousDayId = 0;
        for (ListItem listItem: itemsToAddDateItems) {
            if(listItem instanceof  ChatRowItem) {
                ChatRowItem chatRowItem = (ChatRowItem) listItem;
                long dayOfYear = ChatRowItem.getRowOf(chatRowItem).getDayOfYear();
                // A row whose day value is 0 gets no header and does not change previousDayId.
                if (dayOfYear == 0) continue;
                if (dayOfYear != previousDayId) {
                    dateItems.put(chatRowItem, new DateItem(ChatRowItem.getRowOf(chatRowItem).timestamp));
                    previousDayId = dayOfYear;
                }
            }
        }

        for (ChatRowItem chatRowItem: dateItems.keySet()) {
            int currentChatRowItemPosition = itemsToAddDateItems.indexOf(chatRowItem);
            itemsToAddDateItems.add(currentChatRowItemPosition, new DateItem(ChatRowItem.getRowOf(chatRowItem).timestamp));
        }
    }

    /**
     * Older history goes to the front; in solo chats, missing sender ids are filled first.
     * addAllToStart inserts at index 0, ahead of every existing item. A LoadingItem is added at
     * position 0 only when the list was empty beforehand. No adapter notification is sent here.
     */
    public void addAllHistory(List<ChatHistoryRow> rows) {
        if(chatContact != null && chatContact.isSoloChat()) initSenderIDIfNeeded(rows);
        int listItemsSize = listItems.size();
        addAllToStart(rows);
        if(listItemsSize == 0){
            listItems.add(0, new LoadingItem());
        }
    }

    /**
     * Appends newer rows with their own date headers; no adapter notification is sent here.
     */
    public void addAllNewHistory(Collection<ChatHistoryRow> rows) {
        addAllToEnd(rows);
    }

    /**
     * Returns the first chat row after the given position. It returns null when no chat row
     * follows or the position is at or past the end.
     */
    private ChatHistoryRow findNextChatHistoryRow(int startingFromPosition) {
        if(startingFromPosition >= listItems.size()) return null;
        for(int i = startingFromPosition + 1; i < listItems.size(); i++) {
            ListItem listItem = (ListItem) listItems.get(i);
            if (listItem instanceof ChatRowItem)
                return ChatRowItem.getRowOf((ChatRowItem) listItem);
        }
        return null;
    }

    /**
     * Searches backward from the position before the given one, down to index 1. Index 0 is not
     * examined, and position 0 returns null at once.
     */
    public ChatHistoryRow findPrevChatHistoryRow(int startingFromPosition) {
        if(startingFromPosition == 0) return null;
        for(int i = startingFromPosition - 1; i > 0; i--) {
            ListItem listItem = (ListItem) listItems.get(i);
            if (listItem instanceof ChatRowItem)
                return ChatRowItem.getRowOf((ChatRowItem) listItem);
        }
        return null;
    }

    /**
     * Empties the data without notifying the RecyclerView.
     */
    public void clear() {
        listItems.clear();
    }

    /**
     * Removes every row whose isSystem() is true, using the iterator under the list lock so
     * removal during the scan is allowed. No change notification is sent here.
     */
    public void clearAllSystemWarningsFromChat() {
        synchronized (listItems) {
            Iterator iterator = listItems.iterator();
            while (iterator.hasNext()) {
                ListItem listItem = (ListItem) iterator.next();
                if (listItem instanceof ChatRowItem && ChatRowItem.getRowOf((ChatRowItem) listItem).isSystem()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Selection is drawn per row, so the whole list is rebound after clearing.
     */
    public void clearSelectedRows() {
        this.mSelectedRows.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the item equal to the row with a new wrapper of the given row instance. Nothing
     * happens if no equal row is in the list, and no notification is sent.
     */
    public void update(ChatHistoryRow chatRow){
        if(listItems.contains(new ChatRowItem(chatRow))){
            listItems.set(listItems.indexOf(new ChatRowItem(chatRow)), new ChatRowItem(chatRow));
        }
    }

    /**
     * Removes the first item equal to the row, by ChatHistoryRow.equals; no notification is sent.
     */
    public void remove(ChatHistoryRow chatRow) {
        listItems.remove(new ChatRowItem(chatRow));
    }

    /**
     * Returns -1 when the row is not in the list.
     */
    public int getPosition(ChatHistoryRow chatRow) {
        return listItems.indexOf(new ChatRowItem(chatRow));
    }
    public boolean isTimeShown() {
        return showTime;
    }
    private boolean showTime;


    /** Refreshes all intro header and loading items */
    public void refreshLoadingItems() {
        mChatViewActivity.post(() -> {
            synchronized (listItems) {
                // index follows each item's position during the locked scan, so notifyItemChanged
                // gets the right slot.
                int index = 0;
                for (ListItem listItem : (List<ListItem>) listItems) {
                    if (listItem instanceof IntroHeaderItem) notifyItemChanged(index);
                    if (listItem instanceof LoadingItem) notifyItemChanged(index);
                    index++;
                }
            }
        });
    }


    public void refreshOnVideoStreamFragmentChanged() {
        mChatViewActivity.runOnUiThread(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            for (int i = lastVisibleItemPosition; i >= firstVisibleItemPosition; i--) {
                if (i >= getCount() || i <= 0) continue;
                ListItem listItem = (ListItem) listItems.get(i);
                if (listItem instanceof ChatRowItem) {
                    ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                    if (chatRow != null && chatRow.rowView != null) {
                        if (!chatRow.hasImage()) continue;
                        Object tag = chatRow.rowView.getTag(R.id.TAG_ROW_VIEW);
                        if (tag instanceof MessageCommon.ChatImageCommonRowViewHolder) {
                        }
                    }
                }
            }
        });
    }

    /** Refreshes all chat row items, e.g. after sensitive media settings change */
    public void refreshSensitiveItems() {
        mChatViewActivity.post(() -> {
            synchronized (listItems) {
                int index = 0;
                for (ListItem listItem : (List<ListItem>) listItems) {
                    if (listItem instanceof ChatRowItem) notifyItemChanged(index);
                    index++;
                }
            }
        });
    }

    //Refreshes each visible row sent by a contact with a sender id
    public void refreshVisibleRowsSentByContact(final ContactObj contact) {
        mChatViewActivity.runOnUiThread(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mListView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            for(int i = lastVisibleItemPosition; i >= firstVisibleItemPosition; i--) {
                // Visible positions come from the layout manager and are checked against the
                // current count. Position 0 is always skipped here, as in the other visible-row
                // loops.
                if(i >= getCount()) continue;
                if(i <= 0) continue;
                ListItem listItem = (ListItem)listItems.get(i);
                if(listItem instanceof ChatRowItem) {
                    ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                    if (chatRow == null || chatRow.rowView == null) continue;
                    // Only rows whose senderId equals the contact's jid are rebound.
                    if (chatRow.senderId != null && chatRow.senderId.equals(contact.getJid())) {
                        notifyItemChanged(i);
                    }
                }
            }
        });
    }

    /**
     * Drops the stored prompts on every chat row that has any. No views are notified.
     */
    public void clearPropmts(){
        for(ListItem listItem : (List<ListItem>) listItems) {
            if(listItem instanceof ChatRowItem){
                List<String> prompts = ChatRowItem.getRowOf((ChatRowItem) listItem).getPrompts();
                if (prompts != null && prompts.size() > 0) {
                    ChatRowItem.getRowOf((ChatRowItem) listItem).clearPrompts();
                }
            }
        }
    }

    public String getDeliveredLastMessageXMPPID() {
        return deliveredLastMessageXMPPID;
    }


    public String getReadLastMessageXMPPID() {
        return readLastMessageXMPPID;
    }

    public String getSentLastMessageXMPPID() {
        return sentLastMessageXMPPID;
    }

    public HashMap<String, ArrayList<String>> getLastReadMessageIdsToGroupRosterJidsMap() {
        return lastReadMessageIdsToGroupRosterJidsMap;
    }

    public HashSet<String> getLoadedReadGroupMessageIds() {
        return loadedReadGroupMessageIds;
    }

    /**
     * Adds the row if it is not selected and removes it otherwise, then rebinds it if it has a
     * view.
     */
    public void toggleRowSelected(final ChatHistoryRow row) {
        if(this.mSelectedRows.contains(row)) {
            this.mSelectedRows.remove(row);
        } else {
            this.mSelectedRows.add(row);
        }
        refreshView(row);
    }

    /**
     * Finds the newest read, delivered and sent outgoing messages; for group chats also
     * collects which outgoing messages carry the read receipts of the group members.
     */
    public void refreshLastMessagesOfDeliveryStatusTypes() {
        // Reads the activity's static contact, not this adapter's chatContact. The three markers
        // are reset first, so a branch that finds nothing leaves them null.
        ContactObj contact = ChatViewActivity.contact;
        if (contact == null) {
            return;
        }
        this.readLastMessageXMPPID = null;
        this.deliveredLastMessageXMPPID = null;
        this.sentLastMessageXMPPID = null;
        int count = getCount();
        if (!contact.isSoloChat()) {
            // High-volume groups only track the newest outgoing row with status 1 as sent; the
            // read map and the id set are emptied and stay empty.
            if (contact.isHighVolumeChannel()) {
                this.lastReadMessageIdsToGroupRosterJidsMap.clear();
                this.loadedReadGroupMessageIds.clear();
                for (int i = count - 1; i >= 0; i--) {
                    ListItem listItem = (ListItem) listItems.get(i);
                    if (listItem instanceof ChatRowItem) {
                        ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                        if (chatRow != null && chatRow.isoutgoing && chatRow.deliverystatus == 1 && this.sentLastMessageXMPPID == null) {
                            this.sentLastMessageXMPPID = chatRow.xmppid;
                        }
                    }
                }
            } else {
                // This branch installs a new map object, so a map obtained earlier through
                // getLastReadMessageIdsToGroupRosterJidsMap keeps its old contents.
                this.lastReadMessageIdsToGroupRosterJidsMap = new HashMap<>();
                this.loadedReadGroupMessageIds.clear();
                // Walking from newest to oldest, reader jids not yet accounted for are attached
                // to the next outgoing message
                HashSet<String> jidsAccountedFor = new HashSet<>();
                HashSet<String> jidsWithUnaccountedForReadsSinceStartingAtPointAfterNearestPast = new HashSet<>();
                // Example, oldest to newest: A is outgoing with status 1, B is outgoing with
                // readJids "u1", and C is incoming with readJids "u1,u2". C makes u1 and u2
                // pending. B takes both, which gives the map {B: [u1, u2]} and adds B to
                // loadedReadGroupMessageIds. A finds nothing pending, but jids are already
                // accounted for, so A is not the sent marker; it is still added to
                // loadedReadGroupMessageIds.
                for (int i = count - 1; i >= 0; i--) {
                    ListItem listItem = (ListItem) listItems.get(i);
                    if (listItem instanceof ChatRowItem) {
                        ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                        if (chatRow != null) {
                            String readJids = chatRow.readJids;
                            if (readJids != null && readJids != null) {
                                // readJids is a comma-separated jid list. A jid already attached
                                // to a newer outgoing message is not attached again.
                                String[] roomIDs = readJids.split(",");
                                for (String jid : roomIDs) {
                                    if (!jidsAccountedFor.contains(jid)) {
                                        jidsWithUnaccountedForReadsSinceStartingAtPointAfterNearestPast.add(jid);
                                    }
                                }
                            }
                        }
                        if (chatRow != null && chatRow.isoutgoing) {
                            if (jidsWithUnaccountedForReadsSinceStartingAtPointAfterNearestPast.size() > 0) {
                                lastReadMessageIdsToGroupRosterJidsMap.put(chatRow.xmppid, new ArrayList(jidsWithUnaccountedForReadsSinceStartingAtPointAfterNearestPast));
                                jidsAccountedFor.addAll(jidsWithUnaccountedForReadsSinceStartingAtPointAfterNearestPast);
                                jidsWithUnaccountedForReadsSinceStartingAtPointAfterNearestPast.clear();
                            } else if (jidsAccountedFor.size() == 0 && chatRow.deliverystatus == 1 && sentLastMessageXMPPID == null) {
                                // Nobody has read this or any newer message, so it is the last sent one
                                sentLastMessageXMPPID = chatRow.xmppid;
                            }
                            // Every outgoing row at or older than the first one that got readers
                            // is recorded here.
                            if (jidsAccountedFor.size() > 0) {
                                loadedReadGroupMessageIds.add(chatRow.xmppid);
                            }
                        }
                    }
                }
            }
        } else {
            // Solo chat, walking from the newest row: the first outgoing row with a nonzero
            // readTimestamp becomes the read marker, the first with status 2 the delivered marker,
            // and the first with status 1 the sent marker. A read timestamp takes precedence over
            // the status on the same row. Example, newest first: X with status 1, Y with status 2,
            // Z read gives sent X, delivered Y and read Z.
            for (int i = count - 1; i >= 0; i--) {
                ListItem listItem = (ListItem) listItems.get(i);
                if (listItem instanceof ChatRowItem) {
                    ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                    if (chatRow != null && chatRow.isoutgoing) {
                        if (chatRow.readTimestamp != 0) {
                            if (this.readLastMessageXMPPID == null) {
                                this.readLastMessageXMPPID = chatRow.xmppid;
                            }
                        } else if (chatRow.deliverystatus == 2) {
                            if (this.deliveredLastMessageXMPPID == null) {
                                this.deliveredLastMessageXMPPID = chatRow.xmppid;
                            }
                        } else if (chatRow.deliverystatus == 1) {
                            if (this.sentLastMessageXMPPID == null) {
                                this.sentLastMessageXMPPID = chatRow.xmppid;
                            }
                        }
                        // Stops early once all three markers are found.
                        if (this.sentLastMessageXMPPID != null && this.deliveredLastMessageXMPPID != null && this.readLastMessageXMPPID != null)
                            return;
                    }
                }
            }
        }
    }

    public int getCurrentTimeAnimationShiftValue() {
        return currentTimeAnimationShiftValue;
    }

    /**
     * showTime is set at once, then currentTimeAnimationShiftValue is animated over 250 ms between
     * the bubbles' side margin and the time width: forward when showing, backward when hiding.
     * Example: a 16 px margin and a 60 px time width run from 16 to 60 on show. Every frame
     * refreshes the timestamps of visible rows, and reactions are refreshed once when the
     * animation ends.
     */
    public void setTimeVisibility(boolean show) {
        this.showTime = show;
        int zeroShift = messageHelper.getMessageCommon().getBubblesLeftRightMargins();
        int maxShift = messageHelper.getMessageCommon().getTimeWidth();
        ValueAnimator valueAnimator;
        if(this.showTime) {
            valueAnimator = ValueAnimator.ofInt(zeroShift,maxShift);
        } else {
            valueAnimator = ValueAnimator.ofInt(maxShift,zeroShift);
        }
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            currentTimeAnimationShiftValue = (int) valueAnimator1.getAnimatedValue();
            updateTimestampMarginsForVisibleRows();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateReactionsForVisibleRows();
            }


        });
        valueAnimator.setDuration(250);
        valueAnimator.start();

    }

    /**
     * Rebuilds the whole list as one LoadingItem followed by the new rows with their date headers.
     * It then tells the RecyclerView what changed by set membership instead of a full reload.
     */
    public  void refreshDataWithNotifyInserted(List<ChatHistoryRow> newChatRows) {
        long currentTimeMillis = System.currentTimeMillis();

        synchronized (listItems) {
            //add new rows with date items
            List<ListItem> itemsToAdd = new ArrayList<>();
            itemsToAdd.add(new LoadingItem());        //make sure we don't delete loading header
            List<ListItem> listToAddDateItems = new ArrayList<>();
            for (ChatHistoryRow newChatRow : newChatRows)
                listToAddDateItems.add(new ChatRowItem(newChatRow));
            insertDateItems(listToAddDateItems);
            itemsToAdd.addAll(listToAddDateItems);

            //find new insertions
            boolean[] insertionAffected = new boolean[itemsToAdd.size()];
            HashSet<ListItem> existingListItems = new HashSet(listItems);
            int i = 0;
            for (ListItem addedListItem : itemsToAdd) {
                insertionAffected[i] = !existingListItems.contains(addedListItem);
                i++;
            }

            //find new deletions
            boolean[] deletionAffected = new boolean[listItems.size()];
            HashSet<ListItem> addedListItems = new HashSet(itemsToAdd);
            i = 0;
            for (ListItem existingListItem : (List<ListItem>) listItems) {
                deletionAffected[i] = !addedListItems.contains(existingListItem);
                i++;
            }

            if (chatContact != null && chatContact.isSoloChat()) initSenderIDIfNeeded(newChatRows);

            listItems.clear();
            listItems.addAll(itemsToAdd);

            //apply deletions
            for (i = deletionAffected.length - 1; i >= 0; i--) {
                if (deletionAffected[i])
                    notifyItemRemoved(i);
            }

            //apply insertions
            for (i = 0; i < insertionAffected.length; i++) {
                if (insertionAffected[i]) {
                    notifyItemInserted(i);
                }
            }
        }
    }

    /**
     * Checks the last three entries of any type by identity, so date or loading items among them
     * reduce how many rows are checked. Example: with 5 items, positions 2 to 4 are examined.
     */
    public boolean isOneOfThreeLastRows(ChatHistoryRow row){
        if(listItems.isEmpty())return false;
        int startOfSublist = Math.max(listItems.size() - 3, 0);
        List<ListItem> subList = listItems.subList(startOfSublist, listItems.size());
        if(subList.isEmpty())return false;

        for(ListItem listItem : subList) {
            if(listItem instanceof ChatRowItem) {
                ChatHistoryRow tempRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                if(tempRow == row)return true;
            }
        }
        return false;
    }

    /**
     * True only when the final entry is a chat row holding this exact instance.
     */
    public boolean isLastRow(ChatHistoryRow row){
        if(listItems.isEmpty())return false;
        ListItem lastItem = (ListItem) listItems.get(listItems.size() - 1);
        if(lastItem instanceof ChatRowItem && (ChatRowItem.getRowOf((ChatRowItem) lastItem) == row)){
            return true;
        }
        return false;
    }
    /**
     * Walks from the end and skips other types. The newest wrapped-image entry decides the result,
     * which is true only if it holds this exact instance.
     */
    public boolean isLastWrappedImageRow(ChatHistoryRow row){
        if(listItems.isEmpty()) return false;
        List<ListItem> items = (List<ListItem>) Lists.reverse(listItems);
        for (ListItem item:
                items) {
            if ( item.getType() != ListItem.TYPE_ROW_WRAPPED_IMAGE_ITEM)
                continue;
            if(ChatRowItem.getRowOf((ChatRowItem) item) == row) {
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the list size when there is no chat row.
     */
    public int getFirstChatRowItemPosition() {
        synchronized (listItems) {
            int n = 0;
            for (ListItem listItem : (List<ListItem>) listItems) {
                if (listItem instanceof ChatRowItem) {
                    return n;
                }
                n++;
            }
            return n;
        }
    }

    /**
     * Searches after the row's position for an unread live video. If the row is not in the list,
     * indexOf gives -1 and the search covers the whole list.
     */
    public ChatHistoryRow getNextUnreadLiveVideoMessage(ChatHistoryRow chatRow) {
        ChatRowItem chatRowItem = new ChatRowItem(chatRow);
        int indexOfRow = listItems.indexOf(chatRowItem);
        for (int i = indexOfRow + 1; i < listItems.size(); i++) {
            ListItem listItem = (ListItem) listItems.get(i);
            if (!(listItem instanceof ChatRowItem)) continue;
            ChatHistoryRow temp = ChatRowItem.getRowOf((ChatRowItem) listItem);
            if (temp.isLiveVideo() && temp.ismediaunread) return temp;
        }
        return null;
    }

    /**
     * Redraws reactions on each visible row that has a view, through MessageCommon.showReactions;
     * wrapped-image rows are also fully rebound.
     */
    public void updateReactionsForVisibleRows() {
        this.mChatViewActivity.runOnUiThread(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mListView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            for(int i = lastVisibleItemPosition; i >= firstVisibleItemPosition; i--) {
                if(i >= getCount()) continue;
                if(i <= 0) continue;
                ListItem listItem = (ListItem)listItems.get(i);
                if(listItem instanceof ChatRowItem) {
                    ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                    if (chatRow == null || chatRow.rowView == null) continue;
                    MessageCommon.ChatCommonRowViewHolder messageHolder = (MessageCommon.ChatCommonRowViewHolder)chatRow.rowView.getTag(R.id.TAG_ROW_VIEW);
                    boolean isSystemMessage = isRenderAsSystemMessage(chatRow);
                    messageHelper.getMessageCommon().showReactions(messageHolder, chatRow, isSystemMessage);
                    if(chatRow.isWrappedImage()){
                        notifyItemChanged(i);
                    }
                }
            }
        });
    }

    /**
     * Runs on each animation frame: it fills in the time text while time is shown, then lets
     * MessageCommon.updateTimeIfNeeded adjust the row.
     */
    private void updateTimestampMarginsForVisibleRows() {
        this.mChatViewActivity.runOnUiThread(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mListView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            for(int i = lastVisibleItemPosition; i >= firstVisibleItemPosition; i--) {
                if(i >= getCount()) continue;
                if(i <= 0) continue;
                ListItem listItem = (ListItem)listItems.get(i);
                if(listItem instanceof ChatRowItem) {
                    ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                    if (chatRow == null || chatRow.rowView == null) continue;
                    MessageCommon.ChatCommonRowViewHolder messageHolder = (MessageCommon.ChatCommonRowViewHolder)chatRow.rowView.getTag(R.id.TAG_ROW_VIEW);
                    if(showTime){
                        messageHolder.timeView.setText(DATE_FORMAT.format(chatRow.timestamp));
                    }
                    messageHelper.getMessageCommon().updateTimeIfNeeded(messageHolder, chatRow);
                }
            }
        });
    }

    /**
     * Recolours the gradient background of each visible outgoing bubble with colours the activity
     * computes for that bubble view. Bubbles without a GradientDrawable background are left as
     * they are.
     */
    public void updateGradientBubblesForVisibleRows() {
        this.mChatViewActivity.runOnUiThread(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mListView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            for(int i = lastVisibleItemPosition; i >= firstVisibleItemPosition; i--) {
                if(i >= getCount()) continue;
                if(i <= 0) continue;
                ListItem listItem = (ListItem)listItems.get(i);
                if(listItem instanceof ChatRowItem) {
                    ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                    if (chatRow == null || chatRow.rowView == null) continue;
                    if (chatRow.isoutgoing) {
                        MessageCommon.ChatCommonRowViewHolder messageHolder = (MessageCommon.ChatCommonRowViewHolder) chatRow.rowView.getTag(R.id.TAG_ROW_VIEW);


                        if (messageHolder.message_main_bubble != null && messageHolder.message_main_bubble.getBackground() instanceof GradientDrawable) {
                            ((GradientDrawable) messageHolder.message_main_bubble.getBackground()).setColors(mChatViewActivity.getChatBubbleGradientColorsForView(messageHolder.message_main_bubble));
                        }
                    }
                }
            }
            isGradientReversed = !isGradientReversed;
        });
    }

    private boolean isGradientReversed = false;
    /**
     * Exceptions from the base recycling are reported to analytics and not rethrown.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        try {
            super.onViewRecycled(holder);
        } catch(Exception e) {
            AnalyticsUtils.trackError(e);
        }
    }


    /**
     * Stops the current track, if any, and drops the reference, so a second call does nothing.
     */
    public void stopPlayingAudio() {
        if(this.currentAudioTrack != null) {
            this.currentAudioTrack.stop();
            this.currentAudioTrack = null;
        }
    }

    private AudioTrack currentAudioTrack;

    /**
     * Every row accepts the action menu.
     */
    public boolean isActionMenuAcceptable(ChatHistoryRow chatRow) {
        return true;
    }

    /**
     * Climbs parent views until one tagged with TAG_ROW_VIEW is found; onBindViewHolder tags each
     * item view with its holder. Unlike findHolder, it casts without a type check, so a tag of
     * another type throws ClassCastException.
     */
    public MessageCommon.ChatCommonRowViewHolder getChatMessageFromMessageView(View view) {
        Object tag = view.getTag(R.id.TAG_ROW_VIEW);
        while(tag == null && view.getParent() != null) {
            view = (View)view.getParent();
            tag = view.getTag(R.id.TAG_ROW_VIEW);
        }
        if(tag != null) {
            return (MessageCommon.ChatCommonRowViewHolder)tag;
        } else {
            return null;
        }
    }

    public View.OnLongClickListener rowLongClickListener = view -> onLongClickCallback(view);

    /**
     * A long press toggles the row's selection. If any row is selected afterwards, it opens the
     * popup menu anchored on the pressed view. It returns false, so the long click is not reported
     * as consumed.
     */
    public boolean onLongClickCallback(View v) {
        MessageCommon.ChatCommonRowViewHolder chatCommonRowViewHolder = findHolder(v);
        if (chatCommonRowViewHolder != null) {
            ChatHistoryRow chatRow = chatCommonRowViewHolder.chatRow;
            if (!isActionMenuAcceptable(chatRow)) return false;
            toggleRowSelected(chatRow);
            if (mSelectedRows.size() != 0) {
                mChatViewActivity.showPopupMenu(v);
            }
            return false;
        }
        return false;
    }

    /**
     * Opens the profile of the message's author, found by getContactObj.
     */
    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageCommon.ChatCommonRowViewHolder chatCommonRowViewHolder = findHolder(v);
            if (chatCommonRowViewHolder != null) {
                ChatHistoryRow chatRow = chatCommonRowViewHolder.chatRow;
                ContactObj contact = getContactObj(chatRow);
                openProfileScreen(contact, null);
            }
        }
    };

    public View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findHolder(v);
        }
    };

    /**
     * Uses the given contact if there is one, otherwise looks one up by jid or public token.
     * Nothing opens when neither gives a contact.
     */
    public void openProfileScreen(ContactObj contact, String bareXMPPJIDOrPublicToken) {
        if(contact == null) {
            contact = this.mChatViewActivity.getContactsStateManager().getContactByJIDOrPublicToken(bareXMPPJIDOrPublicToken);
            if(contact == null) {
                return;
            }
        }
        showProfilePopup(contact);
    }

    /**
     * In a public channel the viewer is passed as owner and moderator; elsewhere as a plain
     * member. AI bots open the full ProfileActivity by jid or public token; other contacts open
     * ProfilePopupActivity with the user and chat ids. chatContact must be set.
     */
    public void showProfilePopup(ContactObj contact) {
        int roleID;
        boolean isModerator;
        if(this.chatContact.isPublicChannel()) {
            roleID = TeamsHelper.ROLE_TYPE_OWNER;
            isModerator = true;
        } else {
            roleID = TeamsHelper.ROLE_TYPE_MEMBER;
            isModerator = false;
        }
        if(contact.isAIBot()) {
            Intent intent = new Intent(mChatViewActivity, ProfileActivity.class);
            intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", contact.getJidOrPublicTokenIfNoJid());
            this.mChatViewActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mChatViewActivity, ProfilePopupActivity.class);
            intent.putExtra("USER_CONTACT_ID", contact.getId());
            intent.putExtra("GROUP_CONTACT_ID", this.chatContact.getId());
            intent.putExtra("MY_ROLE_ID", roleID);
            intent.putExtra("USER_IS_MODERATOR_ID", isModerator);
            this.mChatViewActivity.startActivity(intent);
        }
    }

    /**
     * Same upward walk as getChatMessageFromMessageView, but it returns null when the tag found is
     * not a ChatCommonRowViewHolder.
     */
    private MessageCommon.ChatCommonRowViewHolder findHolder(View v){
        Object tag = v.getTag(R.id.TAG_ROW_VIEW);
        while(tag == null && v.getParent() != null) {
            v = (View) v.getParent();
            tag = v.getTag(R.id.TAG_ROW_VIEW);
        }
        if (tag != null && tag instanceof MessageCommon.ChatCommonRowViewHolder) {
            return (MessageCommon.ChatCommonRowViewHolder)tag;
        }
        return null;
    }

    /**
     * Rows with delivery status 3 are drawn as system messages.
     */
    public boolean isRenderAsSystemMessage(ChatHistoryRow chatRow) {
        return chatRow.deliverystatus == 3;
    }

    public List<ChatHistoryRow> getSelectedRows() {
        return mSelectedRows;
    }


    @Nullable
    public ContactObj getContactObj(ChatHistoryRow chatRow) {
        // Outgoing rows map to the own contact. In group chats, the author is looked up by the
        // resource of fulljidwithresource joined with "@" and the XMPP host; otherwise by
        // contactjid. The result is null when the lookup finds nothing.
        ContactObj chatRowContact;
        if(chatRow.isoutgoing) {
            chatRowContact = MyInfo.getMyContact( getContext());
        } else if(ProximityXMPPService.isGroupJID(chatRow.contactjid)) {
            chatRowContact = mChatViewActivity.getContactsStateManager().getContactByJIDOrPublicToken(ProximityXMPPService.getResource(chatRow.fulljidwithresource) + "@" + MyInfo.getXmppHost());
        } else {
            chatRowContact = mChatViewActivity.getContactsStateManager().getContactByJIDOrPublicToken(chatRow.contactjid);
        }
        return chatRowContact;
    }

    public Context getContext() {
        return mChatViewActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // Throws for a position outside the list, unlike getItemForPosition.
        return ((ListItem) listItems.get(position)).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter inflates loading, intro and date views itself; MessageHelper creates every
        // row type.
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case ListItem.TYPE_LOADING:
                holder = new LoadingViewHolder(mInflater.inflate(R.layout.loading_list_item, parent, false));
                break;
            case ListItem.TYPE_INTRO_HEADER:
                holder = new HeaderViewHolder(mInflater.inflate(R.layout.intro, parent, false));
                break;
            case ListItem.TYPE_DATE:
                holder = new DateViewHolder(mInflater.inflate(R.layout.chatlistdateheader, parent, false));
                break;
            default:
                holder = messageHelper.createViewHolder(viewType, parent);
                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int i) {
        // Stable ids are on, so chat rows use their msgid. Header, loading and date items fall
        // back to their position, negated so it never equals a row's msgid; it shifts whenever
        // rows are inserted above them.
        int type = getItemViewType(i);
        if(type == ListItem.TYPE_INTRO_HEADER || type == ListItem.TYPE_LOADING || type == ListItem.TYPE_DATE)
            return -i - 1;

        ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItems.get(i));
        return chatRow.msgid;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is stored on its item view first, so click handlers that walk up from a child
        // view can find it. maybeFetchChatHistory runs on every bind, before the type-specific
        // binding.
        holder.itemView.setTag(R.id.TAG_ROW_VIEW, holder);
        maybeFetchChatHistory(position);

        switch (holder.getItemViewType()) {
            case ListItem.TYPE_INTRO_HEADER:
                bindHeaderViewHolder((HeaderViewHolder)holder);
                break;
            case ListItem.TYPE_LOADING:
                bindLoadingViewHolder((LoadingViewHolder)holder);
                break;
            case ListItem.TYPE_DATE:
                bindDateViewHolder((DateViewHolder)holder, position);
                break;
            default:
                bindRowViewHolder(holder, position);
                break;
        }
    }

    // Requests older chat history when the bound row is at the top of what has been loaded so far
    public void maybeFetchChatHistory(int position) {
        if (mChatViewActivity.isFinishedFetchingChatHistory() || mChatViewActivity.isFetchingOrProcessingChatHistory()
                || mChatViewActivity.waitToFetchChatHistoryAgain()) {
            return;
        }
        // Only chat rows can trigger a fetch.
        ListItem listItem = (ListItem) listItems.get(position);
        if (!(listItem instanceof ChatRowItem)) {
            return;
        }
        ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
        boolean shouldFetch = false;
        // High-volume channels: once a server history marker exists and this is not the top row, a
        // fetch happens when this row is no newer than the marker and the marker row is not above
        // it. Example: marker timestamp 1000, row at position 5 with timestamp 900, and the marker
        // not in positions 0 to 4 leads to a fetch. Without a marker, or at the top row, any bound
        // row fetches.
        if (chatContact.isHighVolumeChannel()) {
            PerChatPerOnlineSessionStoredInfo sessionInfo = ChatViewActivity.getPerChatPerOnlineSessionInfo(chatContact.getId());
            if (sessionInfo.lastServerHistoryMessageFetched != null && position != getFirstChatRowItemPosition()) {
                if (chatRow.timestamp <= sessionInfo.lastServerHistoryMessageFetched.timestamp) {
                    shouldFetch = true;
                    for (int i = 0; i < position; i++) {
                        ListItem previousItem = (ListItem) listItems.get(i);
                        if (previousItem instanceof ChatRowItem && ChatRowItem.getRowOf((ChatRowItem) previousItem).getXMPPID()
                                .equals(sessionInfo.lastServerHistoryMessageFetched.getXMPPID())) {
                            shouldFetch = false;
                        }
                    }
                }
            } else {
                shouldFetch = true;
            }
        } else if (mChatViewActivity.isFinishedLoading() && !mChatViewActivity.isFinishedFetchingChatHistory()
                && position == getFirstChatRowItemPosition()) {
            shouldFetch = true;
        }
        if (shouldFetch) {
            mChatViewActivity.fetchChatHistory();
        }
    }

    /**
     * Asks the contacts state manager whether the contact is already added.
     */
    private boolean botAlreadyAdded(ContactObj contactObj){
        return this.mChatViewActivity.getContactsStateManager().contactAlreadyAdded(contactObj);
    }

    @NonNull
    private ImageView prepareIntroAvatar(ContactObj contact, int order) {
        // Four avatars share a row. Size = (screen width − 2·(horizontal padding − internal
        // padding) − 8·internal padding) / 4, as an integer. Example: screen 1080, horizontal 48
        // and internal 8 give (1080 − 80 − 64) / 4 = 234 px. The first avatar drops its left
        // margin and the fourth its right.
        ImageView avatar = new ImageView(getContext());
        int horizontalPaddings = (int) getContext().getResources().getDimension(R.dimen.intro_left_right_padding);
        float internalPadding = getContext().getResources().getDimension(R.dimen.intro_internal_padding);
        float leftRightPaddings = horizontalPaddings - internalPadding;
        int avatarSize = (int) (ViewUtils.getScreenWidth(mChatViewActivity) - leftRightPaddings * 2 - 8 * internalPadding) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.bottomMargin = ViewUtils.getPxFromDP(getContext(), 6);
        layoutParams.leftMargin = order == 0 ? 0 : (int) internalPadding;
        layoutParams.rightMargin = order == 3 ? 0 : (int) internalPadding;
        avatar.setLayoutParams(layoutParams);
        setAvatar(avatar, contact);
        return avatar;
    }

    private void setAvatar(ImageView avatar, ContactObj contact) {
        // Draws the contact's full avatar when there is one, else its medium placeholder, both
        // with the intro corner radius.
        Bitmap fullAvatar = contact.getFullAvatar();
        float radius = getContext().getResources().getDimension(R.dimen.intro_avatar_radius);

        if(fullAvatar != null) {
            CoilImageUtils.renderBitmapWithRoundedCorners(getContext(), avatar, fullAvatar, radius);
        }
        else {
            Bitmap image = contact.getMediumPlaceholderAvatar(getContext(), avatar);


            CoilImageUtils.renderBitmapWithRoundedCorners(getContext(), avatar, image, radius);
        }
    }

    private void sendSeenStatusMessage(ChatHistoryRow chatRow)  {
        // Queues a seen-status action for the row's contact jid and xmppid on the activity.
        BaseProximityActionBarActivity mChatViewActivity = this.mChatViewActivity;
        mChatViewActivity.addXMPPAction(new XMPPActions.SendSeenStatusAction(mChatViewActivity.getChatViewStateManager(), chatRow.contactjid, chatRow.xmppid, chatRow.getType()));
    }

    public void bindLoadingViewHolder(LoadingViewHolder holder) {
    }

    public void bindDateViewHolder(DateViewHolder holder, int position) {
        // Reads the item at this position as a DateItem, which holds for holders of the date type.
        holder.text.setText(((DateItem) listItems.get(position)).dateValue);
    }

    public void bindHeaderViewHolder(HeaderViewHolder viewHolder) {
    }

    public void bindRowViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem listItem = (ListItem) listItems.get(position);
        ChatHistoryRow chatRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
        // Rendering is delegated to the message handler for the holder's view type.
        messageHelper.getMessage(holder.getItemViewType()).render(holder, chatRow, position);
    }

    public void setChatContact(ContactObj chatContact) {
        this.chatContact = chatContact;
    }

    //MARK: Loading/IntroHeader item
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout introContainer;
        private TextView introChatTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            introContainer = (LinearLayout) itemView.findViewById(R.id.intro_container);
            introChatTitle = (TextView) introContainer.findViewById(R.id.intro_channel_name);
        }

        public static LinearLayout getIntroContainer(HeaderViewHolder holder) {
            return holder.introContainer;
        }

        public static TextView getIntroChatTitle(HeaderViewHolder holder) {
            return holder.introChatTitle;
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout progressBarRoot;
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBarRoot = (FrameLayout) itemView.findViewById(R.id.intro_loading_root);
            progressBar = (ProgressBar)itemView.findViewById(R.id.intro_loading_progress);
            ViewUtils.initBackgroundColor(progressBarRoot.getBackground(), Color.parseColor("#edf0f2"));
            // The spinner is tinted with the chat contact's colour string, or a fixed default when
            // there is no contact or no colour. The string must parse with Color.parseColor, or
            // construction throws.
            int color = Color.parseColor(getChatContact(ChatRowAdapter.this) == null ? "#20ADFF" : getChatContact(ChatRowAdapter.this).getColor() == null ? "#20ADFF" : getChatContact(ChatRowAdapter.this).getColor());
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder  {
        public TextView text;

        public DateViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
    //MARK: - REACTONS

    public void storeOwnReaction(String reactionEmoji, ChatHistoryRow chatRow) {
        // Sending the same emoji twice toggles it: status is -1 when this user's reaction already
        // exists for the message, and 1 otherwise. A missing senderId is set to the own jid and
        // becomes the reactee. The reaction is stored locally under a random id, and that same id
        // is sent.
        if(chatRow == null) return;
        if(chatRow.senderId == null) {
            chatRow.senderId = MyInfo.getMyJID();
        }
        ReactionEventObj reaction = new ReactionEventObj();
        String userID = MyInfo.getMyJID();
        int status = chatViewStateManager.isReactionExists(chatRow.xmppid, userID, reactionEmoji) ? -1 : 1;
        reaction.setReaction(reactionEmoji);
        reaction.setFromID(userID);
        reaction.setMessageID(chatRow.xmppid);
        reaction.setStatus(status);
        reaction.setReacteeID(chatRow.senderId);
        String xMPPIDs = chatViewStateManager.getReactionORM().getReactionXMPPIDs(chatRow.xmppid, userID ,reactionEmoji);
        String reactionID = UUID.randomUUID().toString();
        // Storage uses the activity's static contact, while sending uses this adapter's
        // chatContact.
        chatViewStateManager.storeOwnReaction(reactionID,reaction, ChatViewActivity.contact, xMPPIDs);

        MessageSender.sendReactionMessage(this.mChatViewActivity,
                chatContact, reactionID, reactionEmoji,
                chatRow.xmppid, chatRow.senderId, Integer.toString(status));
    }
    public void setChatViewStateManager(ChatViewStateManager chatViewStateManager){
        this.chatViewStateManager = chatViewStateManager;
    }

    public void openUsersList(final ContactObj contactObj, View dialog) {
        Intent intent = new Intent(mChatViewActivity, UsersListActivity.class);
        intent.putExtra("CONTACT_ID", contactObj.getId());
        mChatViewActivity.startActivity(intent);
    }

    public void shareInviteLink(final ContactObj contactObj, View dialog){
        IntentHelper.shareInviteLink(mChatViewActivity, contactObj);
    }

    public void showAvatarProfilePopup(ContactObj contactObj, View dialog) {
        showProfilePopup(contactObj);
    }

    public void sendImageRequestForMessage(ChatHistoryRow chatRow) {
        MessageSender.sendImageRequestMessage(mChatViewActivity, chatContact, chatRow);
    }

    public void sendTextRerollRequestForMessage(ChatHistoryRow chatRow) {
        mChatViewActivity.sendRerollTextMessage(chatRow);
    }

    public void sendRerollForMessage(ChatHistoryRow chatRow) {
        // Needs a wrapper id. A row with wrappedIndex -1 rerolls with its own body. Otherwise the
        // first row of the same wrapper with wrappedIndex 0 is found and its body is sent instead;
        // nothing is sent if that row is not loaded. The reroll targets the chat contact's jid.
        if(chatRow.wrapperMsgId == null || chatRow.wrapperMsgId.isEmpty()) return;
        if(chatRow.wrappedIndex == -1) {
            MessageSender.sendRerollReactionMessage(this.mChatViewActivity, this.chatContact, chatRow.messagebody, this.chatContact.getJid());
        } else {
            for (int i = 0; i < listItems.size(); i++) {
                ListItem listItem = (ListItem) listItems.get(i);
                if (listItem instanceof ChatRowItem) {
                    ChatHistoryRow tempRow = ChatRowItem.getRowOf((ChatRowItem) listItem);
                    if (chatRow.wrapperMsgId.equals(tempRow.wrapperMsgId) && tempRow.wrappedIndex == 0) {
                        MessageSender.sendRerollReactionMessage(this.mChatViewActivity, this.chatContact, tempRow.messagebody, this.chatContact.getJid());
                        break;
                    }
                }
            }
        }
    }

    public List<String> getPropmts(){
        // With no outgoing message yet, suggested prompts come from the cached sidekick config,
        // with blank entries dropped. The lookup needs a non-null public token but uses the jid.
        // When there is no sidekick or no suggested list, only the two newest chat rows are
        // checked, and the first non-empty prompt list is returned. Example: the newest row has
        // none and the one before has [a, b], so [a, b] is returned. Otherwise the result is an
        // empty immutable list.
        ContactObj chat = this.chatContact;
        if(getSentMessagesCount() == 0) {
            SidekickItem sidekickItem = (chat != null && chat.getPublictoken() != null) ?
                    sidekickRepo.getCachedSidekick(chat.getJid()) : null;
            if (sidekickItem != null) {
                List<SidekickSuggestedPrompt> suggestedPromts = sidekickItem
                        .getSidekickConfig().getSuggestedTextPromptsList();
                if (suggestedPromts != null && !suggestedPromts.isEmpty()) {
                    List<String> prompts = new LinkedList<>();
                    for (SidekickSuggestedPrompt prompt : suggestedPromts) {
                        String propmtText = prompt.getSuggestedPrompt();
                        if (propmtText != null && !propmtText.isEmpty()) {
                            prompts.add(propmtText);
                        }
                    }
                    return prompts;
                }
            }
        }

        int i = 0;
        for (ListItem item : (List<ListItem>) Lists.reverse(listItems)) {
            if (!(item instanceof ChatRowItem)) continue;
            if (i >= 2) break;

            ChatRowItem chatRowItem = (ChatRowItem) item;
            List<String> prompts = ChatRowItem.getRowOf(chatRowItem).getPrompts();

            if (prompts != null && !prompts.isEmpty()) {
                return prompts;
            }
            i++;
        }
        return Collections.emptyList();
    }

    public int getSentMessagesCount(){
        // Counts outgoing chat rows across the whole list.
        int i = 0;
        int sentMessagesCounter = 0;
        while (i < listItems.size() ){
            if(listItems.get(i) instanceof ChatRowItem) {
                ChatHistoryRow chatHistoryRow = ChatRowItem.getRowOf((ChatRowItem) listItems.get(i));
                if(chatHistoryRow.isoutgoing) {
                    sentMessagesCounter++;
                }
            }
            i++;
        }
        return sentMessagesCounter;
    }

    public SidekickItem getSidekick() {
        if (chatContact != null) {
            return sidekickRepo.getCachedSidekick(chatContact.getJid());
        }
        return null;
    }

    public ArrayList<String> getFaceSwapContentList() {
        // Full image URLs of rows marked canRequestFaceswap, in list order.
        ArrayList<String> contentList = new ArrayList<>();
        synchronized (listItems) {
            for (ListItem listItem : (List<ListItem>) listItems) {
                if (listItem instanceof ChatRowItem && ChatRowItem.getRowOf((ChatRowItem) listItem).canRequestFaceswap) {
                    contentList.add(ChatRowItem.getRowOf((ChatRowItem) listItem).fullImgURL);
                }
            }
        }
        return contentList;
    }

    public ArrayList<String> getSensitiveContentList() {
        // Full image URLs of rows flagged sensitive, in list order.
        ArrayList<String> contentList = new ArrayList<>();
        synchronized (listItems) {
            for (ListItem listItem : (List<ListItem>) listItems) {
                if (listItem instanceof ChatRowItem && ((ChatRowItem) listItem).isSensitive()) {
                    contentList.add(ChatRowItem.getRowOf((ChatRowItem) listItem).fullImgURL);
                }
            }
        }
        return contentList;
    }

    public boolean containAnyRegistrationDeliveryFailedMessage(){
        // True when any chat row has delivery status 5.
        for(int position = 0; position < listItems.size(); position++) {
            if(listItems.get(position) instanceof ChatRowItem) {
                if (ChatRowItem.getRowOf((ChatRowItem) listItems.get(position)).deliverystatus == 5) {
                    return true;
                }
            }
        }
        return false;
    }

}
