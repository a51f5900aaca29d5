/*
 * Binds the contactprofile layout, whose only bound view is its LinearLayout root, exposed both
 * through getRoot() and as profileMainContainer. inflate builds the tree and passes it to bind,
 * which performs no child lookups.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class ContactprofileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout profileMainContainer;

  @NonNull
  public static ContactprofileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactprofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contactprofile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ContactprofileBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout profileMainContainer) {
    this.rootView = rootView;
    this.profileMainContainer = profileMainContainer;
  }

  @NonNull
  public static ContactprofileBinding bind(@NonNull View rootView) {
    // With no children to check there is no missing-ID path. Instead, a null root is rejected
    // explicitly with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field is the root itself, so a root that is not a LinearLayout throws ClassCastException
    // here.
    LinearLayout profileMainContainer = (LinearLayout) rootView;

    return new ContactprofileBinding((LinearLayout) rootView, profileMainContainer);
  }
}
