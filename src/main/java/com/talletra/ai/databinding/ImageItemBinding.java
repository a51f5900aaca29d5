/*
 * Binds an image list item: a ConstraintLayout root holding the image, a make-video ImageView and
 * a make-video LinearLayout button. The inflate overloads feed the inflated root into bind, which
 * finds the three children in a fixed order and stops at the first one that is missing.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageItem;

  @NonNull
  public final ImageView makeVideo;

  @NonNull
  public final LinearLayout makeVideoButton;

  private ImageItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageItem,
      @NonNull ImageView makeVideo, @NonNull LinearLayout makeVideoButton) {
    this.rootView = rootView;
    this.imageItem = imageItem;
    this.makeVideo = makeVideo;
    this.makeVideoButton = makeVideoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done by addView so the returned view is
    // the item root, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each lookup first records its id, so after a break the variable names the child that failed;
    // with imageItem and makeVideo found but no make_video_button, the message reports
    // make_video_button.
    missingId: {
      id = R.id.image_item;
      ImageView imageItem = ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      id = R.id.make_video;
      ImageView makeVideo = ViewBindings.findChildViewById(rootView, id);
      if (makeVideo == null) {
        break missingId;
      }

      id = R.id.make_video_button;
      LinearLayout makeVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (makeVideoButton == null) {
        break missingId;
      }

      // Runs only after all three children are found; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ImageItemBinding((ConstraintLayout) rootView, imageItem, makeVideo,
          makeVideoButton);
    }
    // getResourceName turns the recorded id into a package:type/name string, so the exception
    // names the layout child rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
