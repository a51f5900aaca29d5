/*
 * Inflates the activity_explore_search layout, or wraps one already inflated, and keeps typed
 * references to its container FrameLayout and its SearchView alongside the LinearLayout root. Each
 * inflate overload leads to bind, which finds the two views by id and constructs the binding only
 * when both exist.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityExploreSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SearchView searchView;

  private ActivityExploreSearchBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.container = container;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExploreSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExploreSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind. The root is added
    // to parent only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_explore_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExploreSearchBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so a failed lookup of container or searchView reports that
    // view's own resource name.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The LinearLayout cast relies on rootView being this layout's root.
      return new ActivityExploreSearchBinding((LinearLayout) rootView, container, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
