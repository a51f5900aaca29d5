/*
 * Wraps an inflated poweredbyfoursquarerow layout whose root is a single TextView with no bound
 * children, so bind only checks for null and casts.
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

public final class PoweredbyfoursquarerowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private PoweredbyfoursquarerowBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PoweredbyfoursquarerowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoweredbyfoursquarerowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater returns the TextView itself, which bind casts; with true it
    // would return the parent and that cast would fail.
    View root = inflater.inflate(R.layout.poweredbyfoursquarerow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoweredbyfoursquarerowBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java, which would otherwise yield a binding whose
    // root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PoweredbyfoursquarerowBinding((TextView) rootView);
  }
}
