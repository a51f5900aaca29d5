/*
 * Wraps the locations list header layout by keeping only its root view. bind needs no lookups and
 * accepts any View type, since the root is not cast.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class LocationslistheaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LocationslistheaderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationslistheaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached header with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationslistheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.locationslistheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationslistheaderBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, rather than later when getRoot is used.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LocationslistheaderBinding(rootView);
  }
}
