/*
 * Holds typed references to the views of one location row: name, address, icon and bottom divider
 * under a RelativeLayout root. The inflate methods create the row and pass its root to bind. bind
 * finds the four children by id in order and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class LocationrowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView locationAddress;

  @NonNull
  public final View locationBottomDivider;

  @NonNull
  public final SimpleDraweeView locationIcon;

  @NonNull
  public final TextView locationName;

  /**
   * Private; instances come only from bind, which guarantees that all four references are
   * non-null.
   */
  private LocationrowBinding(@NonNull RelativeLayout rootView, @NonNull TextView locationAddress,
      @NonNull View locationBottomDivider, @NonNull SimpleDraweeView locationIcon,
      @NonNull TextView locationName) {
    this.rootView = rootView;
    this.locationAddress = locationAddress;
    this.locationBottomDivider = locationBottomDivider;
    this.locationIcon = locationIcon;
    this.locationName = locationName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationrowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the row's own root. Attaching, if asked,
    // is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.locationrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationrowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error message.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id of the view that was
    // missing.
    missingId: {
      id = R.id.location_address;
      TextView locationAddress = ViewBindings.findChildViewById(rootView, id);
      if (locationAddress == null) {
        break missingId;
      }

      id = R.id.location_bottom_divider;
      View locationBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (locationBottomDivider == null) {
        break missingId;
      }

      id = R.id.location_icon;
      SimpleDraweeView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException even
      // though every child was found.
      return new LocationrowBinding((RelativeLayout) rootView, locationAddress,
          locationBottomDivider, locationIcon, locationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
