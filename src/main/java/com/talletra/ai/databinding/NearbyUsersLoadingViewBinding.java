/*
 * Binds a loading layout that needs no child lookups: the root LinearLayout serves as both
 * getRoot() and nearbyLoadingView. Both inflate methods pass the inflated view to bind, which only
 * checks it for null and casts it.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class NearbyUsersLoadingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout nearbyLoadingView;

  private NearbyUsersLoadingViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout nearbyLoadingView) {
    this.rootView = rootView;
    this.nearbyLoadingView = nearbyLoadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyUsersLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyUsersLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nearby_users_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyUsersLoadingViewBinding bind(@NonNull View rootView) {
    // With no child lookup that can fail, this null check and the cast below are the only error
    // paths. The message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // nearbyLoadingView is the root itself, so a root that is not a LinearLayout throws
    // ClassCastException here.
    LinearLayout nearbyLoadingView = (LinearLayout) rootView;

    return new NearbyUsersLoadingViewBinding((LinearLayout) rootView, nearbyLoadingView);
  }
}
