package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON answer of an image search.
 */
public class ImagesV2Obj {
    @SerializedName("images")
    public List<ImageV2Obj> images = new ArrayList<>();
}
