package com.talletra.ai.chatview.message.helper;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talletra.ai.R;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.adapter.ChatRowAdapter.ListItem;
import com.talletra.ai.chatview.message.base.Message;
import com.talletra.ai.chatview.message.base.MessageCommon;
import com.talletra.ai.chatview.message.types.MessageGIF;
import com.talletra.ai.chatview.message.types.MessageHidden;
import com.talletra.ai.chatview.message.types.MessageLink;
import com.talletra.ai.chatview.message.types.MessageText;
import com.talletra.ai.chatview.message.types.MessageVideo;
import com.talletra.ai.chatview.message.types.MessageWrappedImage;
import com.talletra.ai.chatview.message.types.MessageYouTube;

/**
 * Maps the chat row types of ChatRowAdapter to the message that draws them: pictures (image and
 * GIF rows) by MessageGIF, group invite links by MessageLink. Row types with no message of their
 * own are drawn as text.
 */
public class MessageHelper {

    private final SparseArray<Message> messages = new SparseArray<>();
    private final MessageText messageText;

    public MessageHelper(ChatRowAdapter adapter) {
        // The GIF, image and link rows draw with Fresco, which needs setting up once.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(adapter.getContext().getApplicationContext());
        messageText = new MessageText(adapter);
        messages.put(ListItem.TYPE_ROW_TEXT_ITEM, messageText);
        messages.put(ListItem.TYPE_ROW_VIDEO_ITEM, new MessageVideo(adapter));
        messages.put(ListItem.TYPE_ROW_MAGIC_YOUTUBE_ITEM, new MessageYouTube(adapter));
        messages.put(ListItem.TYPE_ROW_HIDDEN, new MessageHidden(adapter));
        messages.put(ListItem.TYPE_ROW_WRAPPED_IMAGE_ITEM, new MessageWrappedImage(adapter));
        MessageGIF messageGIF = new MessageGIF(adapter);
        messages.put(ListItem.TYPE_ROW_GIF_ITEM, messageGIF);
        messages.put(ListItem.TYPE_ROW_IMAGE_ITEM, messageGIF);
        messages.put(ListItem.TYPE_ROW_LINK_ITEM, new MessageLink(adapter));
    }

    public MessageCommon getMessageCommon() {
        return messageText;
    }

    public Message getMessage(int type) {
        return messages.get(type, messageText);
    }

    /**
     * Inflates the shared row container and puts the message's own layout into its message_parent.
     */
    public RecyclerView.ViewHolder createViewHolder(int type, ViewGroup parent) {
        Message message = getMessage(type);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View container = inflater.inflate(R.layout.message_container, parent, false);
        inflater.inflate(message.getLayoutId(), (ViewGroup) container.findViewById(R.id.message_parent), true);
        return message.createViewHolder(container);
    }
}
