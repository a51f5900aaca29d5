/*
 * Binds a tab layout with a LinearLayout root and two required LinearLayout children,
 * connectionsContainer and teamsContainer. bind looks them up in that order and throws on the
 * first one missing. The inflate methods only create the view and pass it to bind.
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

public final class NetworksTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectionsContainer;

  @NonNull
  public final LinearLayout teamsContainer;

  private NetworksTabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectionsContainer, @NonNull LinearLayout teamsContainer) {
    this.rootView = rootView;
    this.connectionsContainer = connectionsContainer;
    this.teamsContainer = teamsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworksTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworksTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below honours attachToParent, not the inflater, so the view is added at most
    // once. A null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.networks_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworksTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connections_container;
      LinearLayout connectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectionsContainer == null) {
        break missingId;
      }

      // Reassigning id before each lookup keeps the error message accurate. If teams_container is
      // absent, id still equals R.id.teams_container when the block is left.
      id = R.id.teams_container;
      LinearLayout teamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (teamsContainer == null) {
        break missingId;
      }

      // Both children share the type LinearLayout, so swapping these two arguments would compile
      // and silently exchange the fields.
      return new NetworksTabBinding((LinearLayout) rootView, connectionsContainer, teamsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
