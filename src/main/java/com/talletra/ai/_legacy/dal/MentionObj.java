package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * A mention of me in a high-volume channel: who, in which message, when (seconds).
 */
public class MentionObj {
    @SerializedName("sender")
    public String mentionSenderJID;
    @SerializedName("xmppid")
    public String mentionXMPPID;
    @SerializedName("timestamp")
    public long timestamp;

    public long getMentionTimestampInMillis() {
        return timestamp * 1000;
    }
}
