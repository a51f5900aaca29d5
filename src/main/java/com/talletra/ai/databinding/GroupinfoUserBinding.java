/*
 * Binds one user entry of the groupinfo_user layout: a GroupInfoUser root with an avatar ImageView
 * and a name TextView, found by id in bind after inflate builds the tree. GroupinfoUsersBinding
 * calls this bind on seven included entries, so the same lookup and failure rules apply to each of
 * them.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.widget.GroupInfoUser;

public final class GroupinfoUserBinding implements ViewBinding {
  @NonNull
  private final GroupInfoUser rootView;

  @NonNull
  public final ImageView userAvatarLeft;

  @NonNull
  public final TextView userName;

  private GroupinfoUserBinding(@NonNull GroupInfoUser rootView,
      @NonNull ImageView userAvatarLeft, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userAvatarLeft = userAvatarLeft;
    this.userName = userName;
  }

  @Override
  @NonNull
  public GroupInfoUser getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupinfoUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupinfoUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groupinfo_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupinfoUserBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.user_avatar_left;
      ImageView userAvatarLeft = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarLeft == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // No separate root field is kept; getRoot alone exposes the entry, and the cast throws
      // ClassCastException if rootView is not a GroupInfoUser, even after both children were
      // found.
      return new GroupinfoUserBinding((GroupInfoUser) rootView, userAvatarLeft, userName);
    }
    // id holds whichever of the two lookups broke out, so the message names either the avatar id
    // or the name id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
