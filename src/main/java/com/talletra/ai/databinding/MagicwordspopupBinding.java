/*
 * Wraps the magicwordspopup layout, whose only bound view is its FrameLayout root. bind looks up
 * no children, so the two fields always hold the same object and nothing is searched by ID.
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

public final class MagicwordspopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout magicWordsPopupParent;

  private MagicwordspopupBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout magicWordsPopupParent) {
    this.rootView = rootView;
    this.magicWordsPopupParent = magicWordsPopupParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicwordspopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicwordspopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.magicwordspopup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicwordspopupBinding bind(@NonNull View rootView) {
    // Casting null succeeds silently, so without this check a null root would yield a binding with
    // null fields; the message is the parameter name, not a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // magicWordsPopupParent is the root itself, reached by cast; a root that is not a FrameLayout
    // throws ClassCastException.
    FrameLayout magicWordsPopupParent = (FrameLayout) rootView;

    return new MagicwordspopupBinding((FrameLayout) rootView, magicWordsPopupParent);
  }
}
