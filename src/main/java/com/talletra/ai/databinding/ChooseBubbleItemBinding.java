/*
 * Binds the choose_bubble_item layout. Its FrameLayout root is exposed twice, as rootView through
 * getRoot and as the public root field, alongside a new-skin label, a selector frame, a skin frame
 * and a skin-name label. bind takes the root by a cast and then finds the four children in order,
 * throwing with the first missing ID.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ChooseBubbleItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, not to a child; bind assigns both from the view it
   * receives.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView rootBubbleNewSkin;

  @NonNull
  public final FrameLayout rootBubbleSelector;

  @NonNull
  public final FrameLayout rootBubbleSkin;

  @NonNull
  public final TextView rootBubbleSkinName;

  private ChooseBubbleItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root,
      @NonNull TextView rootBubbleNewSkin, @NonNull FrameLayout rootBubbleSelector,
      @NonNull FrameLayout rootBubbleSkin, @NonNull TextView rootBubbleSkinName) {
    this.rootView = rootView;
    this.root = root;
    this.rootBubbleNewSkin = rootBubbleNewSkin;
    this.rootBubbleSelector = rootBubbleSelector;
    this.rootBubbleSkin = rootBubbleSkin;
    this.rootBubbleSkinName = rootBubbleSkinName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseBubbleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseBubbleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_bubble_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseBubbleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root needs no lookup and no null check, so it is cast before the searches. This cast
      // and the one at construction fail with ClassCastException if the root is not a FrameLayout.
      FrameLayout root = (FrameLayout) rootView;

      // Order matters for the error: when several children are missing, only the first in this
      // sequence is reported, here root_bubble_new_skin ahead of the selector, skin and skin name.
      id = R.id.root_bubble_new_skin;
      TextView rootBubbleNewSkin = ViewBindings.findChildViewById(rootView, id);
      if (rootBubbleNewSkin == null) {
        break missingId;
      }

      id = R.id.root_bubble_selector;
      FrameLayout rootBubbleSelector = ViewBindings.findChildViewById(rootView, id);
      if (rootBubbleSelector == null) {
        break missingId;
      }

      id = R.id.root_bubble_skin;
      FrameLayout rootBubbleSkin = ViewBindings.findChildViewById(rootView, id);
      if (rootBubbleSkin == null) {
        break missingId;
      }

      id = R.id.root_bubble_skin_name;
      TextView rootBubbleSkinName = ViewBindings.findChildViewById(rootView, id);
      if (rootBubbleSkinName == null) {
        break missingId;
      }

      return new ChooseBubbleItemBinding((FrameLayout) rootView, root, rootBubbleNewSkin,
          rootBubbleSelector, rootBubbleSkin, rootBubbleSkinName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
