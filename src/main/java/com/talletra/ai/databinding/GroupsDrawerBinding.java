/*
 * Binds the groups_drawer layout: a LinearLayout root with a frame, a RecyclerView, a status bar
 * view and an included actions block found below it by id. The actions block is wrapped in its own
 * GroupsDrawerActionsBinding. When bind finds the actions view, it hands it straight to
 * GroupsDrawerActionsBinding.bind so the nested binding is ready as a field. A missing id at
 * either level ends in a NullPointerException naming it.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class GroupsDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout groupChatUiRoot;

  /**
   * A nested binding rather than a view; its getRoot returns the view found under
   * R.id.groups_drawer_actions.
   */
  @NonNull
  public final GroupsDrawerActionsBinding groupsDrawerActions;

  @NonNull
  public final RecyclerView groupsDrawerMembers;

  /**
   * Same object as rootView, cast from the root itself rather than looked up.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View statusBar;

  private GroupsDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout groupChatUiRoot,
      @NonNull GroupsDrawerActionsBinding groupsDrawerActions,
      @NonNull RecyclerView groupsDrawerMembers, @NonNull LinearLayout root,
      @NonNull View statusBar) {
    this.rootView = rootView;
    this.groupChatUiRoot = groupChatUiRoot;
    this.groupsDrawerActions = groupsDrawerActions;
    this.groupsDrawerMembers = groupsDrawerMembers;
    this.root = root;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.group_chat_ui_root;
      FrameLayout groupChatUiRoot = ViewBindings.findChildViewById(rootView, id);
      if (groupChatUiRoot == null) {
        break missingId;
      }

      id = R.id.groups_drawer_actions;
      View groupsDrawerActions = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerActions == null) {
        break missingId;
      }
      // Runs before the members and status bar lookups, so a missing id inside the actions block
      // throws from the nested bind even when later ids here are also absent. An actions root of
      // the wrong type throws ClassCastException there.
      GroupsDrawerActionsBinding binding_groupsDrawerActions = GroupsDrawerActionsBinding.bind(groupsDrawerActions);

      id = R.id.groups_drawer_members;
      RecyclerView groupsDrawerMembers = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerMembers == null) {
        break missingId;
      }

      LinearLayout root = (LinearLayout) rootView;

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      return new GroupsDrawerBinding((LinearLayout) rootView, groupChatUiRoot,
          binding_groupsDrawerActions, groupsDrawerMembers, root, statusBar);
    }
    // For example, with the first two ids found and groups_drawer_members missing, id holds
    // R.id.groups_drawer_members when the block is left, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
