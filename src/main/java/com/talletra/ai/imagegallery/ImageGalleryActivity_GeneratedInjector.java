/*
 * Entry point installed in Hilt's ActivityComponent. Hilt_ImageGalleryActivity casts the
 * activity's component to this type and calls injectImageGalleryActivity to fill its injected
 * fields.
 */
package com.talletra.ai.imagegallery;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ImageGalleryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ImageGalleryActivity_GeneratedInjector {
  void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity);
}
