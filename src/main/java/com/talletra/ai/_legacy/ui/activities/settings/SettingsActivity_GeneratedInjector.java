/*
 * Entry point installed in the activity component. Hilt_SettingsActivity reaches it by casting
 * generatedComponent(), then calls it to fill a SettingsActivity's injected fields.
 */
package com.talletra.ai._legacy.ui.activities.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = SettingsActivity.class)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface SettingsActivity_GeneratedInjector {
    void injectSettingsActivity(SettingsActivity settingsActivity);
}
