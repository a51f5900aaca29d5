/*
 * Wraps the magicwordsyoutubepopupdisplay layout and exposes fourteen of its views as typed
 * fields. The RelativeLayout root holds arrow images, a progress bar, a Fresco SimpleDraweeView
 * thumbnail with a shadow frame, layout containers and several text views. inflate creates the
 * view tree and hands its root to bind. bind resolves the children one by one in a fixed order and
 * throws a NullPointerException naming the first missing ID. The root is cast only after every
 * lookup succeeds, and the resulting instance just holds the references it was constructed with.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class MagicwordsyoutubepopupdisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Container for the arrows; the two arrow ImageViews are looked up separately from the root, so
   * bind does not check that they sit inside this layout.
   */
  @NonNull
  public final RelativeLayout magicWordsPopupArrows;

  @NonNull
  public final ImageView magicWordsPopupLeftArrow;

  @NonNull
  public final ImageView magicWordsPopupRightArrow;

  /**
   * bind only checks that this progress bar exists and leaves its visibility and progress as
   * inflated.
   */
  @NonNull
  public final ProgressBar magicWordsProgressBar;

  @NonNull
  public final TextView youtubeSeachVideoChannel;

  @NonNull
  public final LinearLayout youtubeSearchDescriptionContainer;

  @NonNull
  public final TextView youtubeSearchSendButton;

  @NonNull
  public final SimpleDraweeView youtubeSearchThumbnail;

  @NonNull
  public final FrameLayout youtubeSearchThumbnailShadow;

  @NonNull
  public final LinearLayout youtubeSearchTopContainer;

  @NonNull
  public final TextView youtubeSearchVideoDuration;

  @NonNull
  public final TextView youtubeSearchVideoTitle;

  @NonNull
  public final TextView youtubeSearchVideoViewCount;

  @NonNull
  public final TextView youtubeSearchWatchButton;

  /**
   * Private, so instances come only from bind; the parameter order matches the order of the
   * lookups there.
   */
  private MagicwordsyoutubepopupdisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout magicWordsPopupArrows, @NonNull ImageView magicWordsPopupLeftArrow,
      @NonNull ImageView magicWordsPopupRightArrow, @NonNull ProgressBar magicWordsProgressBar,
      @NonNull TextView youtubeSeachVideoChannel,
      @NonNull LinearLayout youtubeSearchDescriptionContainer,
      @NonNull TextView youtubeSearchSendButton, @NonNull SimpleDraweeView youtubeSearchThumbnail,
      @NonNull FrameLayout youtubeSearchThumbnailShadow,
      @NonNull LinearLayout youtubeSearchTopContainer,
      @NonNull TextView youtubeSearchVideoDuration, @NonNull TextView youtubeSearchVideoTitle,
      @NonNull TextView youtubeSearchVideoViewCount, @NonNull TextView youtubeSearchWatchButton) {
    this.rootView = rootView;
    this.magicWordsPopupArrows = magicWordsPopupArrows;
    this.magicWordsPopupLeftArrow = magicWordsPopupLeftArrow;
    this.magicWordsPopupRightArrow = magicWordsPopupRightArrow;
    this.magicWordsProgressBar = magicWordsProgressBar;
    this.youtubeSeachVideoChannel = youtubeSeachVideoChannel;
    this.youtubeSearchDescriptionContainer = youtubeSearchDescriptionContainer;
    this.youtubeSearchSendButton = youtubeSearchSendButton;
    this.youtubeSearchThumbnail = youtubeSearchThumbnail;
    this.youtubeSearchThumbnailShadow = youtubeSearchThumbnailShadow;
    this.youtubeSearchTopContainer = youtubeSearchTopContainer;
    this.youtubeSearchVideoDuration = youtubeSearchVideoDuration;
    this.youtubeSearchVideoTitle = youtubeSearchVideoTitle;
    this.youtubeSearchVideoViewCount = youtubeSearchVideoViewCount;
    this.youtubeSearchWatchButton = youtubeSearchWatchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicwordsyoutubepopupdisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicwordsyoutubepopupdisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; addView below attaches when asked, and
    // calling with attachToParent true and a null parent throws there.
    View root = inflater.inflate(R.layout.magicwordsyoutubepopupdisplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicwordsyoutubepopupdisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Fourteen lookups run in field order, each searching the root's descendants; the first null
    // jumps past the return, so with the thumbnail and watch button both absent the message names
    // youtube_search_thumbnail.
    missingId: {
      id = R.id.magic_words_popup_arrows;
      RelativeLayout magicWordsPopupArrows = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPopupArrows == null) {
        break missingId;
      }

      id = R.id.magic_words_popup_left_arrow;
      ImageView magicWordsPopupLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPopupLeftArrow == null) {
        break missingId;
      }

      id = R.id.magic_words_popup_right_arrow;
      ImageView magicWordsPopupRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPopupRightArrow == null) {
        break missingId;
      }

      // This ID is also used by the message preview popup binding; each binding searches only
      // below its own root, so the shared name causes no clash.
      id = R.id.magic_words_progress_bar;
      ProgressBar magicWordsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsProgressBar == null) {
        break missingId;
      }

      id = R.id.youtube_seach_video_channel;
      TextView youtubeSeachVideoChannel = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSeachVideoChannel == null) {
        break missingId;
      }

      id = R.id.youtube_search_description_container;
      LinearLayout youtubeSearchDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.youtube_search_send_button;
      TextView youtubeSearchSendButton = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchSendButton == null) {
        break missingId;
      }

      // The lookup result is typed by the assignment target, so a view with this ID that is not a
      // SimpleDraweeView throws ClassCastException here instead of taking the missing-ID path.
      id = R.id.youtube_search_thumbnail;
      SimpleDraweeView youtubeSearchThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchThumbnail == null) {
        break missingId;
      }

      id = R.id.youtube_search_thumbnail_shadow;
      FrameLayout youtubeSearchThumbnailShadow = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchThumbnailShadow == null) {
        break missingId;
      }

      id = R.id.youtube_search_top_container;
      LinearLayout youtubeSearchTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchTopContainer == null) {
        break missingId;
      }

      id = R.id.youtube_search_video_duration;
      TextView youtubeSearchVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchVideoDuration == null) {
        break missingId;
      }

      id = R.id.youtube_search_video_title;
      TextView youtubeSearchVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchVideoTitle == null) {
        break missingId;
      }

      id = R.id.youtube_search_video_view_count;
      TextView youtubeSearchVideoViewCount = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchVideoViewCount == null) {
        break missingId;
      }

      id = R.id.youtube_search_watch_button;
      TextView youtubeSearchWatchButton = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSearchWatchButton == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a RelativeLayout throws ClassCastException
      // only after every child has been found.
      return new MagicwordsyoutubepopupdisplayBinding((RelativeLayout) rootView,
          magicWordsPopupArrows, magicWordsPopupLeftArrow, magicWordsPopupRightArrow,
          magicWordsProgressBar, youtubeSeachVideoChannel, youtubeSearchDescriptionContainer,
          youtubeSearchSendButton, youtubeSearchThumbnail, youtubeSearchThumbnailShadow,
          youtubeSearchTopContainer, youtubeSearchVideoDuration, youtubeSearchVideoTitle,
          youtubeSearchVideoViewCount, youtubeSearchWatchButton);
    }
    // Runs only after a break; id still holds the value assigned just before the failed lookup,
    // which getResourceName turns into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
