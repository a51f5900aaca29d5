/*
 * Binds the contact_search_row layout, whose FrameLayout root holds a description TextView, a
 * RecyclerView, an avatar ImageView and three more TextViews. inflate creates that tree and hands
 * it to bind. bind finds the six children, takes userrowRoot from the root itself, and only then
 * constructs the object, so callers get either a fully populated binding or an exception. The
 * RecyclerView is returned as found, with no adapter or layout manager set by this code.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactSearchRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final RecyclerView imagePreviews;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userCount;

  @NonNull
  public final TextView userMature;

  @NonNull
  public final TextView userName;

  @NonNull
  public final FrameLayout userrowRoot;

  @NonNull
  public static ContactSearchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached even when a parent is given, then added explicitly if
    // requested. If attachToParent is true and parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.contact_search_row, parent, false);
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

  private ContactSearchRowBinding(@NonNull FrameLayout rootView,
      @NonNull TextView descriptionText, @NonNull RecyclerView imagePreviews,
      @NonNull ImageView userAvatar, @NonNull TextView userCount, @NonNull TextView userMature,
      @NonNull TextView userName, @NonNull FrameLayout userrowRoot) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.imagePreviews = imagePreviews;
    this.userAvatar = userAvatar;
    this.userCount = userCount;
    this.userMature = userMature;
    this.userName = userName;
    this.userrowRoot = userrowRoot;
  }

  @NonNull
  public static ContactSearchRowBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each failed check breaks to the code after this block with id left at the ID just tried;
    // only a complete pass reaches the return inside it.
    missingId: {
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.image_previews;
      // findChildViewById has a generic return type, so a view with this ID but of another type
      // would surface as ClassCastException at this assignment rather than as a missing view.
      RecyclerView imagePreviews = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviews == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_count;
      TextView userCount = ViewBindings.findChildViewById(rootView, id);
      if (userCount == null) {
        break missingId;
      }

      id = R.id.user_mature;
      TextView userMature = ViewBindings.findChildViewById(rootView, id);
      if (userMature == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root doubles as userrowRoot. It is read after all lookups, so it adds no failure point
      // except the cast, which requires a FrameLayout root.
      FrameLayout userrowRoot = (FrameLayout) rootView;

      return new ContactSearchRowBinding((FrameLayout) rootView, descriptionText, imagePreviews,
          userAvatar, userCount, userMature, userName, userrowRoot);
    }
    // Example: if user_count is absent, the first three lookups succeed, id is R.id.user_count
    // when the break happens, and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
