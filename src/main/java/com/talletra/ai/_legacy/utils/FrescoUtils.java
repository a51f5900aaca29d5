/*
 * Static helpers around Fresco: one frees image memory, the others change one setting of a
 * SimpleDraweeView's drawee hierarchy and set that hierarchy back on the view.
 */
package com.talletra.ai._legacy.utils;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtils {

    /**
     * Clears only Fresco's in-memory caches, not the disk cache, then asks the JVM to collect
     * garbage; both gc calls are requests the runtime may ignore.
     */
    public static void clearMemory() {
        Fresco.getImagePipeline().clearMemoryCaches();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Each setter reads the view's current hierarchy, changes it in place and sets it back.
     */
    public static void setBackgroundImage(SimpleDraweeView view, Drawable res) {
        GenericDraweeHierarchy mGenericDraweeHierarchy = view.getHierarchy();
        mGenericDraweeHierarchy.setBackgroundImage(res);
        view.setHierarchy(mGenericDraweeHierarchy);
    }

    public static void setPlaceholderImage(SimpleDraweeView view, Drawable res) {
        GenericDraweeHierarchy mGenericDraweeHierarchy = view.getHierarchy();
        mGenericDraweeHierarchy.setPlaceholderImage(res);
        view.setHierarchy(mGenericDraweeHierarchy);
    }

    public static void updateFadeDuration(SimpleDraweeView view, int durationMs){
        GenericDraweeHierarchy mGenericDraweeHierarchy = view.getHierarchy();
        mGenericDraweeHierarchy.setFadeDuration(durationMs);
        view.setHierarchy(mGenericDraweeHierarchy);
    }

}
