/*
 * Binds the explore_categories_item layout, a FrameLayout root holding one TextView, and exposes
 * that text view as categoryText.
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

public final class ExploreCategoriesItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView categoryText;

  private ExploreCategoriesItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView categoryText) {
    this.rootView = rootView;
    this.categoryText = categoryText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreCategoriesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and does not attach, so the root's layout_ attributes are left
    // unresolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExploreCategoriesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root the parent's LayoutParams
    // while still returning the root itself, which bind needs. addView then attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.explore_categories_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExploreCategoriesItemBinding bind(@NonNull View rootView) {
    // Only one child is required, so a single null check throws at once and names the categoryText
    // id in the message.
    TextView categoryText = ViewBindings.findChildViewById(rootView, R.id.categoryText);
    if (categoryText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.categoryText)));
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ExploreCategoriesItemBinding((FrameLayout) rootView, categoryText);
  }
}
