/*
 * Binds the description, image and name views of the item_image_generator layout, whose root must
 * be a ConstraintLayout. The inflate overloads build the layout and pass its root to bind. bind
 * looks the three views up by id in the order description, image, name, and returns a binding only
 * when all are found; otherwise it throws with the first missing id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * Holds only references to views of the inflated layout and keeps no state of its own.
 */
public final class ItemImageGeneratorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView generatorDescription;

  @NonNull
  public final ImageView generatorImage;

  @NonNull
  public final TextView generatorName;

  private ItemImageGeneratorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView generatorDescription, @NonNull ImageView generatorImage,
      @NonNull TextView generatorName) {
    this.rootView = rootView;
    this.generatorDescription = generatorDescription;
    this.generatorImage = generatorImage;
    this.generatorName = generatorName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageGeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageGeneratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false; addView then attaches it when
    // asked, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_image_generator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageGeneratorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.generator_description;
      TextView generatorDescription = ViewBindings.findChildViewById(rootView, id);
      if (generatorDescription == null) {
        break missingId;
      }

      id = R.id.generator_image;
      ImageView generatorImage = ViewBindings.findChildViewById(rootView, id);
      if (generatorImage == null) {
        break missingId;
      }

      id = R.id.generator_name;
      // Because this is the last check, generator_name is reported missing only when the
      // description and the image were both found.
      TextView generatorName = ViewBindings.findChildViewById(rootView, id);
      if (generatorName == null) {
        break missingId;
      }

      return new ItemImageGeneratorBinding((ConstraintLayout) rootView, generatorDescription,
          generatorImage, generatorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
