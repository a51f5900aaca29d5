/*
 * Inflates the image header layout, or binds to an existing one, and exposes eleven of its
 * children, including a Lottie animation view, as typed fields on a LinearLayout root. inflate
 * always routes through bind, which checks each id in turn and only builds the binding once all
 * eleven are found; otherwise it throws a NullPointerException naming the first missing id. The
 * fields are final and set once, so callers hold direct references instead of repeating
 * findViewById.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code rabbit_hole_image_header.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class RabbitHoleImageHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionbarContactAvatar;

  @NonNull
  public final TextView actionbarContactInfoTitle;

  @NonNull
  public final LinearLayout actionbarTitleContainer;

  /**
   * R.id.code_back is also used by another layout; the lookup in bind is confined to this root, so
   * the same id elsewhere does not interfere.
   */
  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final LinearLayout createMoreAction;

  @NonNull
  public final LinearLayout imageActions;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final LinearLayout makeVideoButton;

  @NonNull
  public final LinearLayout reportAction;

  /**
   * A LottieAnimationView from the Lottie library, found by the same lookup as the plain widgets;
   * bind does not start or configure any animation.
   */
  @NonNull
  public final LottieAnimationView searchingImagesAnimation;

  @NonNull
  public final LinearLayout shareAction;

  /**
   * Private so that instances come only from bind, which passes views already checked for null.
   */
  private RabbitHoleImageHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionbarContactAvatar, @NonNull TextView actionbarContactInfoTitle,
      @NonNull LinearLayout actionbarTitleContainer, @NonNull FrameLayout codeBack,
      @NonNull LinearLayout createMoreAction, @NonNull LinearLayout imageActions,
      @NonNull ImageView imagePreview, @NonNull LinearLayout makeVideoButton,
      @NonNull LinearLayout reportAction, @NonNull LottieAnimationView searchingImagesAnimation,
      @NonNull LinearLayout shareAction) {
    this.rootView = rootView;
    this.actionbarContactAvatar = actionbarContactAvatar;
    this.actionbarContactInfoTitle = actionbarContactInfoTitle;
    this.actionbarTitleContainer = actionbarTitleContainer;
    this.codeBack = codeBack;
    this.createMoreAction = createMoreAction;
    this.imageActions = imageActions;
    this.imagePreview = imagePreview;
    this.makeVideoButton = makeVideoButton;
    this.reportAction = reportAction;
    this.searchingImagesAnimation = searchingImagesAnimation;
    this.shareAction = shareAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RabbitHoleImageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned unattached and
    // without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RabbitHoleImageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fixed false here so the returned view is the header root, which bind needs; with true the
    // inflater would return the parent instead.
    View root = inflater.inflate(R.layout.rabbit_hole_image_header, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RabbitHoleImageHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: any break skips the constructor and falls to the throw, carrying the id
    // last assigned. If, say, R.id.make_video_button is absent, the first seven lookups succeed,
    // id stays at that value, and report_action onward are never looked up.
    missingId: {
      id = R.id.actionbar_contact_avatar;
      ImageView actionbarContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (actionbarContactAvatar == null) {
        break missingId;
      }

      id = R.id.actionbar_contact_info_title;
      TextView actionbarContactInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarContactInfoTitle == null) {
        break missingId;
      }

      id = R.id.actionbar_title_container;
      LinearLayout actionbarTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitleContainer == null) {
        break missingId;
      }

      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.create_more_action;
      LinearLayout createMoreAction = ViewBindings.findChildViewById(rootView, id);
      if (createMoreAction == null) {
        break missingId;
      }

      id = R.id.image_actions;
      LinearLayout imageActions = ViewBindings.findChildViewById(rootView, id);
      if (imageActions == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.make_video_button;
      LinearLayout makeVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (makeVideoButton == null) {
        break missingId;
      }

      id = R.id.report_action;
      LinearLayout reportAction = ViewBindings.findChildViewById(rootView, id);
      if (reportAction == null) {
        break missingId;
      }

      id = R.id.searching_images_animation;
      LottieAnimationView searchingImagesAnimation = ViewBindings.findChildViewById(rootView, id);
      if (searchingImagesAnimation == null) {
        break missingId;
      }

      id = R.id.share_action;
      LinearLayout shareAction = ViewBindings.findChildViewById(rootView, id);
      if (shareAction == null) {
        break missingId;
      }

      // Reached only after all eleven checks; the cast requires the root passed to bind to be a
      // LinearLayout.
      return new RabbitHoleImageHeaderBinding((LinearLayout) rootView, actionbarContactAvatar,
          actionbarContactInfoTitle, actionbarTitleContainer, codeBack, createMoreAction,
          imageActions, imagePreview, makeVideoButton, reportAction, searchingImagesAnimation,
          shareAction);
    }
    // Converts the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
