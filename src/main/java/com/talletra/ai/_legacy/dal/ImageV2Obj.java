package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * One generated image: where it is, the bot that made it and the prompt.
 */
public class ImageV2Obj {
    @SerializedName("image_id")
    public String id;
    @SerializedName("image_url")
    public String fullUrl;
    @SerializedName("jid")
    public String creatorJID;
    @SerializedName("display_name")
    public String botName;
    @SerializedName("prompt")
    public String prompt;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
