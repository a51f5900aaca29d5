/*
 * Wraps an inflated private_group_password layout, a RelativeLayout root holding the password
 * EditText. bind finds that EditText and returns the binding, or throws NullPointerException with
 * the id's resource name when it is absent; both inflate overloads end in bind.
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

public final class PrivateGroupPasswordBinding implements ViewBinding {
  /**
   * Typed RelativeLayout, so getRoot returns that type and bind casts the incoming view to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText password;

  private PrivateGroupPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText password) {
    this.rootView = rootView;
    this.password = password;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivateGroupPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivateGroupPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater returns the RelativeLayout root rather than the parent,
    // which the later cast relies on.
    View root = inflater.inflate(R.layout.private_group_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivateGroupPasswordBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      return new PrivateGroupPasswordBinding((RelativeLayout) rootView, password);
    }
    // id can only be R.id.password here, as it is the single lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
