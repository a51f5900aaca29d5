/*
 * Binds the location_permission_prompt_button layout. Its FrameLayout root is also exposed as
 * profilePostSomethingButton, so getRoot and that field return the same view, and bind needs no id
 * lookup, only a null check and a cast.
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

public final class LocationPermissionPromptButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Alias of the root view, not a child, so changes made through it are changes to the root.
   */
  @NonNull
  public final FrameLayout profilePostSomethingButton;

  private LocationPermissionPromptButtonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout profilePostSomethingButton) {
    this.rootView = rootView;
    this.profilePostSomethingButton = profilePostSomethingButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationPermissionPromptButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationPermissionPromptButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root, not parent, reaches bind; when attachToParent
    // is true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.location_permission_prompt_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPermissionPromptButtonBinding bind(@NonNull View rootView) {
    // Runtime guard, since @NonNull is only an annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself, cast; a root of another type throws a ClassCastException here.
    FrameLayout profilePostSomethingButton = (FrameLayout) rootView;

    return new LocationPermissionPromptButtonBinding((FrameLayout) rootView,
        profilePostSomethingButton);
  }
}
