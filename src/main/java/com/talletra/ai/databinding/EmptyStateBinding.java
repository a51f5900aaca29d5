/*
 * Inflates the empty state layout, or binds to one already inflated, and exposes five of its
 * children under a FrameLayout root as typed fields. bind resolves the ids in a fixed order and
 * throws a NullPointerException naming the first one it cannot find, so a constructed binding
 * always has every field set.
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

/**
 * A view binding class for the layout {@code empty_state.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as LinearLayout, so the view with R.id.action_button must be a LinearLayout or
   * subclass; bind's assignment throws ClassCastException otherwise.
   */
  @NonNull
  public final LinearLayout actionButton;

  @NonNull
  public final ImageView noChatsImage;

  @NonNull
  public final TextView noChatsText1;

  @NonNull
  public final TextView noChatsText2;

  @NonNull
  public final LinearLayout noChatsView;

  /**
   * Only bind calls this, and only after every lookup returned non-null.
   */
  private EmptyStateBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout actionButton,
      @NonNull ImageView noChatsImage, @NonNull TextView noChatsText1,
      @NonNull TextView noChatsText2, @NonNull LinearLayout noChatsView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.noChatsImage = noChatsImage;
    this.noChatsText1 = noChatsText1;
    this.noChatsText2 = noChatsText2;
    this.noChatsView = noChatsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; adding to it is left to the check below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it still holds the id that failed; for
    // instance a missing R.id.no_chats_text2 leaves the first three found and that id's name in
    // the message.
    missingId: {
      id = R.id.action_button;
      LinearLayout actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.no_chats_image;
      ImageView noChatsImage = ViewBindings.findChildViewById(rootView, id);
      if (noChatsImage == null) {
        break missingId;
      }

      id = R.id.no_chats_text1;
      TextView noChatsText1 = ViewBindings.findChildViewById(rootView, id);
      if (noChatsText1 == null) {
        break missingId;
      }

      id = R.id.no_chats_text2;
      TextView noChatsText2 = ViewBindings.findChildViewById(rootView, id);
      if (noChatsText2 == null) {
        break missingId;
      }

      id = R.id.no_chats_view;
      LinearLayout noChatsView = ViewBindings.findChildViewById(rootView, id);
      if (noChatsView == null) {
        break missingId;
      }

      // The cast to FrameLayout fails with ClassCastException if bind was given a root of another
      // type.
      return new EmptyStateBinding((FrameLayout) rootView, actionButton, noChatsImage, noChatsText1,
          noChatsText2, noChatsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
