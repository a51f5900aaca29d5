package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * A team channel as the server describes it: "<channel><jid/><node/><highvolume/><restricted/></channel>".
 */
public class ChannelObj {
    @SerializedName("jid")
    public String jid;
    @SerializedName("node")
    public String node;
    @SerializedName("highvolume")
    public boolean highVolume;
    /**
     * Only moderators and owners may post.
     */
    @SerializedName("restricted")
    public boolean restricted;

    public String getJid() {
        return jid;
    }

    public boolean isHighVolumeChannel() {
        return highVolume;
    }

    public boolean isRestricted() {
        return restricted;
    }
}
