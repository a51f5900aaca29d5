/*
 * Binds the contact_row layout: a FrameLayout root containing two ImageViews, a ConstraintLayout
 * background and two TextViews. The inflate overloads create the tree and delegate to bind, which
 * resolves each child before calling the private constructor. Every public field is therefore
 * non-null once an instance exists, and rowRoot is the same object that getRoot returns.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView chat;

  @NonNull
  public final ConstraintLayout rowBackground;

  @NonNull
  public final FrameLayout rowRoot;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public static ContactRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached row; the caller is responsible for adding getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // for that parent's type, while attaching is left to the check below.
    View root = inflater.inflate(R.layout.contact_row, parent, false);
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

  private ContactRowBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView chat, @NonNull ConstraintLayout rowBackground,
      @NonNull FrameLayout rowRoot, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.chat = chat;
    this.rowBackground = rowBackground;
    this.rowRoot = rowRoot;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static ContactRowBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run avatar, chat, row_background, subtitle, title. When several views are absent,
    // the exception reports the first in this order; for example, missing chat and title yields
    // the chat ID.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.chat;
      ImageView chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      id = R.id.row_background;
      ConstraintLayout rowBackground = ViewBindings.findChildViewById(rootView, id);
      if (rowBackground == null) {
        break missingId;
      }

      // Taken from the root by cast with no ID assigned, so it cannot trigger the missing-view
      // path. id still holds R.id.row_background here but is overwritten before the next check.
      FrameLayout rowRoot = (FrameLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ContactRowBinding((FrameLayout) rootView, avatar, chat, rowBackground, rowRoot,
          subtitle, title);
    }
    // id is the ID of the lookup that broke out of the block; getResourceName converts it to a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
