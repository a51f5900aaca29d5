/*
 * Supplies a SuperwallUtils for Dagger by taking an Application from its provider and passing it
 * to SuperwallModule.INSTANCE.provideSuperwallUtils. get serves each request through the static
 * provideSuperwallUtils, which callers may also use directly. The module's result is checked, so a
 * null return fails at once instead of being handed out.
 */
package com.talletra.ai.di;

import android.app.Application;

import com.talletra.ai.utils.superwall.SuperwallUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SuperwallModule_ProvideSuperwallUtilsFactory implements Factory<SuperwallUtils> {
  private final Provider<Application> applicationProvider;

  public SuperwallModule_ProvideSuperwallUtilsFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SuperwallUtils get() {
    return provideSuperwallUtils(applicationProvider.get());
  }

  public static SuperwallModule_ProvideSuperwallUtilsFactory create(
      Provider<Application> applicationProvider) {
    return new SuperwallModule_ProvideSuperwallUtilsFactory(applicationProvider);
  }

  public static SuperwallUtils provideSuperwallUtils(Application application) {
    return Preconditions.checkNotNullFromProvides(SuperwallModule.INSTANCE.provideSuperwallUtils(application));
  }
}
