/*
 * Static helpers that classify URL strings as app links by their prefix and turn a JSON array
 * string into a typed list through Gson.
 */
package com.talletra.ai._legacy.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommonUtils {

    public static boolean isDeepLink(String url) {
        if (url == null) return false;

        url = url.replace("https://", "").replace("http://", "");
        return url.startsWith("channel")
                || url.startsWith("channel.surf") || url.startsWith("www.channel.surf")
                || url.startsWith("channel.bot/go") || url.startsWith("www.channel.bot/go")
                || url.startsWith("channelai.io") || url.startsWith("www.channelai.io");
    }

    public static boolean isDeepLinkUriRedirect(String url) {
        return url != null && url.startsWith("channel://");
    }

    public static <T> List<T> toList(String response, Class<T> vehicleModelClass) {
        if (response == null)
            return null;
        Gson gson = new Gson();
        // T is erased at runtime, so getParameterized builds the List element type from the class
        // argument.
        return gson.fromJson(response, TypeToken.getParameterized(List.class, vehicleModelClass).getType());
    }
}
