/*
 * Gson data holder for one nearby group, filled from its "jid" and "codename" keys.
 */
package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * A group near me: "<muc><jid/><codename/></muc>".
 */
public class NearbyGroupObj {
    @SerializedName("jid")
    public String jid;
    @SerializedName("codename")
    public String codename;
}
