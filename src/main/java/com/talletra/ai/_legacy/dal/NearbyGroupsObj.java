/*
 * Gson holder for the nearby-group list, where each "muc" entry becomes one NearbyGroupObj.
 */
package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * "<mucs><muc/>...</mucs>".
 */
public class NearbyGroupsObj {
    @SerializedName("muc")
    public List<NearbyGroupObj> groups = new ArrayList<>();
}
