/*
 * Holds typed references to the sidekick search row layout: four child views found by id, plus the
 * FrameLayout root, exposed both as rootView and as userrowRoot. inflate creates the tree and
 * calls bind, which looks up descriptionText, userAvatar, userCta and userName in that order and
 * throws on the first missing one.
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

public final class SidekickSearchRowBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final ImageView userCta;

  @NonNull
  public final TextView userName;

  @NonNull
  public final FrameLayout userrowRoot;

  @NonNull
  public static SidekickSearchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidekickSearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the row's own root because it is not asked to attach. A true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.sidekick_search_row, parent, false);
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

  private SidekickSearchRowBinding(@NonNull FrameLayout rootView,
      @NonNull TextView descriptionText, @NonNull ImageView userAvatar,
      @NonNull ImageView userCta, @NonNull TextView userName, @NonNull FrameLayout userrowRoot) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.userAvatar = userAvatar;
    this.userCta = userCta;
    this.userName = userName;
    this.userrowRoot = userrowRoot;
  }

  @NonNull
  public static SidekickSearchRowBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block past the return, with id still set to the
    // view that failed.
    missingId: {
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_cta;
      ImageView userCta = ViewBindings.findChildViewById(rootView, id);
      if (userCta == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so this field can never be missing. A root that
      // is not a FrameLayout throws ClassCastException here.
      FrameLayout userrowRoot = (FrameLayout) rootView;

      return new SidekickSearchRowBinding((FrameLayout) rootView, descriptionText, userAvatar,
          userCta, userName, userrowRoot);
    }
    // If, say, every view but user_cta is found, id is R.id.user_cta here and the message ends in
    // id/user_cta. user_name is not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
