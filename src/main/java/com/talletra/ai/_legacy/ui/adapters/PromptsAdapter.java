/*
 * Shows a list of prompt strings in a RecyclerView, one row per string, inflated from prompt_item
 * and filled through the holder's TextView. When the activity reports dark mode, a bound row gets
 * white text and a dark rounded background. The adapter keeps its own copy of the list: setValues
 * replaces it and clear empties it, and neither calls a notify method on the adapter. One shared
 * click listener is attached to each bound row, and the row's position is stored as its tag, so a
 * listener can read the tag and fetch the string with getItemByPosition.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PromptsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> values;
    private View.OnClickListener onClickListener;
    private ChatViewActivity chatViewActivity;

    public PromptsAdapter(ChatViewActivity activity) {
        values = new ArrayList<>();
        this.chatViewActivity = activity;
    }

    public void clear() {
        values.clear();
    }

    public String getItemByPosition(int position) {
        return values.get(position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PromptViewHolder instances.
        PromptViewHolder pvh = (PromptViewHolder) holder;
        String promptItem = values.get(position);
        PromptViewHolder.getPrompt(pvh).setText(promptItem);
        if (chatViewActivity.isDarkMode()) {
            PromptViewHolder.getPrompt(pvh).setTextColor(Color.WHITE);
            pvh.itemView.setBackground(chatViewActivity.getDrawable(R.drawable.black_rounded_22));
        }
        // Only rows bound after setOnClickListener get the listener; rows bound earlier keep none
        // until they are bound again.
        if (this.onClickListener != null) {
            pvh.itemView.setOnClickListener(onClickListener);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(chatViewActivity).inflate(R.layout.prompt_item, parent, false);
        PromptViewHolder vh = new PromptViewHolder(root);
        return vh;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    public void setValues(List<String> members) {
        if (members == null) {
            return;
        }
        // A null list is ignored and the previous values stay; otherwise the list is copied, so
        // later changes to the caller's list do not reach the adapter.
        values = new ArrayList<>(members);
    }

    public static class PromptViewHolder extends RecyclerView.ViewHolder {
        private final TextView prompt;

        public PromptViewHolder(View itemView)
        {
            super(itemView);
            prompt = itemView.findViewById(R.id.prompt);
        }

        public static TextView getPrompt(PromptViewHolder pvh) {
            return pvh.prompt;
        }
    }
}
