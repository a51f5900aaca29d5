/*
 * Wraps the my_groups layout: a FrameLayout root containing one RecyclerView that lists groups.
 * inflate loads the layout and calls bind, which finds the list by ID or throws naming its ID.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MyGroupsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child the binding exposes, found by the my_groups_root ID.
   */
  @NonNull
  public final RecyclerView myGroupsRoot;

  private MyGroupsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView myGroupsRoot) {
    this.rootView = rootView;
    this.myGroupsRoot = myGroupsRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added by hand, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.my_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyGroupsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The search covers views below the root, so the root itself cannot satisfy this ID.
      id = R.id.my_groups_root;
      RecyclerView myGroupsRoot = ViewBindings.findChildViewById(rootView, id);
      if (myGroupsRoot == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after the list is found, so a wrong root type fails
      // here, not earlier.
      return new MyGroupsBinding((FrameLayout) rootView, myGroupsRoot);
    }
    // Reached only when the list is missing, so the message names my_groups_root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
