/*
 * Binds the gifsearchactivity layout. inflate loads it and passes the root to bind. bind resolves
 * the list, the failure text and the loading indicator by id and wraps them with the FrameLayout
 * root. If a child is missing, binding stops with a NullPointerException that names that view's
 * resource, so fields on a returned binding are never null.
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

public final class GifsearchactivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * RecyclerView found by id; the binding only holds it, and any adapter or layout manager has to
   * be set by the caller.
   */
  @NonNull
  public final RecyclerView gifList;

  @NonNull
  public final TextView gifSearchFailed;

  @NonNull
  public final ProgressBar gifSearchLoading;

  private GifsearchactivityBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView gifList,
      @NonNull TextView gifSearchFailed, @NonNull ProgressBar gifSearchLoading) {
    this.rootView = rootView;
    this.gifList = gifList;
    this.gifSearchFailed = gifSearchFailed;
    this.gifSearchLoading = gifSearchLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GifsearchactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GifsearchactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated root, not parent; parent only
    // contributes layout parameters and is attached by hand if asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.gifsearchactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GifsearchactivityBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break reports the id last tried; if gif_list is found
    // but gif_search_failed is not, id holds R.id.gif_search_failed and gif_search_loading is
    // never looked up.
    missingId: {
      id = R.id.gif_list;
      RecyclerView gifList = ViewBindings.findChildViewById(rootView, id);
      if (gifList == null) {
        break missingId;
      }

      id = R.id.gif_search_failed;
      TextView gifSearchFailed = ViewBindings.findChildViewById(rootView, id);
      if (gifSearchFailed == null) {
        break missingId;
      }

      id = R.id.gif_search_loading;
      ProgressBar gifSearchLoading = ViewBindings.findChildViewById(rootView, id);
      if (gifSearchLoading == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails with a
      // ClassCastException.
      return new GifsearchactivityBinding((FrameLayout) rootView, gifList, gifSearchFailed,
          gifSearchLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
