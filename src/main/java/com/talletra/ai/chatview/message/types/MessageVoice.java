/*
 * Renders a chat row for a voice message whose text is the duration in seconds padded with spaces,
 * so the bubble widens with the length. render first runs the shared row setup from MessageCommon,
 * then picks the bubble drawable and text color from the outgoing and disappearing flags. It puts
 * the wider padding on the side where the duration is shown. It casts the holder to
 * ChatVoiceRowViewHolder, so it expects holders made by createViewHolder.
 */
package com.talletra.ai.chatview.message.types;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.base.MessageCommon;

public class MessageVoice extends MessageCommon {

    public MessageVoice(ChatRowAdapter adapterParam) {
        super(adapterParam);
    }

    /**
     * Field initializers run after the superclass constructor, so context and basePadding here are
     * whatever that constructor set; the result is basePadding plus 2 dp in pixels.
     */
    private int voiceDurationSidePadding = ViewUtils.getPxFromDP(context, 2f) + basePadding;


    @Override
    public int getLayoutId() {
        return R.layout.message_voice;
    }


    /**
     * voice duration message, format like 9"            (n * "   ")
     */
    private String getEmptyStubsForVoiceMessage(int durationInSeconds, boolean isSent) {
        // Eight spaces plus three per second, capped at 15 seconds: 9 seconds gives 35 spaces and
        // 20 seconds gives 53. The duration comes first for sent messages and last for received
        // ones.
        final int baseStubs = 15;
        StringBuilder builder = new StringBuilder("        ");
        int n = durationInSeconds > baseStubs ? baseStubs : durationInSeconds;
        for (int i = 0; i < n; ++i) {
            builder.append("   ");
        }
        final String duration = Integer.toString(durationInSeconds) + "\"";
        return isSent
                ? duration + builder.toString()
                : builder.toString() + duration;

    }

    @Override
    public void render(ChatCommonRowViewHolder holder, ChatHistoryRow chatHistoryRow, int position) {
        super.render(holder, chatHistoryRow, position);
        ChatVoiceRowViewHolder rowViewHolder = (ChatVoiceRowViewHolder) holder;
        // Only incoming rows check the disappearing flag; outgoing rows always use the right-side
        // drawable and the normal text color.
        if(chatHistoryRow.isoutgoing){
            rowViewHolder.message_main_bubble.setBackgroundResource(R.drawable.message_voice_right);
            rowViewHolder.messageBody.setTextColor(textColor);
            rowViewHolder.messageContainer.setPadding(voiceDurationSidePadding, paddingTop, basePadding, paddingBottom);

        }else{
            if(chatHistoryRow.isdisappearing){
                rowViewHolder.message_main_bubble.setBackgroundResource(R.drawable.message_voice_left_disappearing);
                rowViewHolder.messageBody.setTextColor(disappearingTextColor);

            }else{
                rowViewHolder.message_main_bubble.setBackgroundResource(R.drawable.message_voice_left);
                rowViewHolder.messageBody.setTextColor(textColor);
            }
            rowViewHolder.messageContainer.setPadding(basePadding, paddingTop, voiceDurationSidePadding, paddingBottom);
        }
        // A zero or negative duration is still shown as 1 second.
        final int length = Math.max((int) chatHistoryRow.voiceDuration, 1);
        rowViewHolder.messageBody.setText(getEmptyStubsForVoiceMessage(length, chatHistoryRow.isoutgoing));

        rowViewHolder.messageBody.setTextSize(16f);
        rowViewHolder.messageContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public ChatVoiceRowViewHolder createViewHolder(View v) {
        ChatVoiceRowViewHolder viewHolder = new ChatVoiceRowViewHolder(v);
        this.initHolder(viewHolder);
        return viewHolder;
    }

    public  class  ChatVoiceRowViewHolder  extends ChatCommonRowViewHolder {

        public LinearLayout messageContainer;
        public TextView messageBody;

        public ChatVoiceRowViewHolder(View itemView) {
            super(itemView);
            ViewGroup mainContainer = (ViewGroup) itemView.findViewById(R.id.message_parent);
            messageContainer = (LinearLayout) mainContainer.findViewById(R.id.message_voice_container);
            messageBody = (TextView) itemView.findViewById(R.id.voice_body);
            // Wrapping content in both directions lets the container's width follow the padded
            // text.
            messageContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }

}
