/*
 * Binds the six child views of the item_grid_image layout, whose root is a ConstraintLayout: an
 * image, two progress bars, a duration text, and a sensitive icon and text. inflate builds the
 * layout and passes its root to bind. bind fetches each child by id in a fixed order and builds
 * the binding only when all six are present. Callers can then reach every view through final
 * fields without further lookups.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ItemGridImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemGridImageImage;

  /**
   * itemGridImageProgress and itemGridImageSpinner are both ProgressBar, so only their ids tell
   * them apart.
   */
  @NonNull
  public final ProgressBar itemGridImageProgress;

  @NonNull
  public final ProgressBar itemGridImageSpinner;

  @NonNull
  public final TextView itemGridVideoDuration;

  @NonNull
  public final ImageView sensitiveIcon;

  @NonNull
  public final TextView sensitiveText;

  private ItemGridImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemGridImageImage, @NonNull ProgressBar itemGridImageProgress,
      @NonNull ProgressBar itemGridImageSpinner, @NonNull TextView itemGridVideoDuration,
      @NonNull ImageView sensitiveIcon, @NonNull TextView sensitiveText) {
    this.rootView = rootView;
    this.itemGridImageImage = itemGridImageImage;
    this.itemGridImageProgress = itemGridImageProgress;
    this.itemGridImageSpinner = itemGridImageSpinner;
    this.itemGridVideoDuration = itemGridVideoDuration;
    this.sensitiveIcon = sensitiveIcon;
    this.sensitiveText = sensitiveText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the ConstraintLayout root, which bind then
    // casts; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_grid_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.item_grid_image_Image;
      ImageView itemGridImageImage = ViewBindings.findChildViewById(rootView, id);
      if (itemGridImageImage == null) {
        break missingId;
      }

      // Checks stop at the first miss: if the progress bar and everything after it are absent, the
      // message names item_grid_image_Progress and the later ids are never tried.
      id = R.id.item_grid_image_Progress;
      ProgressBar itemGridImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemGridImageProgress == null) {
        break missingId;
      }

      id = R.id.item_grid_image_Spinner;
      ProgressBar itemGridImageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (itemGridImageSpinner == null) {
        break missingId;
      }

      id = R.id.item_grid_video_duration;
      TextView itemGridVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (itemGridVideoDuration == null) {
        break missingId;
      }

      id = R.id.sensitive_icon;
      ImageView sensitiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (sensitiveIcon == null) {
        break missingId;
      }

      id = R.id.sensitive_text;
      TextView sensitiveText = ViewBindings.findChildViewById(rootView, id);
      if (sensitiveText == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a root of another type fails with
      // ClassCastException only once all six lookups pass.
      return new ItemGridImageBinding((ConstraintLayout) rootView, itemGridImageImage,
          itemGridImageProgress, itemGridImageSpinner, itemGridVideoDuration, sensitiveIcon,
          sensitiveText);
    }
    // Throwing here rather than returning null keeps the @NonNull contract on bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
