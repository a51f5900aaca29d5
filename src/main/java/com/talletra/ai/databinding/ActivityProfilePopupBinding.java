/*
 * Gives typed access to the activity_profile_popup layout under a FrameLayout root. It exposes two
 * images (avatar and settings), two text fields (name and nick) and seven buttons for actions such
 * as adding a friend, messaging, and moderating or removing a member. inflate builds the view tree
 * and passes its root to bind. bind checks all eleven ids in a fixed order before it calls the
 * private constructor, so every public field of an instance is non-null. A caller can show or hide
 * individual buttons through these fields without searching the tree again.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityProfilePopupBinding implements ViewBinding {
  /**
   * Holds the FrameLayout that was bound; getRoot returns it. bind casts to this type, so any
   * other root type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addFriend;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button banFromGroup;

  @NonNull
  public final Button kickFromGroup;

  @NonNull
  public final Button message;

  @NonNull
  public final Button moderator;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nick;

  @NonNull
  public final Button nudgeSidekick;

  @NonNull
  public final Button owner;

  @NonNull
  public final ImageView settings;

  private ActivityProfilePopupBinding(@NonNull FrameLayout rootView, @NonNull Button addFriend,
      @NonNull ImageView avatar, @NonNull Button banFromGroup, @NonNull Button kickFromGroup,
      @NonNull Button message, @NonNull Button moderator, @NonNull TextView name,
      @NonNull TextView nick, @NonNull Button nudgeSidekick, @NonNull Button owner,
      @NonNull ImageView settings) {
    this.rootView = rootView;
    this.addFriend = addFriend;
    this.avatar = avatar;
    this.banFromGroup = banFromGroup;
    this.kickFromGroup = kickFromGroup;
    this.message = message;
    this.moderator = moderator;
    this.name = name;
    this.nick = nick;
    this.nudgeSidekick = nudgeSidekick;
    this.owner = owner;
    this.settings = settings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfilePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached, and its root has no layout params from a parent until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfilePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated FrameLayout, not the parent, reaches bind. The
    // parent, if present, only shapes the layout params.
    View root = inflater.inflate(R.layout.activity_profile_popup, parent, false);
    // attachToParent set to true together with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfilePopupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run from add_friend down to settings and stop at the first one that returns
    // null; id still holds that view's id when control leaves the block. For example, if
    // add_friend is found but avatar is not, the remaining nine ids are never checked, and the
    // error names R.id.avatar.
    missingId: {
      id = R.id.add_friend;
      Button addFriend = ViewBindings.findChildViewById(rootView, id);
      if (addFriend == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ban_from_group;
      Button banFromGroup = ViewBindings.findChildViewById(rootView, id);
      if (banFromGroup == null) {
        break missingId;
      }

      id = R.id.kick_from_group;
      Button kickFromGroup = ViewBindings.findChildViewById(rootView, id);
      if (kickFromGroup == null) {
        break missingId;
      }

      id = R.id.message;
      Button message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.moderator;
      Button moderator = ViewBindings.findChildViewById(rootView, id);
      if (moderator == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nick;
      TextView nick = ViewBindings.findChildViewById(rootView, id);
      if (nick == null) {
        break missingId;
      }

      id = R.id.nudge_sidekick;
      Button nudgeSidekick = ViewBindings.findChildViewById(rootView, id);
      if (nudgeSidekick == null) {
        break missingId;
      }

      id = R.id.owner;
      Button owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      // This is reached only when all eleven views were found, so the throw that follows is
      // skipped.
      return new ActivityProfilePopupBinding((FrameLayout) rootView, addFriend, avatar, banFromGroup,
          kickFromGroup, message, moderator, name, nick, nudgeSidekick, owner, settings);
    }
    // The resource name in package:type/name form becomes the text of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
