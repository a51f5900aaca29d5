/*
 * Gson holder for a team's members, where each "member" entry becomes one TeamMemberObj, in reply
 * order.
 */
package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * "<members><member/>...</members>".
 */
public class TeamMembersListObj {
    @SerializedName("member")
    public List<TeamMemberObj> members = new ArrayList<>();
}
