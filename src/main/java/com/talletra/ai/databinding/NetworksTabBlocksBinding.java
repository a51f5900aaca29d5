/*
 * Binds a layout whose only exposed view is its LinearLayout root. There are no child fields to
 * look up, so bind just validates and casts the root.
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

public final class NetworksTabBlocksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NetworksTabBlocksBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworksTabBlocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworksTabBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.networks_tab_blocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworksTabBlocksBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only case rejected by name. Any other failure
    // comes from the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated root to be a LinearLayout and throws ClassCastException
    // otherwise.
    return new NetworksTabBlocksBinding((LinearLayout) rootView);
  }
}
