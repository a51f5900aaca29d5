/*
 * Wraps the empty media-controls layout. Its FrameLayout root has no child views that the binding
 * needs. inflate creates the tree from R.layout.media_controls_empty, and bind just casts the
 * root.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class MediaControlsEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MediaControlsEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaControlsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControlsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_controls_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaControlsEmptyBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at runtime, so this explicit check makes a null root fail here, with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no child lookups, any FrameLayout binds. Any other view type fails with
    // ClassCastException.
    return new MediaControlsEmptyBinding((FrameLayout) rootView);
  }
}
