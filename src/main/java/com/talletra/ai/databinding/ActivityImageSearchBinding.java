/*
 * Holds typed references to the views of the activity_image_search layout: an image list, a
 * channel area with avatar, info title, subtitle and arrow, a searching label with a Lottie
 * animation, and an included item wrapped in its own binding object. inflate builds the layout
 * unattached, adds it to parent only on request, and passes the root to bind, which checks each
 * required ID in order and throws on the first one missing. The root must be a FrameLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code activity_image_search.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivityImageSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout askChannelRoot;

  @NonNull
  public final ImageView channelAvatar;

  @NonNull
  public final RecyclerView images;

  @NonNull
  public final ImageView infoArrow;

  @NonNull
  public final TextView infoSubtitle;

  @NonNull
  public final TextView infoTitle;

  /**
   * Unlike the other fields this is not a view but a SearchImageListItemBinding built over the
   * view with ID search_icon_root; its own fields give access to that item's children.
   */
  @NonNull
  public final SearchImageListItemBinding searchIconRoot;

  @NonNull
  public final TextView searchingImages;

  @NonNull
  public final LottieAnimationView searchingImagesAnimation;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityImageSearchBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout askChannelRoot, @NonNull ImageView channelAvatar,
      @NonNull RecyclerView images, @NonNull ImageView infoArrow, @NonNull TextView infoSubtitle,
      @NonNull TextView infoTitle, @NonNull SearchImageListItemBinding searchIconRoot,
      @NonNull TextView searchingImages,
      @NonNull LottieAnimationView searchingImagesAnimation) {
    this.rootView = rootView;
    this.askChannelRoot = askChannelRoot;
    this.channelAvatar = channelAvatar;
    this.images = images;
    this.infoArrow = infoArrow;
    this.infoSubtitle = infoSubtitle;
    this.infoTitle = infoTitle;
    this.searchIconRoot = searchIconRoot;
    this.searchingImages = searchingImages;
    this.searchingImagesAnimation = searchingImagesAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the returned view is the layout root; it is
   * added to parent only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ActivityImageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Records each ID in id before its lookup, so breaking out on a null result leaves id naming the
   * missing view; earlier views in the order win, e.g. with both info_arrow and info_title absent,
   * info_arrow is reported.
   */
  @NonNull
  public static ActivityImageSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ask_channel_root;
      ConstraintLayout askChannelRoot = ViewBindings.findChildViewById(rootView, id);
      if (askChannelRoot == null) {
        break missingId;
      }

      id = R.id.channel_avatar;
      ImageView channelAvatar = ViewBindings.findChildViewById(rootView, id);
      if (channelAvatar == null) {
        break missingId;
      }

      // The lookup is limited to rootView's subtree, so an images ID used in other layouts does
      // not interfere.
      id = R.id.images;
      RecyclerView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.info_arrow;
      ImageView infoArrow = ViewBindings.findChildViewById(rootView, id);
      if (infoArrow == null) {
        break missingId;
      }

      id = R.id.info_subtitle;
      TextView infoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (infoSubtitle == null) {
        break missingId;
      }

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.search_icon_root;
      // Looked up as a plain View because it is wrapped by a binding class rather than used
      // directly.
      View searchIconRoot = ViewBindings.findChildViewById(rootView, id);
      if (searchIconRoot == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any failure it raises comes before
      // searching_images is checked.
      SearchImageListItemBinding binding_searchIconRoot = SearchImageListItemBinding.bind(searchIconRoot);

      id = R.id.searching_images;
      TextView searchingImages = ViewBindings.findChildViewById(rootView, id);
      if (searchingImages == null) {
        break missingId;
      }

      id = R.id.searching_images_animation;
      LottieAnimationView searchingImagesAnimation = ViewBindings.findChildViewById(rootView, id);
      if (searchingImagesAnimation == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after all lookups; another root type fails with
      // ClassCastException.
      return new ActivityImageSearchBinding((FrameLayout) rootView, askChannelRoot, channelAvatar,
          images, infoArrow, infoSubtitle, infoTitle, binding_searchIconRoot, searchingImages,
          searchingImagesAnimation);
    }
    // Converts the failing ID into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
