/*
 * Binds a tab layout whose LinearLayout root holds one required LinearLayout child, exposed as
 * privateGroupsContainer. Both inflate methods end in bind, which looks the child up by id and
 * throws if it is absent, so the field is never null on a built instance.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class NearbyGroupsTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout privateGroupsContainer;

  private NearbyGroupsTabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout privateGroupsContainer) {
    this.rootView = rootView;
    this.privateGroupsContainer = privateGroupsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyGroupsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyGroupsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but only the addView call below attaches
    // the view. If attachToParent is true and parent is null, that call fails.
    View root = inflater.inflate(R.layout.nearby_groups_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyGroupsTabBinding bind(@NonNull View rootView) {
    int id = R.id.private_groups_container;
    LinearLayout privateGroupsContainer = ViewBindings.findChildViewById(rootView, id);
    if (privateGroupsContainer == null) {
      // With a single required view there is no labeled block. The message carries the resource
      // name of the missing id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new NearbyGroupsTabBinding((LinearLayout) rootView, privateGroupsContainer);
  }
}
