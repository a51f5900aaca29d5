/*
 * Binds a cancel-button layout whose root FrameLayout is itself actionbarCancel, so both fields
 * hold one view and bind does no child lookup.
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

public final class IncludeCancelButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout actionbarCancel;

  private IncludeCancelButtonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout actionbarCancel) {
    this.rootView = rootView;
    this.actionbarCancel = actionbarCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCancelButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCancelButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; addView attaches it when asked so the returned view is the
    // button root, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.include_cancel_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCancelButtonBinding bind(@NonNull View rootView) {
    // Explicit check, because the annotation does not stop a null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    FrameLayout actionbarCancel = (FrameLayout) rootView;

    return new IncludeCancelButtonBinding((FrameLayout) rootView, actionbarCancel);
  }
}
