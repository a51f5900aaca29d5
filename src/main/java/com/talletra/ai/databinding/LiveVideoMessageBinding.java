/*
 * Binds the live_video_message layout by looking up twelve child views by id under its
 * LinearLayout root and exposing them as final fields. inflate loads the layout and passes the
 * root to bind. bind checks the children in field order and either returns a fully filled holder
 * or throws a NullPointerException naming the first absent id. Because the constructor runs only
 * after every lookup succeeds, no field of a returned binding is null.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class LiveVideoMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the four corner ImageViews is a separately required view; a missing one aborts the
   * whole bind, not just that field.
   */
  @NonNull
  public final ImageView cornerLeftBottom;

  @NonNull
  public final ImageView cornerLeftTop;

  @NonNull
  public final ImageView cornerRightBottom;

  @NonNull
  public final ImageView cornerRightTop;

  @NonNull
  public final FrameLayout liveVideoMessageOverlay;

  /**
   * Typed as plain View, so any widget class with this id satisfies the lookup, and callers get
   * only View methods unless they cast.
   */
  @NonNull
  public final View liveVideoMessagePlayPauseView;

  /**
   * Progress bar for this message; the binding only exposes it, and its range and value are set
   * elsewhere.
   */
  @NonNull
  public final ProgressBar liveVideoMessageProgressBar;

  @NonNull
  public final TextView liveVideoMessageSendTime;

  @NonNull
  public final TextView liveVideoMessageSender;

  @NonNull
  public final ImageView liveVideoMessageUnread;

  /**
   * Fresco's SimpleDraweeView, so that library's view class must be available when this layout is
   * inflated.
   */
  @NonNull
  public final SimpleDraweeView liveVideoPreviewGif;

  /**
   * A LinearLayout child that the binding exposes without adding views to it; whatever fills it
   * works through this field.
   */
  @NonNull
  public final LinearLayout watchedAvatarsContainer;

  /**
   * Private, so instances come only from bind, which calls it after all twelve lookups have
   * returned non-null views.
   */
  private LiveVideoMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cornerLeftBottom, @NonNull ImageView cornerLeftTop,
      @NonNull ImageView cornerRightBottom, @NonNull ImageView cornerRightTop,
      @NonNull FrameLayout liveVideoMessageOverlay, @NonNull View liveVideoMessagePlayPauseView,
      @NonNull ProgressBar liveVideoMessageProgressBar, @NonNull TextView liveVideoMessageSendTime,
      @NonNull TextView liveVideoMessageSender, @NonNull ImageView liveVideoMessageUnread,
      @NonNull SimpleDraweeView liveVideoPreviewGif,
      @NonNull LinearLayout watchedAvatarsContainer) {
    this.rootView = rootView;
    this.cornerLeftBottom = cornerLeftBottom;
    this.cornerLeftTop = cornerLeftTop;
    this.cornerRightBottom = cornerRightBottom;
    this.cornerRightTop = cornerRightTop;
    this.liveVideoMessageOverlay = liveVideoMessageOverlay;
    this.liveVideoMessagePlayPauseView = liveVideoMessagePlayPauseView;
    this.liveVideoMessageProgressBar = liveVideoMessageProgressBar;
    this.liveVideoMessageSendTime = liveVideoMessageSendTime;
    this.liveVideoMessageSender = liveVideoMessageSender;
    this.liveVideoMessageUnread = liveVideoMessageUnread;
    this.liveVideoPreviewGif = liveVideoPreviewGif;
    this.watchedAvatarsContainer = watchedAvatarsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveVideoMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveVideoMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the LinearLayout root, while parent still provides
    // layout parameters; with attachToParent true, a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.live_video_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveVideoMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump to the shared error code; if the first three
    // corners are found but corner_right_top is not, id equals R.id.corner_right_top at the break,
    // and the remaining eight lookups never run.
    missingId: {
      id = R.id.corner_left_bottom;
      ImageView cornerLeftBottom = ViewBindings.findChildViewById(rootView, id);
      if (cornerLeftBottom == null) {
        break missingId;
      }

      id = R.id.corner_left_top;
      ImageView cornerLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (cornerLeftTop == null) {
        break missingId;
      }

      id = R.id.corner_right_bottom;
      ImageView cornerRightBottom = ViewBindings.findChildViewById(rootView, id);
      if (cornerRightBottom == null) {
        break missingId;
      }

      id = R.id.corner_right_top;
      ImageView cornerRightTop = ViewBindings.findChildViewById(rootView, id);
      if (cornerRightTop == null) {
        break missingId;
      }

      id = R.id.live_video_message_overlay;
      FrameLayout liveVideoMessageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoMessageOverlay == null) {
        break missingId;
      }

      id = R.id.live_video_message_play_pause_view;
      // With the target typed as View, the generic lookup applies no narrower type to this child.
      View liveVideoMessagePlayPauseView = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoMessagePlayPauseView == null) {
        break missingId;
      }

      id = R.id.live_video_message_progress_bar;
      ProgressBar liveVideoMessageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoMessageProgressBar == null) {
        break missingId;
      }

      id = R.id.live_video_message_send_time;
      TextView liveVideoMessageSendTime = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoMessageSendTime == null) {
        break missingId;
      }

      id = R.id.live_video_message_sender;
      TextView liveVideoMessageSender = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoMessageSender == null) {
        break missingId;
      }

      id = R.id.live_video_message_unread;
      ImageView liveVideoMessageUnread = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoMessageUnread == null) {
        break missingId;
      }

      id = R.id.live_video_preview_gif;
      SimpleDraweeView liveVideoPreviewGif = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoPreviewGif == null) {
        break missingId;
      }

      id = R.id.watched_avatars_container;
      LinearLayout watchedAvatarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (watchedAvatarsContainer == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. The argument order must match the constructor's
      // parameter list, because several parameters share a type and swapping them would still
      // compile.
      return new LiveVideoMessageBinding((LinearLayout) rootView, cornerLeftBottom, cornerLeftTop,
          cornerRightBottom, cornerRightTop, liveVideoMessageOverlay, liveVideoMessagePlayPauseView,
          liveVideoMessageProgressBar, liveVideoMessageSendTime, liveVideoMessageSender,
          liveVideoMessageUnread, liveVideoPreviewGif, watchedAvatarsContainer);
    }
    // Converts the id left by the failed lookup into its package:type/entry resource name, so the
    // exception names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
