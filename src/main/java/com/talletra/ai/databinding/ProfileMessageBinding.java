/*
 * Wraps an inflated profile_message layout: a RelativeLayout root and its profile_message_text
 * EditText. inflate creates the view, adds it to the parent when asked, and calls bind, which
 * finds the EditText or throws NullPointerException naming profile_message_text.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ProfileMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText profileMessageText;

  private ProfileMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText profileMessageText) {
    this.rootView = rootView;
    this.profileMessageText = profileMessageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach: the view comes back detached, and no layout params from a parent are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_message, parent, false);
    // attachToParent true with a null parent fails here with NullPointerException, before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileMessageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.profile_message_text;
      EditText profileMessageText = ViewBindings.findChildViewById(rootView, id);
      if (profileMessageText == null) {
        break missingId;
      }

      // The cast to RelativeLayout follows the lookup, so a root of another type fails with
      // ClassCastException only after the EditText is found.
      return new ProfileMessageBinding((RelativeLayout) rootView, profileMessageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
