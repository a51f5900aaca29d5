/*
 * Gives typed access to the icon ImageView and name TextView of the groupadduser layout, whose top
 * element is a LinearLayout. inflate builds the tree and hands its root to bind, which finds both
 * children by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class GroupadduserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupAddUserIcon;

  @NonNull
  public final TextView groupAddUserName;

  /**
   * Set by bind to the cast root view itself, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout groupAddUserRoot;

  private GroupadduserBinding(@NonNull LinearLayout rootView, @NonNull ImageView groupAddUserIcon,
      @NonNull TextView groupAddUserName, @NonNull LinearLayout groupAddUserRoot) {
    this.rootView = rootView;
    this.groupAddUserIcon = groupAddUserIcon;
    this.groupAddUserName = groupAddUserName;
    this.groupAddUserRoot = groupAddUserRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupadduserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupadduserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attaching, so bind always receives the layout's own
    // root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.groupadduser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupadduserBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.group_add_user_icon;
      ImageView groupAddUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupAddUserIcon == null) {
        break missingId;
      }

      id = R.id.group_add_user_name;
      TextView groupAddUserName = ViewBindings.findChildViewById(rootView, id);
      if (groupAddUserName == null) {
        break missingId;
      }

      // Cast rather than looked up because it is the top element; a root of another type throws
      // ClassCastException.
      LinearLayout groupAddUserRoot = (LinearLayout) rootView;

      return new GroupadduserBinding((LinearLayout) rootView, groupAddUserIcon, groupAddUserName,
          groupAddUserRoot);
    }
    // id still holds the lookup that broke out, for example the name id when only the icon was
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
