/*
 * Inflates a layout with a LinearLayout root and keeps references to six children, one ImageView
 * and five TextViews, looked up by id. Either inflate overload passes the inflated root to bind,
 * which finds the children in field order and calls the private constructor only when none is
 * missing; otherwise it throws with the name of the first missing id. bind also works on a view
 * inflated elsewhere, provided its root is a LinearLayout.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SuperGroupsCongratsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a TextView, so the view under this id must be a TextView or a subclass. A Button
   * qualifies, since it extends TextView.
   */
  @NonNull
  public final TextView superGroupsButton;

  @NonNull
  public final ImageView superGroupsImage;

  @NonNull
  public final TextView superGroupsMessage1;

  @NonNull
  public final TextView superGroupsMessage2;

  @NonNull
  public final TextView superGroupsTitle1;

  @NonNull
  public final TextView superGroupsTitle2;

  private SuperGroupsCongratsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView superGroupsButton, @NonNull ImageView superGroupsImage,
      @NonNull TextView superGroupsMessage1, @NonNull TextView superGroupsMessage2,
      @NonNull TextView superGroupsTitle1, @NonNull TextView superGroupsTitle2) {
    this.rootView = rootView;
    this.superGroupsButton = superGroupsButton;
    this.superGroupsImage = superGroupsImage;
    this.superGroupsMessage1 = superGroupsMessage1;
    this.superGroupsMessage2 = superGroupsMessage2;
    this.superGroupsTitle1 = superGroupsTitle1;
    this.superGroupsTitle2 = superGroupsTitle2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuperGroupsCongratsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuperGroupsCongratsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent feeds only the root's layout params. Attaching during inflate would make it return
    // parent, which bind would then search and cast.
    View root = inflater.inflate(R.layout.super_groups_congrats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuperGroupsCongratsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups stop at the first null. For example, with the image and message_2 both absent, only
    // super_groups_image is named, because the block is left before message_2 is searched.
    missingId: {
      id = R.id.super_groups_button;
      TextView superGroupsButton = ViewBindings.findChildViewById(rootView, id);
      if (superGroupsButton == null) {
        break missingId;
      }

      id = R.id.super_groups_image;
      ImageView superGroupsImage = ViewBindings.findChildViewById(rootView, id);
      if (superGroupsImage == null) {
        break missingId;
      }

      id = R.id.super_groups_message_1;
      TextView superGroupsMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (superGroupsMessage1 == null) {
        break missingId;
      }

      id = R.id.super_groups_message_2;
      TextView superGroupsMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (superGroupsMessage2 == null) {
        break missingId;
      }

      id = R.id.super_groups_title_1;
      TextView superGroupsTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (superGroupsTitle1 == null) {
        break missingId;
      }

      id = R.id.super_groups_title_2;
      TextView superGroupsTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (superGroupsTitle2 == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout, with all children present,
      // fails with ClassCastException rather than the missing-view error.
      return new SuperGroupsCongratsBinding((LinearLayout) rootView, superGroupsButton,
          superGroupsImage, superGroupsMessage1, superGroupsMessage2, superGroupsTitle1,
          superGroupsTitle2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
