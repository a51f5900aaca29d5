package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

/**
 * A suggested user: "<user><jid/>...<vCard/></user>"; the vCard is kept as XML.
 */
public class SuggestedUserObj {
    @SerializedName("jid")
    public String jid;
    public transient String vCard;
}
