/*
 * Gson data holder for one team member, read from "jid", "name" and "publictoken", whose getters
 * return the public fields unchanged.
 */
package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * "<member><jid/><name/><publictoken/></member>".
 */
public class TeamMemberObj {
    @SerializedName("jid")
    public String jid;
    @SerializedName("name")
    public String name;
    /**
     * The reply key is all lower case, unlike the field name.
     */
    @SerializedName("publictoken")
    public String publicToken;

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getPublicToken() {
        return publicToken;
    }
}
