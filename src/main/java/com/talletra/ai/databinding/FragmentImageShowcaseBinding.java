/*
 * Binds the fragment_image_showcase layout, a FrameLayout root holding a shadow FrameLayout and a
 * RecyclerView, to final fields. The inflate overloads pass the inflated root to bind, which
 * returns a binding only after both required views are found.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class FragmentImageShowcaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout imageListShadow;

  @NonNull
  public final RecyclerView images;

  private FragmentImageShowcaseBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout imageListShadow, @NonNull RecyclerView images) {
    this.rootView = rootView;
    this.imageListShadow = imageListShadow;
    this.images = images;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageShowcaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind expects.
    // Passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_showcase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageShowcaseBinding bind(@NonNull View rootView) {
    int id;
    // image_list_shadow is searched first. If it is absent, images is never looked up and the
    // exception names image_list_shadow.
    missingId: {
      id = R.id.image_list_shadow;
      FrameLayout imageListShadow = ViewBindings.findChildViewById(rootView, id);
      if (imageListShadow == null) {
        break missingId;
      }

      id = R.id.images;
      RecyclerView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; the lookups above do not check the root's own type.
      return new FragmentImageShowcaseBinding((FrameLayout) rootView, imageListShadow, images);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
