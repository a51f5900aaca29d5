/*
 * Wraps one inflated copy of the new_super_group_tab layout and holds direct references to eight
 * of its child views, so callers need no lookups of their own. Both inflate methods end in bind,
 * and callers holding an already inflated view can call bind directly. bind checks the children in
 * a fixed order and either returns a binding with every field set or throws, so a returned
 * instance never holds a null field.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class NewSuperGroupTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createSupergroupButton;

  @NonNull
  public final TextView groupNotificationStateDescription;

  @NonNull
  public final LinearLayout manageSgColorRoot;

  @NonNull
  public final TextView manageSgName;

  @NonNull
  public final LinearLayout manageSgNameRoot;

  @NonNull
  public final ImageView manageSgSetPhoto;

  @NonNull
  public final LinearLayout manageSgSetPhotoRoot;

  @NonNull
  public final TextView manageSgSetPhotoTitle;

  /**
   * Private, so an instance can only come from bind, after every child has been found.
   */
  private NewSuperGroupTabBinding(@NonNull LinearLayout rootView,
      @NonNull Button createSupergroupButton, @NonNull TextView groupNotificationStateDescription,
      @NonNull LinearLayout manageSgColorRoot, @NonNull TextView manageSgName,
      @NonNull LinearLayout manageSgNameRoot, @NonNull ImageView manageSgSetPhoto,
      @NonNull LinearLayout manageSgSetPhotoRoot, @NonNull TextView manageSgSetPhotoTitle) {
    this.rootView = rootView;
    this.createSupergroupButton = createSupergroupButton;
    this.groupNotificationStateDescription = groupNotificationStateDescription;
    this.manageSgColorRoot = manageSgColorRoot;
    this.manageSgName = manageSgName;
    this.manageSgNameRoot = manageSgNameRoot;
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
  public static NewSuperGroupTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewSuperGroupTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent reaches the inflater only with attach false, so it supplies layout params but the
    // inflater does not add the view; attaching happens below, and bind sees the same tree either
    // way.
    View root = inflater.inflate(R.layout.new_super_group_tab, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewSuperGroupTabBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups stop at the first missing view; for example, if create_supergroup_button exists
      // but group_notification_state_description does not, the break leaves id at
      // R.id.group_notification_state_description and that id is reported.
      id = R.id.create_supergroup_button;
      Button createSupergroupButton = ViewBindings.findChildViewById(rootView, id);
      if (createSupergroupButton == null) {
        break missingId;
      }

      id = R.id.group_notification_state_description;
      TextView groupNotificationStateDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationStateDescription == null) {
        break missingId;
      }

      id = R.id.manage_sg_color_root;
      LinearLayout manageSgColorRoot = ViewBindings.findChildViewById(rootView, id);
      if (manageSgColorRoot == null) {
        break missingId;
      }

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

      // The cast runs only after every lookup has succeeded, so a root that is not a LinearLayout
      // fails with ClassCastException rather than the missing-view error.
      return new NewSuperGroupTabBinding((LinearLayout) rootView, createSupergroupButton,
          groupNotificationStateDescription, manageSgColorRoot, manageSgName, manageSgNameRoot,
          manageSgSetPhoto, manageSgSetPhotoRoot, manageSgSetPhotoTitle);
    }
    // getResourceName turns the int id into its resource name, so the message names the view, for
    // example ending in id/manage_sg_name, rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
