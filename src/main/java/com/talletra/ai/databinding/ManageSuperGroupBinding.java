/*
 * Binds the supergroup management screen, one typed field for each of its ten views. The inflate
 * overloads build the tree from R.layout.manage_super_group and pass its root to bind. bind looks
 * up every view by id, in a fixed order: the rows for banned users, color, default notification,
 * moderators and members, name and permissions, then the name text, the photo image, the photo row
 * and the photo title. It builds the binding only when all ten are found. The binding keeps these
 * references and the root LinearLayout, with no other state.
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

public final class ManageSuperGroupBinding implements ViewBinding {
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

  private ManageSuperGroupBinding(@NonNull LinearLayout rootView,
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
  public static ManageSuperGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageSuperGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach off gives the root matching layout params, and bind still
    // gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.manage_super_group, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent throws NullPointerException at
      // this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageSuperGroupBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and stop at the first absent view. If, say, the color row and the name
    // text were both missing, only manage_sg_color_root would be reported.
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

      // manage_sg_name is the TextView itself and manage_sg_name_root is the row that contains it.
      // They are separate ids, and each must be present.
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

      // The photo area needs three ids: the ImageView, the LinearLayout row and the title
      // TextView. A layout that lacks any one of them fails to bind.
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

      // The cast on rootView throws ClassCastException if the screen's root is not a LinearLayout.
      return new ManageSuperGroupBinding((LinearLayout) rootView, manageSgBannedUsersRoot,
          manageSgColorRoot, manageSgDefaultNotificationRoot, manageSgModeratorsAndMembersRoot,
          manageSgName, manageSgNameRoot, manageSgPermissionsRoot, manageSgSetPhoto,
          manageSgSetPhotoRoot, manageSgSetPhotoTitle);
    }
    // id still holds the value from the failed step, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
