/*
 * Wraps a row layout whose root is a RelativeLayout and exposes six of its children as final
 * fields: an image, a divider view, three text views and a button. Both inflate methods end in
 * bind, as does a caller passing an already inflated view. bind looks up each child by resource id
 * and stops at the first one it cannot find, so a returned instance has every field set.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class NearbyGroupRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView groupAvatar;

  @NonNull
  public final View groupBottomDivider;

  @NonNull
  public final TextView groupCodename;

  @NonNull
  public final TextView groupDescription;

  @NonNull
  public final Button groupJoinButton;

  @NonNull
  public final TextView groupJoinedText;

  private NearbyGroupRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView groupAvatar,
      @NonNull View groupBottomDivider, @NonNull TextView groupCodename,
      @NonNull TextView groupDescription, @NonNull Button groupJoinButton,
      @NonNull TextView groupJoinedText) {
    this.rootView = rootView;
    this.groupAvatar = groupAvatar;
    this.groupBottomDivider = groupBottomDivider;
    this.groupCodename = groupCodename;
    this.groupDescription = groupDescription;
    this.groupJoinButton = groupJoinButton;
    this.groupJoinedText = groupJoinedText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but forcing attach to false lets the inflater take layout params from parent;
    // the addView below does the attaching. If attachToParent is true, parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.nearby_group_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyGroupRowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block with id still holding the resource just
    // searched, so the message names the first missing view in lookup order.
    missingId: {
      id = R.id.group_avatar;
      ImageView groupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupAvatar == null) {
        break missingId;
      }

      id = R.id.group_bottom_divider;
      View groupBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (groupBottomDivider == null) {
        break missingId;
      }

      id = R.id.group_codename;
      TextView groupCodename = ViewBindings.findChildViewById(rootView, id);
      if (groupCodename == null) {
        break missingId;
      }

      id = R.id.group_description;
      TextView groupDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupDescription == null) {
        break missingId;
      }

      id = R.id.group_join_button;
      Button groupJoinButton = ViewBindings.findChildViewById(rootView, id);
      if (groupJoinButton == null) {
        break missingId;
      }

      id = R.id.group_joined_text;
      TextView groupJoinedText = ViewBindings.findChildViewById(rootView, id);
      if (groupJoinedText == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new NearbyGroupRowBinding((RelativeLayout) rootView, groupAvatar,
          groupBottomDivider, groupCodename, groupDescription, groupJoinButton, groupJoinedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
