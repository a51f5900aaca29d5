/*
 * Wraps an inflated profile_photos_grid layout: a RelativeLayout root holding the RecyclerView
 * with id profilePhotoGrid. bind looks up that RecyclerView and returns the binding or throws
 * NullPointerException naming the id; both inflate overloads end in bind. The binding only holds
 * references and does not configure the RecyclerView.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ProfilePhotosGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView profilePhotoGrid;

  private ProfilePhotosGridBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView profilePhotoGrid) {
    this.rootView = rootView;
    this.profilePhotoGrid = profilePhotoGrid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePhotosGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePhotosGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater returns the layout's own root, which bind casts; the view is
    // added to the parent below only when attachToParent is true.
    View root = inflater.inflate(R.layout.profile_photos_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePhotosGridBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.profilePhotoGrid;
      RecyclerView profilePhotoGrid = ViewBindings.findChildViewById(rootView, id);
      if (profilePhotoGrid == null) {
        break missingId;
      }

      return new ProfilePhotosGridBinding((RelativeLayout) rootView, profilePhotoGrid);
    }
    // getResourceName maps the int id to its full resource name, so the message shows a name
    // ending in id/profilePhotoGrid rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
