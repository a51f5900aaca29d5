/*
 * Gives typed access to the views of the sidekick_small_card layout: a ConstraintLayout root
 * holding two ImageViews, two TextViews and two FrameLayouts. Both inflate overloads end in bind,
 * and callers holding a view that is already inflated can call bind directly. bind finds each
 * child by id in a fixed order and builds the binding only once all six are found, so every public
 * field is non-null afterwards.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * Every field is final and set once by the private constructor. The static inflate and bind
 * methods are therefore the only way to get an instance.
 */
public final class SidekickSmallCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView selector;

  @NonNull
  public final ImageView sidekickBannerImage;

  @NonNull
  public final TextView sidekickDesc;

  @NonNull
  public final FrameLayout sidekickFullGradient;

  @NonNull
  public final FrameLayout sidekickGradient;

  @NonNull
  public final TextView sidekickName;

  private SidekickSmallCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView selector,
      @NonNull ImageView sidekickBannerImage, @NonNull TextView sidekickDesc,
      @NonNull FrameLayout sidekickFullGradient, @NonNull FrameLayout sidekickGradient,
      @NonNull TextView sidekickName) {
    this.rootView = rootView;
    this.selector = selector;
    this.sidekickBannerImage = sidekickBannerImage;
    this.sidekickDesc = sidekickDesc;
    this.sidekickFullGradient = sidekickFullGradient;
    this.sidekickGradient = sidekickGradient;
    this.sidekickName = sidekickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that was passed to bind. Callers add this view to a parent
    // themselves when they inflate without attaching.
    return rootView;
  }

  @NonNull
  public static SidekickSmallCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params on the XML root are not resolved against any
    // container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidekickSmallCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root and not the parent.
    // The parent, when given, is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.sidekick_small_card, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation. When attachToParent is true, parent must be
      // non-null or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidekickSmallCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before the search, so a break leaves id naming the first view
    // that is absent. For example, if sidekick_banner_image is absent, the selector lookup
    // succeeds, id is then set to the banner id, and the exception names that resource.
    missingId: {
      id = R.id.selector;
      ImageView selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      id = R.id.sidekick_banner_image;
      ImageView sidekickBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (sidekickBannerImage == null) {
        break missingId;
      }

      id = R.id.sidekick_desc;
      TextView sidekickDesc = ViewBindings.findChildViewById(rootView, id);
      if (sidekickDesc == null) {
        break missingId;
      }

      id = R.id.sidekick_full_gradient;
      FrameLayout sidekickFullGradient = ViewBindings.findChildViewById(rootView, id);
      if (sidekickFullGradient == null) {
        break missingId;
      }

      id = R.id.sidekick_gradient;
      FrameLayout sidekickGradient = ViewBindings.findChildViewById(rootView, id);
      if (sidekickGradient == null) {
        break missingId;
      }

      id = R.id.sidekick_name;
      TextView sidekickName = ViewBindings.findChildViewById(rootView, id);
      if (sidekickName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new SidekickSmallCardBinding((ConstraintLayout) rootView, selector, sidekickBannerImage,
          sidekickDesc, sidekickFullGradient, sidekickGradient, sidekickName);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
