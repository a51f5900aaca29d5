package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * An invite for one phone number: the text to send and the link to append.
 */
public class InviteLinkObj {
    @SerializedName("phone")
    public String phoneNumber;
    @SerializedName("message")
    public String inviteMessage;
    @SerializedName("link")
    public String inviteLink;
}
