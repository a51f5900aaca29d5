/*
 * Inflates the activity_edit_my_profile layout, or wraps one already inflated, and keeps typed
 * references to twelve views inside it plus the LinearLayout root. Both inflate overloads end in
 * bind, which looks up each view by id and only then calls the private constructor, so an instance
 * exists only when every lookup has succeeded. The references are final and set once, and the
 * class holds no other state. Callers reach the whole tree through getRoot.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityEditMyProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and exposed only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout bioRow;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final ShapeableImageView editAvatar;

  @NonNull
  public final TextView editAvatarInitials;

  @NonNull
  public final EditText editBio;

  @NonNull
  public final EditText editFirstName;

  @NonNull
  public final EditText editLastName;

  @NonNull
  public final EditText editUsername;

  @NonNull
  public final ConstraintLayout firstNameRow;

  @NonNull
  public final ConstraintLayout lastNameRow;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final ConstraintLayout usernameRow;

  /**
   * Private so that instances come only from bind, after each view has been found.
   */
  private ActivityEditMyProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bioRow, @NonNull FrameLayout codeBack,
      @NonNull ShapeableImageView editAvatar, @NonNull TextView editAvatarInitials,
      @NonNull EditText editBio, @NonNull EditText editFirstName, @NonNull EditText editLastName,
      @NonNull EditText editUsername, @NonNull ConstraintLayout firstNameRow,
      @NonNull ConstraintLayout lastNameRow, @NonNull TextView saveButton,
      @NonNull ConstraintLayout usernameRow) {
    this.rootView = rootView;
    this.bioRow = bioRow;
    this.codeBack = codeBack;
    this.editAvatar = editAvatar;
    this.editAvatarInitials = editAvatarInitials;
    this.editBio = editBio;
    this.editFirstName = editFirstName;
    this.editLastName = editLastName;
    this.editUsername = editUsername;
    this.firstNameRow = firstNameRow;
    this.lastNameRow = lastNameRow;
    this.saveButton = saveButton;
    this.usernameRow = usernameRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate with a null parent and no attaching, so the returned root is detached
   * and gets no layout params from a container.
   */
  @NonNull
  public static ActivityEditMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes inflate return the layout root itself rather
    // than the parent, with layout params taken from parent. The root is then added by hand only
    // when asked, so bind always receives the layout root. When attachToParent is true, parent
    // must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_edit_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditMyProfileBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id that failed and the
    // exception names the first missing view in the order below.
    int id;
    missingId: {
      id = R.id.bio_row;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when the id is not there.
      ConstraintLayout bioRow = ViewBindings.findChildViewById(rootView, id);
      if (bioRow == null) {
        break missingId;
      }

      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.edit_avatar;
      ShapeableImageView editAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editAvatar == null) {
        break missingId;
      }

      id = R.id.edit_avatar_initials;
      TextView editAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (editAvatarInitials == null) {
        break missingId;
      }

      id = R.id.edit_bio;
      EditText editBio = ViewBindings.findChildViewById(rootView, id);
      if (editBio == null) {
        break missingId;
      }

      id = R.id.edit_first_name;
      EditText editFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editFirstName == null) {
        break missingId;
      }

      id = R.id.edit_last_name;
      EditText editLastName = ViewBindings.findChildViewById(rootView, id);
      if (editLastName == null) {
        break missingId;
      }

      id = R.id.edit_username;
      EditText editUsername = ViewBindings.findChildViewById(rootView, id);
      if (editUsername == null) {
        break missingId;
      }

      id = R.id.first_name_row;
      ConstraintLayout firstNameRow = ViewBindings.findChildViewById(rootView, id);
      if (firstNameRow == null) {
        break missingId;
      }

      id = R.id.last_name_row;
      ConstraintLayout lastNameRow = ViewBindings.findChildViewById(rootView, id);
      if (lastNameRow == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.username_row;
      ConstraintLayout usernameRow = ViewBindings.findChildViewById(rootView, id);
      if (usernameRow == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's LinearLayout root; any other view type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityEditMyProfileBinding((LinearLayout) rootView, bioRow, codeBack,
          editAvatar, editAvatarInitials, editBio, editFirstName, editLastName, editUsername,
          firstNameRow, lastNameRow, saveButton, usernameRow);
    }
    // Turns the numeric id into its resource name, such as "com.talletra.ai:id/bio_row", for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
