/*
 * Injects the settings activity's dependencies through Hilt. A context-available listener
 * registered in the constructor calls inject(), which casts the activity-scoped component to its
 * entry point and fills SettingsActivity's fields. The component manager is created lazily and
 * shared by generatedComponent() and inject(). The default ViewModel factory is wrapped so that
 * ViewModels can also come from that component.
 */
package com.talletra.ai._legacy.ui.activities.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SettingsActivity extends BaseProximityActionBarActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile together with the lock below lets componentManager() use double-checked locking, so
     * concurrent first calls create only one manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Keeps inject() to a single run even if it is called again after the listener has fired.
     */
    private boolean injected = false;

    @Override
    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public Hilt_SettingsActivity() {
        // Registering here means injection happens as soon as the activity has a context, so
        // subclasses need not call inject() themselves.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt-aware ViewModels are built from the activity's component, and all other ViewModels
        // fall back to the superclass factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The flag is set before the injector call. The cast assumes the runtime object is a
     * SettingsActivity, so any other subclass would fail here with a ClassCastException.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SettingsActivity_GeneratedInjector) generatedComponent()).injectSettingsActivity((SettingsActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
