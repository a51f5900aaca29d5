package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code activity_image_rabbit_hole.xml}. This class allows
 * direct and type-safe access to views within the layout by generating references to them during
 * the inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivityImageRabbitHoleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView images;

  @NonNull
  public final ConstraintLayout root;

  private ActivityImageRabbitHoleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView images, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.images = images;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageRabbitHoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageRabbitHoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout's own root. Attaching happens afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_rabbit_hole, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageRabbitHoleBinding bind(@NonNull View rootView) {
    int id;
    // Only one view is looked up, so a failure here always names the images ID.
    missingId: {
      id = R.id.images;
      RecyclerView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      // The root is the view passed in, cast rather than looked up. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // rootView fills both the private rootView and the public root field, so they are always the
      // same object.
      return new ActivityImageRabbitHoleBinding((ConstraintLayout) rootView, images, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
