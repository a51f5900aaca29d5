package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "proximity:invites:link" answer: one "item" per invited number.
 */
public class InviteLinksObj {
    @SerializedName("item")
    public List<InviteLinkObj> invites = new ArrayList<>();
}
