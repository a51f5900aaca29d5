/*
 * Wraps the message_hidden layout, whose root FrameLayout is the only view exposed; bind does no
 * child lookups, so it cannot fail for a missing ID.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class MessageHiddenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, reachable under this name as well as through getRoot.
   */
  @NonNull
  public final FrameLayout messageHidden;

  private MessageHiddenBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout messageHidden) {
    this.rootView = rootView;
    this.messageHidden = messageHidden;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageHiddenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageHiddenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_hidden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageHiddenBinding bind(@NonNull View rootView) {
    // With no lookups there is no ID to report, so a null root is rejected with a plain
    // NullPointerException naming the parameter; a root that is not a FrameLayout fails on the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout messageHidden = (FrameLayout) rootView;

    return new MessageHiddenBinding((FrameLayout) rootView, messageHidden);
  }
}
