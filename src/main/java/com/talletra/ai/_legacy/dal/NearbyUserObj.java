/*
 * Gson data holder for one nearby user, read from the "jid" and "name" keys.
 */
package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * A user near me: "<user><jid/><name/></user>".
 */
public class NearbyUserObj {
    @SerializedName("jid")
    public String jid;
    @SerializedName("name")
    public String name;
}
