/*
 * Inflates a layout rooted in a ConstraintLayout and holds references to two TextViews and an
 * ImageView found by id. Both inflate overloads go through bind, which performs the three lookups
 * in order and constructs the object only when all of them succeed.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class TabLayoutIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tabBadge;

  @NonNull
  public final ImageView tabLayoutIcon;

  @NonNull
  public final TextView tabTitle;

  private TabLayoutIconBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tabBadge,
      @NonNull ImageView tabLayoutIcon, @NonNull TextView tabTitle) {
    this.rootView = rootView;
    this.tabBadge = tabBadge;
    this.tabLayoutIcon = tabLayoutIcon;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabLayoutIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabLayoutIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so it can supply layout params, but attachToRoot stays false so inflate
    // returns the ConstraintLayout that bind expects rather than parent.
    View root = inflater.inflate(R.layout.tab_layout_icon, parent, false);
    // addView is called on parent here, so a true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabLayoutIconBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break lands at the throw with id on the failed lookup. With tab_title alone missing, the
    // first two lookups succeed and the message names tab_title.
    missingId: {
      id = R.id.tab_badge;
      TextView tabBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabBadge == null) {
        break missingId;
      }

      id = R.id.tab_layout_icon;
      ImageView tabLayoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutIcon == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all three children are found, so a root of
      // another type fails with ClassCastException here.
      return new TabLayoutIconBinding((ConstraintLayout) rootView, tabBadge, tabLayoutIcon,
          tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
