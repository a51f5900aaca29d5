/*
 * Wraps the lootbox congratulations popup layout in a class with one typed field for each view it
 * needs. The inflate overloads build the view tree from R.layout.lootbox_congrats_popup and pass
 * its root to bind. bind finds the dismiss button, the title text and the view-new-screens button
 * by id, then stores them together with the root FrameLayout. The binding only holds references,
 * so callers attach listeners and set text themselves.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class LootboxCongratsPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button dismiss;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button viewNewScreens;

  private LootboxCongratsPopupBinding(@NonNull FrameLayout rootView, @NonNull Button dismiss,
      @NonNull TextView title, @NonNull Button viewNewScreens) {
    this.rootView = rootView;
    this.dismiss = dismiss;
    this.title = title;
    this.viewNewScreens = viewNewScreens;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LootboxCongratsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LootboxCongratsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, while
    // attaching stays off. This way the root of the layout, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.lootbox_congrats_popup, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, so a parent is
      // required whenever attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LootboxCongratsPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view in the order dismiss, title, view_new_screens.
    missingId: {
      id = R.id.dismiss;
      Button dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_new_screens;
      Button viewNewScreens = ViewBindings.findChildViewById(rootView, id);
      if (viewNewScreens == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new LootboxCongratsPopupBinding((FrameLayout) rootView, dismiss, title,
          viewNewScreens);
    }
    // getResourceName turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
