/*
 * Wraps the magicwordsmultibuttonpopupdisplay layout, a RelativeLayout root with a LinearLayout
 * container and a header text view, behind typed fields. inflate builds the view tree and passes
 * its root to bind. bind resolves the container, then the header, and only then casts the root and
 * builds the instance.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MagicwordsmultibuttonpopupdisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Container child of the root; bind requires it to exist but does not inspect what it holds, so
   * an empty container is accepted.
   */
  @NonNull
  public final LinearLayout magicWordsMultiButtonContainer;

  @NonNull
  public final TextView magicWordsPopupHeader;

  private MagicwordsmultibuttonpopupdisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout magicWordsMultiButtonContainer,
      @NonNull TextView magicWordsPopupHeader) {
    this.rootView = rootView;
    this.magicWordsMultiButtonContainer = magicWordsMultiButtonContainer;
    this.magicWordsPopupHeader = magicWordsPopupHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicwordsmultibuttonpopupdisplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicwordsmultibuttonpopupdisplayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.magicwordsmultibuttonpopupdisplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicwordsmultibuttonpopupdisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // If the header is missing but the container is present, the container lookup succeeds and the
    // message names magic_words_popup_header.
    missingId: {
      id = R.id.magic_words_multi_button_container;
      LinearLayout magicWordsMultiButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsMultiButtonContainer == null) {
        break missingId;
      }

      id = R.id.magic_words_popup_header;
      TextView magicWordsPopupHeader = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPopupHeader == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, only after both children were
      // found.
      return new MagicwordsmultibuttonpopupdisplayBinding((RelativeLayout) rootView,
          magicWordsMultiButtonContainer, magicWordsPopupHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
