/*
 * Binds the locationmarkerinfo layout. inflate loads it and passes the LinearLayout root to bind.
 * bind looks up the one required TextView by id and wraps both views. If the TextView is missing,
 * bind throws a NullPointerException with that id's resource name, so a returned binding always
 * has a non-null locationMarkerName.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class LocationmarkerinfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child the binding resolves; it is required, so its absence makes bind throw.
   */
  @NonNull
  public final TextView locationMarkerName;

  private LocationmarkerinfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView locationMarkerName) {
    this.rootView = rootView;
    this.locationMarkerName = locationMarkerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationmarkerinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationmarkerinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout root is what bind receives; parent supplies layout
    // parameters and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.locationmarkerinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationmarkerinfoBinding bind(@NonNull View rootView) {
    int id;
    // With a single required child, a break here can only mean location_marker_name was not found,
    // so the message always names that id.
    missingId: {
      id = R.id.location_marker_name;
      TextView locationMarkerName = ViewBindings.findChildViewById(rootView, id);
      if (locationMarkerName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise it throws a
      // ClassCastException.
      return new LocationmarkerinfoBinding((LinearLayout) rootView, locationMarkerName);
    }
    // getResourceName gives the id's package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
