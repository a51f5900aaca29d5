/*
 * Holds typed references to the search results layout: a RecyclerView list, an empty-result text
 * and a progress bar, all under a FrameLayout root. Inflating creates the tree and calls bind,
 * which looks up the three children in order and fails with a NullPointerException naming the
 * first missing one.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class LocationsearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView locationSearchList;

  @NonNull
  public final TextView searchedNoVenuesView;

  @NonNull
  public final ProgressBar searchedVenuesLoading;

  /**
   * Only bind reaches this constructor, after all three lookups succeed.
   */
  private LocationsearchBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView locationSearchList, @NonNull TextView searchedNoVenuesView,
      @NonNull ProgressBar searchedVenuesLoading) {
    this.rootView = rootView;
    this.locationSearchList = locationSearchList;
    this.searchedNoVenuesView = searchedNoVenuesView;
    this.searchedVenuesLoading = searchedVenuesLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationsearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationsearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params, while the inflated
    // root, not the parent, is returned.
    View root = inflater.inflate(R.layout.locationsearch, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationsearchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error message.
    int id;
    // If location_search_list is found but searched_no_venues_view is not, the break leaves id set
    // to the latter and the message names it.
    missingId: {
      id = R.id.location_search_list;
      RecyclerView locationSearchList = ViewBindings.findChildViewById(rootView, id);
      if (locationSearchList == null) {
        break missingId;
      }

      id = R.id.searched_no_venues_view;
      TextView searchedNoVenuesView = ViewBindings.findChildViewById(rootView, id);
      if (searchedNoVenuesView == null) {
        break missingId;
      }

      id = R.id.searched_venues_loading;
      ProgressBar searchedVenuesLoading = ViewBindings.findChildViewById(rootView, id);
      if (searchedVenuesLoading == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found, so a wrong root type
      // surfaces as ClassCastException rather than a missing-view error.
      return new LocationsearchBinding((FrameLayout) rootView, locationSearchList,
          searchedNoVenuesView, searchedVenuesLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
