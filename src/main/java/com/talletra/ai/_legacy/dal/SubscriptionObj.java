package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * The "proximity:roster:subscription" answer: "none", "to", "from" or "both", and whether the
 * contact request is to be hidden.
 */
public class SubscriptionObj {
    @SerializedName("subscription")
    public String subscription = "";
    @SerializedName("push")
    public boolean push;

    public String getSubscriptionStatus() {
        return subscription;
    }

    public boolean getPushStatus() {
        return push;
    }
}
