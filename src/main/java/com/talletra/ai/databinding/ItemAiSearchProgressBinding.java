/*
 * Exposes the progress bar and text of the item_ai_search_progress layout, whose root must be a
 * FrameLayout. The inflate overloads build that layout and pass its root to bind, which looks up
 * both children by id and returns a binding only when both exist. Otherwise it throws, naming the
 * missing id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ItemAiSearchProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar aiProgressBar;

  @NonNull
  public final TextView aiProgressText;

  private ItemAiSearchProgressBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar aiProgressBar, @NonNull TextView aiProgressText) {
    this.rootView = rootView;
    this.aiProgressBar = aiProgressBar;
    this.aiProgressText = aiProgressText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiSearchProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiSearchProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, not parent, so bind gets the
    // FrameLayout; with attachToParent true, a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_ai_search_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiSearchProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The progress bar is checked first, so if both views are missing the exception names
      // ai_progress_bar.
      id = R.id.ai_progress_bar;
      ProgressBar aiProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (aiProgressBar == null) {
        break missingId;
      }

      id = R.id.ai_progress_text;
      TextView aiProgressText = ViewBindings.findChildViewById(rootView, id);
      if (aiProgressText == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed.
      return new ItemAiSearchProgressBinding((FrameLayout) rootView, aiProgressBar, aiProgressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
