package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * A phone number worth inviting and how many of its friends already use the app.
 */
public class SuggestedInviteObj {
    @SerializedName("phone")
    public String phoneNumber;
    @SerializedName("friends")
    public int friendsOnAppCount;
}
