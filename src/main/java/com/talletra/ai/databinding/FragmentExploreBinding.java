/*
 * Wraps the eight required views of the fragment_explore layout, including three TextFilterChip
 * views and one ClearFilterChip, behind non-null final fields with a ConstraintLayout root. The
 * inflate overloads build the tree and hand it to bind, which looks up each child by id in field
 * order and fails on the first one absent, so a binding never holds a null view.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai.explore.components.ClearFilterChip;
import com.talletra.ai.explore.components.TextFilterChip;

public final class FragmentExploreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView botsRecyclerView;

  @NonNull
  public final TextFilterChip categoriesChip;

  @NonNull
  public final TextFilterChip chatFilterChip;

  @NonNull
  public final ClearFilterChip clearFilterChip;

  /**
   * Typed as plain View, so the layout may use any view class for this id without breaking the
   * lookup.
   */
  @NonNull
  public final View exploreShadow;

  @NonNull
  public final LinearLayout filterGroup;

  @NonNull
  public final TextFilterChip imageFilterChip;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Private; bind is the only caller, after every lookup has returned a non-null view.
   */
  private FragmentExploreBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView botsRecyclerView, @NonNull TextFilterChip categoriesChip,
      @NonNull TextFilterChip chatFilterChip, @NonNull ClearFilterChip clearFilterChip,
      @NonNull View exploreShadow, @NonNull LinearLayout filterGroup,
      @NonNull TextFilterChip imageFilterChip, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.botsRecyclerView = botsRecyclerView;
    this.categoriesChip = categoriesChip;
    this.chatFilterChip = chatFilterChip;
    this.clearFilterChip = clearFilterChip;
    this.exploreShadow = exploreShadow;
    this.filterGroup = filterGroup;
    this.imageFilterChip = imageFilterChip;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach; the caller is responsible for placing getRoot() in a
   * container.
   */
  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added to parent below,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExploreBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so a break leaves it on the failing id. For example, with
    // filterGroup absent, five views are found, id equals R.id.filterGroup, and imageFilterChip
    // and loading_progress are not searched.
    missingId: {
      id = R.id.botsRecyclerView;
      RecyclerView botsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (botsRecyclerView == null) {
        break missingId;
      }

      id = R.id.categoriesChip;
      TextFilterChip categoriesChip = ViewBindings.findChildViewById(rootView, id);
      if (categoriesChip == null) {
        break missingId;
      }

      id = R.id.chatFilterChip;
      TextFilterChip chatFilterChip = ViewBindings.findChildViewById(rootView, id);
      if (chatFilterChip == null) {
        break missingId;
      }

      id = R.id.clearFilterChip;
      ClearFilterChip clearFilterChip = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterChip == null) {
        break missingId;
      }

      id = R.id.explore_shadow;
      View exploreShadow = ViewBindings.findChildViewById(rootView, id);
      if (exploreShadow == null) {
        break missingId;
      }

      id = R.id.filterGroup;
      LinearLayout filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.imageFilterChip;
      TextFilterChip imageFilterChip = ViewBindings.findChildViewById(rootView, id);
      if (imageFilterChip == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. Casting the root fails if the layout's root
      // is not a ConstraintLayout.
      return new FragmentExploreBinding((ConstraintLayout) rootView, botsRecyclerView,
          categoriesChip, chatFilterChip, clearFilterChip, exploreShadow, filterGroup,
          imageFilterChip, loadingProgress);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
