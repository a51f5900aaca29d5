/*
 * Wraps the nearby_empty_text layout, whose root is itself a single TextView. The binding
 * therefore has no child fields, and bind needs no ID lookups: it only checks the root and casts
 * it.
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

public final class NearbyEmptyTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private NearbyEmptyTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyEmptyTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyEmptyTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nearby_empty_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyEmptyTextBinding bind(@NonNull View rootView) {
    // An explicit null check, since no lookup on rootView would reveal a null before construction.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    return new NearbyEmptyTextBinding((TextView) rootView);
  }
}
