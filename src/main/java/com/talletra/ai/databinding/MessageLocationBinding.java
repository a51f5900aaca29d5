/*
 * Binds the message_location layout: a LinearLayout root with an image and an info area made of a
 * RelativeLayout, a thumbnail and two text views. bind finds the five children in a fixed order,
 * then reuses the root as messageLocationContainer. The first absent ID stops the search and is
 * named in the thrown exception. The inflate overloads only create the tree and pass its root to
 * bind.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MessageLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView locationImage;

  @NonNull
  public final TextView locationInfoBottom;

  @NonNull
  public final RelativeLayout locationInfoRoot;

  @NonNull
  public final ImageView locationInfoThumb;

  @NonNull
  public final TextView locationInfoTop;

  /**
   * Set from the root rather than found by ID, so it is the same view getRoot returns.
   */
  @NonNull
  public final LinearLayout messageLocationContainer;

  private MessageLocationBinding(@NonNull LinearLayout rootView, @NonNull ImageView locationImage,
      @NonNull TextView locationInfoBottom, @NonNull RelativeLayout locationInfoRoot,
      @NonNull ImageView locationInfoThumb, @NonNull TextView locationInfoTop,
      @NonNull LinearLayout messageLocationContainer) {
    this.rootView = rootView;
    this.locationImage = locationImage;
    this.locationInfoBottom = locationInfoBottom;
    this.locationInfoRoot = locationInfoRoot;
    this.locationInfoThumb = locationInfoThumb;
    this.locationInfoTop = locationInfoTop;
    this.messageLocationContainer = messageLocationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent is passed to the inflater for layout params only; a true attachToParent adds the root
   * with addView and so requires a non-null parent.
   */
  @NonNull
  public static MessageLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLocationBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the ID of the missing view can be reported.
    int id;
    // Lookups run top to bottom: with location_info_root missing, id holds location_info_root at
    // the break even though location_image and location_info_bottom were found.
    missingId: {
      id = R.id.location_image;
      ImageView locationImage = ViewBindings.findChildViewById(rootView, id);
      if (locationImage == null) {
        break missingId;
      }

      id = R.id.location_info_bottom;
      TextView locationInfoBottom = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoBottom == null) {
        break missingId;
      }

      id = R.id.location_info_root;
      RelativeLayout locationInfoRoot = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoRoot == null) {
        break missingId;
      }

      id = R.id.location_info_thumb;
      ImageView locationInfoThumb = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoThumb == null) {
        break missingId;
      }

      id = R.id.location_info_top;
      TextView locationInfoTop = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoTop == null) {
        break missingId;
      }

      // The root cast happens after every lookup, so a root of the wrong type shows up as
      // ClassCastException only once all five children were found.
      LinearLayout messageLocationContainer = (LinearLayout) rootView;

      return new MessageLocationBinding((LinearLayout) rootView, locationImage, locationInfoBottom,
          locationInfoRoot, locationInfoThumb, locationInfoTop, messageLocationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
