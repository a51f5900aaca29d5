/*
 * Binds one gallery page: a ConstraintLayout root holding a zoomable image, a loading spinner, a
 * media3 PlayerView with a play icon, download and face-swap buttons, an action-button row,
 * make-video controls, sensitive-content icon and text, and a GIF resolution label. The inflate
 * overloads inflate the page and pass its root to bind. bind finds twelve children in a fixed
 * order, reuses the root as imageGalleryRoot, and builds the binding only when every lookup
 * succeeds.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai.imagegallery.zoomable.ZoomableImageView;

public final class ImageingalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView downloadButton;

  @NonNull
  public final ImageView faceSwapButton;

  @NonNull
  public final LinearLayout galleryActionButtons;

  @NonNull
  public final TextView gifResolutionText;

  /**
   * The lookup asks for a ZoomableImageView, so the layout must hold that class under this id or
   * the assignment throws ClassCastException.
   */
  @NonNull
  public final ZoomableImageView imageGalleryImage;

  @NonNull
  public final ProgressBar imageGalleryLoading;

  /**
   * Same object as rootView, since bind sets both from the root; either name reaches the page
   * container.
   */
  @NonNull
  public final ConstraintLayout imageGalleryRoot;

  @NonNull
  public final ImageView makeVideo;

  @NonNull
  public final LinearLayout makeVideoButton;

  @NonNull
  public final ImageView sensitiveIcon;

  @NonNull
  public final TextView sensitiveText;

  /**
   * A media3 PlayerView found under the surface_view id.
   */
  @NonNull
  public final PlayerView surfaceView;

  @NonNull
  public final ImageView videoPlay;

  private ImageingalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView downloadButton, @NonNull ImageView faceSwapButton,
      @NonNull LinearLayout galleryActionButtons, @NonNull TextView gifResolutionText,
      @NonNull ZoomableImageView imageGalleryImage, @NonNull ProgressBar imageGalleryLoading,
      @NonNull ConstraintLayout imageGalleryRoot, @NonNull ImageView makeVideo,
      @NonNull LinearLayout makeVideoButton, @NonNull ImageView sensitiveIcon,
      @NonNull TextView sensitiveText, @NonNull PlayerView surfaceView,
      @NonNull ImageView videoPlay) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.faceSwapButton = faceSwapButton;
    this.galleryActionButtons = galleryActionButtons;
    this.gifResolutionText = gifResolutionText;
    this.imageGalleryImage = imageGalleryImage;
    this.imageGalleryLoading = imageGalleryLoading;
    this.imageGalleryRoot = imageGalleryRoot;
    this.makeVideo = makeVideo;
    this.makeVideoButton = makeVideoButton;
    this.sensitiveIcon = sensitiveIcon;
    this.sensitiveText = sensitiveText;
    this.surfaceView = surfaceView;
    this.videoPlay = videoPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageingalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageingalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done by addView so the returned view is the
    // page root, and attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.imageingallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageingalleryBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in field order and each writes id before searching, so a break leaves id on the
    // first child not found; if download_button and face_swap_button exist but
    // gallery_action_buttons does not, the exception names gallery_action_buttons and no later
    // lookup runs.
    missingId: {
      id = R.id.download_button;
      ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.face_swap_button;
      ImageView faceSwapButton = ViewBindings.findChildViewById(rootView, id);
      if (faceSwapButton == null) {
        break missingId;
      }

      id = R.id.gallery_action_buttons;
      LinearLayout galleryActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (galleryActionButtons == null) {
        break missingId;
      }

      id = R.id.gif_resolution_text;
      TextView gifResolutionText = ViewBindings.findChildViewById(rootView, id);
      if (gifResolutionText == null) {
        break missingId;
      }

      id = R.id.imageGalleryImage;
      ZoomableImageView imageGalleryImage = ViewBindings.findChildViewById(rootView, id);
      if (imageGalleryImage == null) {
        break missingId;
      }

      id = R.id.imageGalleryLoading;
      ProgressBar imageGalleryLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageGalleryLoading == null) {
        break missingId;
      }

      // The root itself fills imageGalleryRoot, so no lookup or id update happens here; a root
      // that is not a ConstraintLayout throws ClassCastException at this cast.
      ConstraintLayout imageGalleryRoot = (ConstraintLayout) rootView;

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

      id = R.id.surface_view;
      // The lookup is generic and the assignment casts, so a view of another class under this id
      // throws ClassCastException instead of taking the break.
      PlayerView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.video_play;
      ImageView videoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views; rootView and imageGalleryRoot are
      // passed as the same object.
      return new ImageingalleryBinding((ConstraintLayout) rootView, downloadButton, faceSwapButton,
          galleryActionButtons, gifResolutionText, imageGalleryImage, imageGalleryLoading,
          imageGalleryRoot, makeVideo, makeVideoButton, sensitiveIcon, sensitiveText, surfaceView,
          videoPlay);
    }
    // getResourceName turns the recorded id into a package:type/name string, so the message names
    // the layout child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
