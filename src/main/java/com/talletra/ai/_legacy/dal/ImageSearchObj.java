/*
 * Builds the body of an image search request, which Gson writes under the snake_case names given
 * in @SerializedName.
 */
package com.talletra.ai._legacy.dal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The JSON body of an image search request.
 */
public class ImageSearchObj {
    @SerializedName("prompt")
    public String prompt;
    @SerializedName("allow_nsfw")
    public boolean allowNsfw;
    @SerializedName("exclude_image_ids")
    public List<String> excludeImageIds;

    /**
     * Assigns the given list directly, so a null list stays null in the body.
     */
    public static ImageSearchObj createWith(String prompt, boolean allowNsfw, List<String> excludeImageIds) {
        ImageSearchObj obj = new ImageSearchObj();
        obj.prompt = prompt;
        obj.allowNsfw = allowNsfw;
        obj.excludeImageIds = excludeImageIds;
        return obj;
    }
}
