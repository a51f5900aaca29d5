/*
 * Binds the contactinfo layout, a LinearLayout root with an avatar ImageView, a nested
 * LinearLayout container, two FrameLayout buttons and three TextViews. inflate creates the tree
 * and sends it to bind. bind resolves all seven children by ID and stops at the first one not
 * found; otherwise it builds the instance through the private constructor. Each field is filled
 * only from the one ID bind searches for it, so a field and its layout ID must change together.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactinfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final LinearLayout profileEditAndSettingsButtonsContainer;

  @NonNull
  public final FrameLayout profileEditButton;

  @NonNull
  public final TextView profileNickPoints;

  @NonNull
  public final FrameLayout profilePostSomethingButton;

  @NonNull
  public final TextView profilePostSomethingButtonText;

  @NonNull
  public final TextView profileSingleActionButton;

  @NonNull
  public static ContactinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the caller must add getRoot() to a container before it
    // can be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root, not parent, which bind
    // needs in order to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.contactinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ContactinfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView profileAvatar,
      @NonNull LinearLayout profileEditAndSettingsButtonsContainer,
      @NonNull FrameLayout profileEditButton, @NonNull TextView profileNickPoints,
      @NonNull FrameLayout profilePostSomethingButton,
      @NonNull TextView profilePostSomethingButtonText,
      @NonNull TextView profileSingleActionButton) {
    this.rootView = rootView;
    this.profileAvatar = profileAvatar;
    this.profileEditAndSettingsButtonsContainer = profileEditAndSettingsButtonsContainer;
    this.profileEditButton = profileEditButton;
    this.profileNickPoints = profileNickPoints;
    this.profilePostSomethingButton = profilePostSomethingButton;
    this.profilePostSomethingButtonText = profilePostSomethingButtonText;
    this.profileSingleActionButton = profileSingleActionButton;
  }

  @NonNull
  public static ContactinfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A break from inside leaves id set to the failing ID. Control cannot fall off the end of the
    // block, because its last statement returns.
    missingId: {
      id = R.id.profileAvatar;
      ImageView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      // The container is found among the root's descendants, so it is a separate view from
      // rootView even though both are LinearLayouts.
      id = R.id.profileEditAndSettingsButtonsContainer;
      LinearLayout profileEditAndSettingsButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileEditAndSettingsButtonsContainer == null) {
        break missingId;
      }

      id = R.id.profileEditButton;
      FrameLayout profileEditButton = ViewBindings.findChildViewById(rootView, id);
      if (profileEditButton == null) {
        break missingId;
      }

      // Unlike its neighbours, this ID is written with underscores (profile_nick_points); the
      // lookup must use exactly this form.
      id = R.id.profile_nick_points;
      TextView profileNickPoints = ViewBindings.findChildViewById(rootView, id);
      if (profileNickPoints == null) {
        break missingId;
      }

      id = R.id.profilePostSomethingButton;
      FrameLayout profilePostSomethingButton = ViewBindings.findChildViewById(rootView, id);
      if (profilePostSomethingButton == null) {
        break missingId;
      }

      id = R.id.profilePostSomethingButtonText;
      TextView profilePostSomethingButtonText = ViewBindings.findChildViewById(rootView, id);
      if (profilePostSomethingButtonText == null) {
        break missingId;
      }

      id = R.id.profileSingleActionButton;
      TextView profileSingleActionButton = ViewBindings.findChildViewById(rootView, id);
      if (profileSingleActionButton == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout. If, say, profileSingleActionButton were absent,
      // control would never reach here, and the exception would name
      // R.id.profileSingleActionButton.
      return new ContactinfoBinding((LinearLayout) rootView, profileAvatar,
          profileEditAndSettingsButtonsContainer, profileEditButton, profileNickPoints,
          profilePostSomethingButton, profilePostSomethingButtonText, profileSingleActionButton);
    }
    // getResourceName gives the qualified resource name, so the message identifies the view by
    // name instead of by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
