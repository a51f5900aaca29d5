/*
 * Binds a settings tab laid out as a LinearLayout root with ten required children: seven
 * LinearLayout rows, two TextViews and one ImageView. Whether callers go through inflate or call
 * bind directly, bind looks each child up by id in a fixed order and leaves the labeled block at
 * the first miss. A returned instance therefore has all ten fields set, and the thrown message
 * names the first absent id in that order.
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

public final class NewSuperGroupSecondTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout manageSgBannedUsersRoot;

  @NonNull
  public final LinearLayout manageSgColorRoot;

  @NonNull
  public final LinearLayout manageSgDefaultNotificationRoot;

  @NonNull
  public final LinearLayout manageSgModeratorsAndMembersRoot;

  @NonNull
  public final TextView manageSgName;

  @NonNull
  public final LinearLayout manageSgNameRoot;

  @NonNull
  public final LinearLayout manageSgPermissionsRoot;

  @NonNull
  public final ImageView manageSgSetPhoto;

  @NonNull
  public final LinearLayout manageSgSetPhotoRoot;

  @NonNull
  public final TextView manageSgSetPhotoTitle;

  /**
   * Seven parameters share the type LinearLayout, so the compiler cannot catch two of them passed
   * in the wrong position. The order here must match the call in bind.
   */
  private NewSuperGroupSecondTabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout manageSgBannedUsersRoot, @NonNull LinearLayout manageSgColorRoot,
      @NonNull LinearLayout manageSgDefaultNotificationRoot,
      @NonNull LinearLayout manageSgModeratorsAndMembersRoot, @NonNull TextView manageSgName,
      @NonNull LinearLayout manageSgNameRoot, @NonNull LinearLayout manageSgPermissionsRoot,
      @NonNull ImageView manageSgSetPhoto, @NonNull LinearLayout manageSgSetPhotoRoot,
      @NonNull TextView manageSgSetPhotoTitle) {
    this.rootView = rootView;
    this.manageSgBannedUsersRoot = manageSgBannedUsersRoot;
    this.manageSgColorRoot = manageSgColorRoot;
    this.manageSgDefaultNotificationRoot = manageSgDefaultNotificationRoot;
    this.manageSgModeratorsAndMembersRoot = manageSgModeratorsAndMembersRoot;
    this.manageSgName = manageSgName;
    this.manageSgNameRoot = manageSgNameRoot;
    this.manageSgPermissionsRoot = manageSgPermissionsRoot;
    this.manageSgSetPhoto = manageSgSetPhoto;
    this.manageSgSetPhotoRoot = manageSgSetPhotoRoot;
    this.manageSgSetPhotoTitle = manageSgSetPhotoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewSuperGroupSecondTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewSuperGroupSecondTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching happens only in the addView below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.new_super_group_second_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewSuperGroupSecondTabBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. Whichever lookup returns null leaves id at that value, and
    // the shared code after the block turns it into the message.
    missingId: {
      id = R.id.manage_sg_banned_users_root;
      LinearLayout manageSgBannedUsersRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgBannedUsersRoot == null) {
        break missingId;
      }

      id = R.id.manage_sg_color_root;
      LinearLayout manageSgColorRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgColorRoot == null) {
        break missingId;
      }

      id = R.id.manage_sg_default_notification_root;
      LinearLayout manageSgDefaultNotificationRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgDefaultNotificationRoot == null) {
        break missingId;
      }

      id = R.id.manage_sg_moderators_and_members_root;
      LinearLayout manageSgModeratorsAndMembersRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgModeratorsAndMembersRoot == null) {
        break missingId;
      }

      // manageSgName is a TextView, separate from the LinearLayout manageSgNameRoot looked up
      // next. Swapping the two ids would throw ClassCastException at the assignment at runtime
      // rather than fail at compile time.
      id = R.id.manage_sg_name;
      TextView manageSgName = ViewBindings.findChildViewById(rootView, id);
      if (manageSgName == null) {
        break missingId;
      }

      id = R.id.manage_sg_name_root;
      LinearLayout manageSgNameRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgNameRoot == null) {
        break missingId;
      }

      id = R.id.manage_sg_permissions_root;
      LinearLayout manageSgPermissionsRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgPermissionsRoot == null) {
        break missingId;
      }

      // If both manage_sg_set_photo and manage_sg_set_photo_root are missing, the block is left
      // here and the message names only manage_sg_set_photo.
      id = R.id.manage_sg_set_photo;
      ImageView manageSgSetPhoto = ViewBindings.findChildViewById(rootView, id);
      if (manageSgSetPhoto == null) {
        break missingId;
      }

      id = R.id.manage_sg_set_photo_root;
      LinearLayout manageSgSetPhotoRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgSetPhotoRoot == null) {
        break missingId;
      }

      id = R.id.manage_sg_set_photo_title;
      TextView manageSgSetPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (manageSgSetPhotoTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, and the arguments must follow the
      // constructor's parameter order exactly.
      return new NewSuperGroupSecondTabBinding((LinearLayout) rootView, manageSgBannedUsersRoot,
          manageSgColorRoot, manageSgDefaultNotificationRoot, manageSgModeratorsAndMembersRoot,
          manageSgName, manageSgNameRoot, manageSgPermissionsRoot, manageSgSetPhoto,
          manageSgSetPhotoRoot, manageSgSetPhotoTitle);
    }
    // getResourceName returns the package-qualified name, of the form package:id/entry, which
    // follows the fixed prefix in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
