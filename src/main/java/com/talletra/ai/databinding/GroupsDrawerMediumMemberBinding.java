/*
 * Binds the groups_drawer_medium_member layout: a RelativeLayout root with an avatar ImageView and
 * a name TextView found below it by id. inflate creates the tree and calls bind. bind looks up
 * member_avatar, then member_name, and builds the binding only if both exist; otherwise it throws
 * a NullPointerException naming the first absent id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class GroupsDrawerMediumMemberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView memberAvatar;

  @NonNull
  public final TextView memberName;

  private GroupsDrawerMediumMemberBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView memberAvatar, @NonNull TextView memberName) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.memberName = memberName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsDrawerMediumMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since parent.addView is called directly.
   */
  @NonNull
  public static GroupsDrawerMediumMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_drawer_medium_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsDrawerMediumMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.member_avatar;
      ImageView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.member_name;
      TextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, and only
      // after both children were found.
      return new GroupsDrawerMediumMemberBinding((RelativeLayout) rootView, memberAvatar,
          memberName);
    }
    // If member_avatar is missing, member_name is never checked, so the message reports
    // member_avatar even when both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
