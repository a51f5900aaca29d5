/*
 * Holds typed references to the sidekick row layout: five child views found by id, plus the
 * FrameLayout root, which is exposed twice, as rootView and as userrowRoot. inflate builds the
 * tree and calls bind, which resolves the children in a fixed order and throws on the first
 * missing one.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SidekickRowBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView sidekickInteractions;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final FrameLayout userrowRoot;

  @NonNull
  public static SidekickRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidekickRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row's own FrameLayout. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.sidekick_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private SidekickRowBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView descriptionText, @NonNull TextView sidekickInteractions,
      @NonNull ImageView userAvatar, @NonNull TextView userName,
      @NonNull FrameLayout userrowRoot) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.descriptionText = descriptionText;
    this.sidekickInteractions = sidekickInteractions;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userrowRoot = userrowRoot;
  }

  @NonNull
  public static SidekickRowBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, and a null result breaks out of this block, so the
    // error path below always sees the id that was not found.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.sidekick_interactions;
      TextView sidekickInteractions = ViewBindings.findChildViewById(rootView, id);
      if (sidekickInteractions == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // userrowRoot is not looked up: it is the root itself, so it is never missing. A root that
      // is not a FrameLayout fails this cast with ClassCastException.
      FrameLayout userrowRoot = (FrameLayout) rootView;

      return new SidekickRowBinding((FrameLayout) rootView, arrow, descriptionText,
          sidekickInteractions, userAvatar, userName, userrowRoot);
    }
    // For example, when arrow and description_text exist but sidekick_interactions does not, the
    // message names the resource ending in id/sidekick_interactions, and user_avatar is not
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
