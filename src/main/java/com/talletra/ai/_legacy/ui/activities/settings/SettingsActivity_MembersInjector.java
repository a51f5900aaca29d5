/*
 * Injects fields into SettingsActivity. It holds one provider and, on injectMembers, takes an
 * instance from that provider and assigns it to the activity's superwallUtils field. The static
 * create() and injectSuperwallUtils() let callers build the injector or set the field directly
 * without an instance.
 */
package com.talletra.ai._legacy.ui.activities.settings;

import com.talletra.ai.utils.superwall.SuperwallUtils;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
    private final Provider<SuperwallUtils> superwallUtilsProvider;

    @Override
    public void injectMembers(SettingsActivity settingsActivity) {
        // get() is called on every injection, so whether an activity receives a shared or a fresh
        // instance depends on how the provider is scoped.
        injectSuperwallUtils(settingsActivity, this.superwallUtilsProvider.get());
    }

    public SettingsActivity_MembersInjector(Provider<SuperwallUtils> provider) {
        this.superwallUtilsProvider = provider;
    }

    public static MembersInjector<SettingsActivity> create(Provider<SuperwallUtils> provider) {
        return new SettingsActivity_MembersInjector(provider);
    }

    @InjectedFieldSignature("com.talletra.ai._legacy.ui.activities.settings.SettingsActivity.superwallUtils")
    public static void injectSuperwallUtils(SettingsActivity settingsActivity, SuperwallUtils superwallUtils) {
        settingsActivity.superwallUtils = superwallUtils;
    }
}
