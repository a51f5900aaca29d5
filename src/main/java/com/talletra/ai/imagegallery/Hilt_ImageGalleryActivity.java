/*
 * Base activity that makes Hilt inject ImageGalleryActivity once a Context becomes available
 * during creation. The constructor registers a listener that calls injectIfNeeded. That method
 * asks the lazily built ActivityComponentManager for the component, casts it to
 * ImageGalleryActivity_GeneratedInjector and injects the concrete activity. Default ViewModel
 * creation is also routed through Hilt's activity factory.
 */
package com.talletra.ai.imagegallery;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ImageGalleryActivity extends BaseProximityActionBarActivity implements GeneratedComponentManagerHolder {
  /**
   * volatile together with componentManagerLock gives double-checked lazy creation, so concurrent
   * callers share one manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so a repeat call to injectIfNeeded does nothing.
   */
  private boolean injected = false;

  public Hilt_ImageGalleryActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Public and non-final, so a subclass may supply its own manager; componentManager calls it at
   * most once.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((ImageGalleryActivity_GeneratedInjector) generatedComponent()).injectImageGalleryActivity((ImageGalleryActivity) UnsafeCasts.<ImageGalleryActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
