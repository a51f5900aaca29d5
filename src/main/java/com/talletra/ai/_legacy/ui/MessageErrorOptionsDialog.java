/*
 * Builds a title-less dialog that offers two actions for a message that failed to send: retry or
 * delete. itemClickListener maps the tapped list position to retrySending or delete, and each of
 * these closes the dialog when done. Both actions cast the context to ChatViewActivity and hand
 * the message to it, so the dialog must be created with that activity as its context.
 */
package com.talletra.ai._legacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.MessageSender;
import com.talletra.ai.chatview.activity.ChatViewActivity;

public class MessageErrorOptionsDialog {

    private Dialog mDialog;
    private ListView mOptionsListView;
    private Context mContext;
    private ChatHistoryRow mMessage;

    public AdapterView.OnItemClickListener itemClickListener = (parent, view1, position, id1) -> {
        // Positions follow the order the constructor adds items to the adapter: 0 is retry and 1
        // is delete. Any other position does nothing.
        switch (position) {
            case 0:
                retrySending();
                break;
            case 1:
                delete();
                break;
        }
    };

    public MessageErrorOptionsDialog(Context ctx, ChatHistoryRow message) {
        mDialog = new Dialog(ctx);
        mContext = ctx;
        mMessage = message;
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.message_error_dialog);
        mOptionsListView = mDialog.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.list_textview);
        adapter.add(mContext.getString(R.string.retry_sending));
        adapter.add(mContext.getString(R.string.delete));
        mOptionsListView.setAdapter(adapter);
        mOptionsListView.setOnItemClickListener(itemClickListener);
    }

    private void delete() {
        ((ChatViewActivity) mContext).deleteMessage(mMessage);
        dismiss();
    }

    private void retrySending() {
        // Resets deliverystatus to 0 before resending. It then pushes the updated row to the
        // activity's state manager and triggers a refresh, so the list shows the new status before
        // the send starts.
        mMessage.deliverystatus = 0;
        if (mContext instanceof ChatViewActivity) {
            ((ChatViewActivity) mContext).getChatViewStateManager().updateMessage(mMessage);
            ((ChatViewActivity) mContext).triggerUpdate(false);
        }
        MessageSender.sendMessage((ChatViewActivity) mContext, mMessage, false);
        dismiss();
    }

    public void dismiss() {
        AndroidUtil.dismiss(mDialog);
    }

    public void show() {
        mDialog.show();
    }

}
