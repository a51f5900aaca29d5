/*
 * Wraps the magicword_poll_element layout, a FrameLayout root holding two image views, a filler
 * frame and two text views, so callers reach each child through a typed field instead of repeated
 * lookups. The inflate overloads create the layout and hand its root to bind, which finds each
 * child and throws a NullPointerException naming any ID it cannot find. Once built, an instance
 * only holds the references it was given, and nothing reassigns them.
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

public final class MagicwordPollElementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView pollElementCheck;

  @NonNull
  public final ImageView pollElementCheckCircle;

  @NonNull
  public final FrameLayout pollElementFiller;

  @NonNull
  public final TextView pollElementPercent;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root, because
   * findChildViewById searches only the root's descendants and never matches the root itself.
   */
  @NonNull
  public final FrameLayout pollElementRoot;

  @NonNull
  public final TextView pollElementValue;

  private MagicwordPollElementBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView pollElementCheck, @NonNull ImageView pollElementCheckCircle,
      @NonNull FrameLayout pollElementFiller, @NonNull TextView pollElementPercent,
      @NonNull FrameLayout pollElementRoot, @NonNull TextView pollElementValue) {
    this.rootView = rootView;
    this.pollElementCheck = pollElementCheck;
    this.pollElementCheckCircle = pollElementCheckCircle;
    this.pollElementFiller = pollElementFiller;
    this.pollElementPercent = pollElementPercent;
    this.pollElementRoot = pollElementRoot;
    this.pollElementValue = pollElementValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicwordPollElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicwordPollElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the parent only supplies layout parameters; attaching
    // is done below by addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.magicword_poll_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicwordPollElementBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Lookups run in field order and the first missing one exits the block, so when several views
    // are absent only the earliest is named: with filler and value both missing, the message
    // reports poll_element_filler.
    missingId: {
      id = R.id.poll_element_check;
      ImageView pollElementCheck = ViewBindings.findChildViewById(rootView, id);
      if (pollElementCheck == null) {
        break missingId;
      }

      id = R.id.poll_element_check_circle;
      ImageView pollElementCheckCircle = ViewBindings.findChildViewById(rootView, id);
      if (pollElementCheckCircle == null) {
        break missingId;
      }

      id = R.id.poll_element_filler;
      FrameLayout pollElementFiller = ViewBindings.findChildViewById(rootView, id);
      if (pollElementFiller == null) {
        break missingId;
      }

      id = R.id.poll_element_percent;
      TextView pollElementPercent = ViewBindings.findChildViewById(rootView, id);
      if (pollElementPercent == null) {
        break missingId;
      }

      // This is a cast rather than a lookup, since the root is this view; a root that is not a
      // FrameLayout throws ClassCastException here, after the first four lookups have succeeded.
      FrameLayout pollElementRoot = (FrameLayout) rootView;

      id = R.id.poll_element_value;
      TextView pollElementValue = ViewBindings.findChildViewById(rootView, id);
      if (pollElementValue == null) {
        break missingId;
      }

      return new MagicwordPollElementBinding((FrameLayout) rootView, pollElementCheck,
          pollElementCheckCircle, pollElementFiller, pollElementPercent, pollElementRoot,
          pollElementValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
