/*
 * Binds the bubble-choice layout: inflate builds it from R.layout.activity_choose_bubble and hands
 * the root to bind, which finds the codeBack frame and then the skins list by id below a
 * LinearLayout root. An instance exists only when both views were found, so its fields are never
 * null; otherwise bind throws a NullPointerException naming the first absent id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityChooseBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final RecyclerView skins;

  private ActivityChooseBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout codeBack, @NonNull RecyclerView skins) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.skins = skins;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root for bind; a given
    // parent only supplies layout params until the addView below, which needs parent non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_choose_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseBubbleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.skins;
      RecyclerView skins = ViewBindings.findChildViewById(rootView, id);
      if (skins == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new ActivityChooseBubbleBinding((LinearLayout) rootView, codeBack, skins);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
