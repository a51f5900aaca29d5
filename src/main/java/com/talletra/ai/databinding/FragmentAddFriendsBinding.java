/*
 * Binds the fragment_add_friends layout: two ConstraintLayout rows, one for inviting friends and
 * one for sharing a username, with their icon and title views, plus a RecyclerView exposed as
 * list. inflate creates the views and passes the root to bind. bind resolves all eight children in
 * a fixed order and returns an instance only when every one is present, otherwise it throws naming
 * the first missing id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * Each id is looked up at any depth below the root, not only among its direct children, so a row
 * and the views it contains can all be exposed as separate fields.
 */
public final class FragmentAddFriendsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView inviteFriendsArrow;

  @NonNull
  public final ImageView inviteFriendsIcon;

  @NonNull
  public final ConstraintLayout inviteFriendsRow;

  @NonNull
  public final TextView inviteFriendsTitle;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView shareUsernameIcon;

  @NonNull
  public final ConstraintLayout shareUsernameRow;

  @NonNull
  public final TextView shareUsernameTitle;

  private FragmentAddFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView inviteFriendsArrow, @NonNull ImageView inviteFriendsIcon,
      @NonNull ConstraintLayout inviteFriendsRow, @NonNull TextView inviteFriendsTitle,
      @NonNull RecyclerView list, @NonNull ImageView shareUsernameIcon,
      @NonNull ConstraintLayout shareUsernameRow, @NonNull TextView shareUsernameTitle) {
    this.rootView = rootView;
    this.inviteFriendsArrow = inviteFriendsArrow;
    this.inviteFriendsIcon = inviteFriendsIcon;
    this.inviteFriendsRow = inviteFriendsRow;
    this.inviteFriendsTitle = inviteFriendsTitle;
    this.list = list;
    this.shareUsernameIcon = shareUsernameIcon;
    this.shareUsernameRow = shareUsernameRow;
    this.shareUsernameTitle = shareUsernameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without a container's LayoutParams and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the inflated root rather than parent, as bind
    // expects. When attachToParent is true the root is added afterwards, which requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_add_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddFriendsBinding bind(@NonNull View rootView) {
    // On a missing child view, id still holds that view's id for the error message.
    int id;
    // Each lookup sets id first and breaks out on null. The break skips the return and lands on
    // the throw below. Checks run in the order written, so with both list and share_username_row
    // missing, only list is reported.
    missingId: {
      id = R.id.invite_friends_arrow;
      ImageView inviteFriendsArrow = ViewBindings.findChildViewById(rootView, id);
      if (inviteFriendsArrow == null) {
        break missingId;
      }

      id = R.id.invite_friends_icon;
      ImageView inviteFriendsIcon = ViewBindings.findChildViewById(rootView, id);
      if (inviteFriendsIcon == null) {
        break missingId;
      }

      id = R.id.invite_friends_row;
      ConstraintLayout inviteFriendsRow = ViewBindings.findChildViewById(rootView, id);
      if (inviteFriendsRow == null) {
        break missingId;
      }

      id = R.id.invite_friends_title;
      TextView inviteFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (inviteFriendsTitle == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.share_username_icon;
      ImageView shareUsernameIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareUsernameIcon == null) {
        break missingId;
      }

      id = R.id.share_username_row;
      ConstraintLayout shareUsernameRow = ViewBindings.findChildViewById(rootView, id);
      if (shareUsernameRow == null) {
        break missingId;
      }

      id = R.id.share_username_title;
      TextView shareUsernameTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareUsernameTitle == null) {
        break missingId;
      }

      // This is reached only when all eight views were found. rootView itself must be a
      // ConstraintLayout for the cast, or it throws ClassCastException.
      return new FragmentAddFriendsBinding((ConstraintLayout) rootView, inviteFriendsArrow,
          inviteFriendsIcon, inviteFriendsRow, inviteFriendsTitle, list, shareUsernameIcon,
          shareUsernameRow, shareUsernameTitle);
    }
    // For a missing list, the resource name has the form package:id/list, so the message reads
    // Missing required view with ID: package:id/list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
