/*
 * Holds typed references to the views of the location picker layout, whose root is a
 * BottomSheetLayout. Either inflate method builds the view tree and passes its root to bind. bind
 * looks up each required child by id in a fixed order, wraps the selected-location row in a
 * LocationrowBinding and hands everything to the private constructor. The first child that cannot
 * be found stops the lookup and becomes a NullPointerException naming that id, so a returned
 * binding always has every field set.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public final class LocationpickerviewBinding implements ViewBinding {
  /**
   * The same object as locationBottomSheetParent; bind casts the root to BottomSheetLayout for
   * both.
   */
  @NonNull
  private final BottomSheetLayout rootView;

  @NonNull
  public final SmoothAppBarLayout locationAppbarLayout;

  @NonNull
  public final BottomSheetLayout locationBottomSheetParent;

  @NonNull
  public final TextView locationListPlacesHeader;

  @NonNull
  public final FrameLayout locationPickerMapFragmentLayout;

  @NonNull
  public final CoordinatorLayout locationViewParent;

  @NonNull
  public final ImageButton myLocationButton;

  @NonNull
  public final RecyclerView nearbyVenuesList;

  @NonNull
  public final ProgressBar nearbyVenuesLoading;

  @NonNull
  public final TextView noVenuesView;

  @NonNull
  public final CollapsingToolbarLayout parallaxScrollview;

  /**
   * A nested binding over the row view found under R.id.selected_location, so the row's text and
   * icon views are reached through this field.
   */
  @NonNull
  public final LocationrowBinding selectedLocation;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this constructor, after every lookup has succeeded; it stores the references
   * without checking them.
   */
  private LocationpickerviewBinding(@NonNull BottomSheetLayout rootView,
      @NonNull SmoothAppBarLayout locationAppbarLayout,
      @NonNull BottomSheetLayout locationBottomSheetParent,
      @NonNull TextView locationListPlacesHeader,
      @NonNull FrameLayout locationPickerMapFragmentLayout,
      @NonNull CoordinatorLayout locationViewParent, @NonNull ImageButton myLocationButton,
      @NonNull RecyclerView nearbyVenuesList, @NonNull ProgressBar nearbyVenuesLoading,
      @NonNull TextView noVenuesView, @NonNull CollapsingToolbarLayout parallaxScrollview,
      @NonNull LocationrowBinding selectedLocation, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.locationAppbarLayout = locationAppbarLayout;
    this.locationBottomSheetParent = locationBottomSheetParent;
    this.locationListPlacesHeader = locationListPlacesHeader;
    this.locationPickerMapFragmentLayout = locationPickerMapFragmentLayout;
    this.locationViewParent = locationViewParent;
    this.myLocationButton = myLocationButton;
    this.nearbyVenuesList = nearbyVenuesList;
    this.nearbyVenuesLoading = nearbyVenuesLoading;
    this.noVenuesView = noVenuesView;
    this.parallaxScrollview = parallaxScrollview;
    this.selectedLocation = selectedLocation;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public BottomSheetLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static LocationpickerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationpickerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so the view returned here is the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.locationpickerview, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationpickerviewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in this fixed order and id always holds the id being checked, so the error names
    // the first missing view. For example, if the app bar is found but the places header is not,
    // the message ends in the resource name of R.id.location_list_places_header.
    missingId: {
      id = R.id.location_appbar_layout;
      SmoothAppBarLayout locationAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationAppbarLayout == null) {
        break missingId;
      }

      // No lookup is needed because the bottom sheet parent is the root itself; this cast throws
      // ClassCastException if the inflated root has another type.
      BottomSheetLayout locationBottomSheetParent = (BottomSheetLayout) rootView;

      id = R.id.location_list_places_header;
      TextView locationListPlacesHeader = ViewBindings.findChildViewById(rootView, id);
      if (locationListPlacesHeader == null) {
        break missingId;
      }

      id = R.id.location_picker_map_fragment_layout;
      FrameLayout locationPickerMapFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationPickerMapFragmentLayout == null) {
        break missingId;
      }

      id = R.id.location_view_parent;
      CoordinatorLayout locationViewParent = ViewBindings.findChildViewById(rootView, id);
      if (locationViewParent == null) {
        break missingId;
      }

      id = R.id.my_location_button;
      ImageButton myLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (myLocationButton == null) {
        break missingId;
      }

      id = R.id.nearby_venues_list;
      RecyclerView nearbyVenuesList = ViewBindings.findChildViewById(rootView, id);
      if (nearbyVenuesList == null) {
        break missingId;
      }

      id = R.id.nearby_venues_loading;
      ProgressBar nearbyVenuesLoading = ViewBindings.findChildViewById(rootView, id);
      if (nearbyVenuesLoading == null) {
        break missingId;
      }

      id = R.id.no_venues_view;
      TextView noVenuesView = ViewBindings.findChildViewById(rootView, id);
      if (noVenuesView == null) {
        break missingId;
      }

      id = R.id.parallax_scrollview;
      CollapsingToolbarLayout parallaxScrollview = ViewBindings.findChildViewById(rootView, id);
      if (parallaxScrollview == null) {
        break missingId;
      }

      id = R.id.selected_location;
      View selectedLocation = ViewBindings.findChildViewById(rootView, id);
      if (selectedLocation == null) {
        break missingId;
      }
      // LocationrowBinding.bind does its own lookups inside the row and casts it to
      // RelativeLayout. A failure there propagates out of this method with the row's missing id in
      // the message, not this layout's.
      LocationrowBinding binding_selectedLocation = LocationrowBinding.bind(selectedLocation);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null.
      return new LocationpickerviewBinding((BottomSheetLayout) rootView, locationAppbarLayout,
          locationBottomSheetParent, locationListPlacesHeader, locationPickerMapFragmentLayout,
          locationViewParent, myLocationButton, nearbyVenuesList, nearbyVenuesLoading,
          noVenuesView, parallaxScrollview, binding_selectedLocation, toolbar);
    }
    // getResourceName gives the full package:type/entry name of the id that was being checked when
    // the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
