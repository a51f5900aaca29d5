package com.talletra.ai._legacy.dal.roles;

import com.google.gson.annotations.SerializedName;

/**
 * "<user><username/></user>" of a group's banned list.
 */
public class BannedUserObj {
    @SerializedName("username")
    public String username;

    public String getUsername() {
        return username;
    }
}
