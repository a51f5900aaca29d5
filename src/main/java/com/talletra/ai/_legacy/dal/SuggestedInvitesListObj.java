package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "proximity:invites" answer: one "item" per suggested number.
 */
public class SuggestedInvitesListObj {
    @SerializedName("item")
    public List<SuggestedInviteObj> contacts = new ArrayList<>();
}
