/*
 * Shows contact avatars for ChatViewActivity in a RecyclerView. Each avatar is drawn with rounded
 * corners from the contact's small avatar, or from a placeholder when that is null. setContacts
 * replaces the whole list. One click listener is attached to each item view as it is inflated, and
 * each bound view carries its position as a tag that the listener can read back.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.images.CoilImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AIBotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class AIBotViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;

        public AIBotViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
        }
    }

    private ChatViewActivity chatViewActivity;
    /**
     * Starts empty and never becomes null, because setContacts ignores null lists and otherwise
     * assigns a new list.
     */
    private List<ContactObj> contacts = new ArrayList<>();
    private View.OnClickListener onClickListener;

    public AIBotsAdapter(ChatViewActivity activity) {
        chatViewActivity = activity;
    }

    public int getGroupContactsCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AIBotViewHolder viewHolder = (AIBotViewHolder) holder;
        ContactObj contact = contacts.get(position);

        Bitmap avatar = contact.getSmallAvatar();
        // The corner radius is read in pixels from the dimension resource on every bind, so the
        // fallback path uses the same radius as a real avatar.
        float cornerRadius = chatViewActivity.getResources().getDimension(R.dimen.image_preview_corner_radius_12);

        if (avatar != null) {
            CoilImageUtils.renderBitmapWithRoundedCorners(chatViewActivity, viewHolder.avatar, avatar, cornerRadius);
        } else {
            Bitmap placeholderAvatar = contact.getPlaceholderAvatar(chatViewActivity, viewHolder.avatar);
            CoilImageUtils.renderBitmapWithRoundedCorners(chatViewActivity, viewHolder.avatar, placeholderAvatar, cornerRadius);
        }
        // The tag is the position at bind time. It stays stale if the list changes without the
        // adapter being notified and rebinding.
        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(chatViewActivity).inflate(R.layout.ai_bot_item, parent, false);
        // Only views inflated after setOnClickListener get a listener; holders created earlier
        // keep none.
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        return new AIBotViewHolder(view);
    }

    /**
     * A null list keeps the current contacts. Otherwise a copy is taken, so later edits to the
     * caller's list do not reach the adapter. This method does not notify the adapter, so the
     * caller must do that to refresh the views.
     */
    public void setContacts(List<ContactObj> list) {
        if (list == null) {
            return;
        }

        contacts = new ArrayList<>(list);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }
}
