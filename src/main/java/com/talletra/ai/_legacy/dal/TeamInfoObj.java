/*
 * Gson data holder for one team of mine, where each field takes the reply key of the same name.
 */
package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * A team (network) of mine: "<network><jid/><name/><description/></network>".
 */
public class TeamInfoObj {
    @SerializedName("jid")
    public String jid;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
}
