/*
 * Wraps the my_groups_activity layout, whose DrawerLayout root holds a content frame, a my-groups
 * container, a NavigationView for subgroups and a toolbar. inflate loads the layout and passes the
 * root to bind. bind resolves each child by ID and either returns a binding with every field set
 * or throws naming the first missing view. The DrawerLayout is exposed both as the root and as the
 * drawerLayout field.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.google.android.material.navigation.NavigationView;

public final class MyGroupsActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout contentFrame;

  /**
   * Same object as rootView, because bind casts the root for this field.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout mygroupsRoot;

  @NonNull
  public final NavigationView subgroups;

  @NonNull
  public final Toolbar toolbar;

  private MyGroupsActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout mygroupsRoot, @NonNull NavigationView subgroups,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.mygroupsRoot = mygroupsRoot;
    this.subgroups = subgroups;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyGroupsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyGroupsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. Attaching is done manually, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.my_groups_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyGroupsActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Looked up before the root is cast, so a missing content frame is reported ahead of a wrong
      // root type.
      id = R.id.content_frame;
      RelativeLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // A root that is not a DrawerLayout throws ClassCastException here, after content_frame was
      // found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mygroups_root;
      LinearLayout mygroupsRoot = ViewBindings.findChildViewById(rootView, id);
      if (mygroupsRoot == null) {
        break missingId;
      }

      id = R.id.subgroups;
      NavigationView subgroups = ViewBindings.findChildViewById(rootView, id);
      if (subgroups == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four child lookups succeed; the root is passed twice, as rootView
      // and drawerLayout.
      return new MyGroupsActivityBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
          mygroupsRoot, subgroups, toolbar);
    }
    // For example, with no toolbar in the tree, id is R.id.toolbar and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
