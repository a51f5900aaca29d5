package com.talletra.ai.chatview.message.types;

import android.view.View;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.base.MessageCommon;

/**
 * A row whose body is "hidden", such as a generation placeholder: it stays in the list with no
 * height.
 */
public class MessageHidden extends MessageCommon {

    public MessageHidden(ChatRowAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_hidden;
    }

    @Override
    public ChatCommonRowViewHolder createViewHolder(View view) {
        return new ChatCommonRowViewHolder(view);
    }

    @Override
    public void render(ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, int position) {
        chatRow.rowView = holder.rowView;
        holder.chatRow = chatRow;
        collapseItem(holder);
    }
}
