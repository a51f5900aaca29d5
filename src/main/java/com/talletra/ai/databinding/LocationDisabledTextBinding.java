/*
 * Binds the location_disabled_text layout, whose whole tree is one TextView root. inflate loads it
 * and bind checks the view for null and casts it, so the binding carries no child fields.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class LocationDisabledTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LocationDisabledTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationDisabledTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationDisabledTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the TextView root is returned; adding it to parent by hand
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.location_disabled_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationDisabledTextBinding bind(@NonNull View rootView) {
    // Explicit runtime guard, since @NonNull alone does not reject null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with a ClassCastException when the root is not a TextView.
    return new LocationDisabledTextBinding((TextView) rootView);
  }
}
