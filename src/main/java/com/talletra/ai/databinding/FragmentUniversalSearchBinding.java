/*
 * Binds the universal search layout: a ConstraintLayout root with a ProgressBar and a RecyclerView
 * for results. Both inflate overloads funnel into bind. bind looks up the progress bar and then
 * the list, stopping at the first one not found and throwing NullPointerException with that view's
 * resource name. On success the private constructor stores the root and both children in final
 * fields.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/** View binding for FragmentUniversalSearch. */
public final class FragmentUniversalSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView searchResultsRecyclerView;

  private FragmentUniversalSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView searchResultsRecyclerView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.searchResultsRecyclerView = searchResultsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUniversalSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and a false flag give a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUniversalSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so inflate returns the layout's own root
    // rather than the parent, which is what bind needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_universal_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUniversalSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // If progressBar is found but searchResultsRecyclerView is not, id still holds
      // R.id.searchResultsRecyclerView when the block exits, so the message names the list.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchResultsRecyclerView;
      RecyclerView searchResultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRecyclerView == null) {
        break missingId;
      }

      // Casting to ConstraintLayout means bind only accepts a tree whose root is that type; any
      // other root throws ClassCastException.
      return new FragmentUniversalSearchBinding((ConstraintLayout) rootView, progressBar,
          searchResultsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
