package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A high-volume channel's badge: its last message (time in seconds) and my mentions since.
 */
public class MucBadgeObj {
    @SerializedName("jid")
    public String jid;
    @SerializedName("body")
    public String lastMessageBody;
    @SerializedName("sender")
    public String lastMessageSenderJID;
    @SerializedName("timestamp")
    public long lastMessageTimestamp;
    @SerializedName("mentions")
    public List<MentionObj> mentions = new ArrayList<>();

    public long getLastMessageSentTimestampInMillis() {
        return lastMessageTimestamp * 1000;
    }
}
