/*
 * Fills ImageGalleryActivity's superwallUtils field from a provider. injectMembers asks the
 * provider for a value on every call and hands it to the static injectSuperwallUtils. That method
 * writes the field directly, so the field must be visible to this package.
 */
package com.talletra.ai.imagegallery;

import com.talletra.ai.utils.superwall.SuperwallUtils;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class ImageGalleryActivity_MembersInjector implements MembersInjector<ImageGalleryActivity> {
  private final Provider<SuperwallUtils> superwallUtilsProvider;

  public ImageGalleryActivity_MembersInjector(Provider<SuperwallUtils> superwallUtilsProvider) {
    this.superwallUtilsProvider = superwallUtilsProvider;
  }

  public static MembersInjector<ImageGalleryActivity> create(
      Provider<SuperwallUtils> superwallUtilsProvider) {
    return new ImageGalleryActivity_MembersInjector(superwallUtilsProvider);
  }

  @Override
  public void injectMembers(ImageGalleryActivity instance) {
    // Each call takes a value from the provider; whether it is a new instance depends on how that
    // provider was bound.
    injectSuperwallUtils(instance, superwallUtilsProvider.get());
  }

  @InjectedFieldSignature("com.talletra.ai.imagegallery.ImageGalleryActivity.superwallUtils")
  public static void injectSuperwallUtils(ImageGalleryActivity instance,
      SuperwallUtils superwallUtils) {
    instance.superwallUtils = superwallUtils;
  }
}
