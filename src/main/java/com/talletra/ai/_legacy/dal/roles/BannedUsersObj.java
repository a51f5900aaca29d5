/*
 * Gson holder for a group's banned list, where each "user" entry becomes one BannedUserObj and
 * getUsers returns that same list.
 */
package com.talletra.ai._legacy.dal.roles;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * "<users><user/>...</users>".
 */
public class BannedUsersObj {
    @SerializedName("user")
    public List<BannedUserObj> users = new ArrayList<>();

    public List<BannedUserObj> getUsers() {
        return users;
    }
}
