package com.talletra.ai.chatview.message.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.ChatHistoryRow;

/**
 * One kind of chat row: the layout put into the row container, the holder built over the
 * container, and how a row is drawn into that holder.
 */
public interface Message<VH extends RecyclerView.ViewHolder> {

    VH createViewHolder(View view);

    void render(VH holder, ChatHistoryRow chatRow, int position);

    int getLayoutId();
}
