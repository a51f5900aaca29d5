/*
 * Holds typed references to the views of the activity_image_gallery layout: a pager, an image
 * preview, a video player, a subscription label and a panel of action rows (create more, enhance
 * video, extend video, report, share and xShare), each row made of a container, an icon and a
 * label. Either inflate overload builds the layout unattached, adds it to the parent only on
 * request, and then hands the root to bind. bind looks up every required view by ID in a fixed
 * order and constructs the object only when all lookups succeed, so every public field is non-null
 * afterwards. The root must be a FrameLayout and is exposed both by getRoot and by the root field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.LockableViewPager;

/**
 * A view binding class for the layout {@code activity_image_gallery.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivityImageGalleryBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; it is the same object as the public root field, since both come
   * from the view passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each action row is a LinearLayout followed by its ImageView icon and TextView label fields;
   * bind fails unless all three of a row exist in the layout.
   */
  @NonNull
  public final LinearLayout createMoreAction;

  @NonNull
  public final ImageView createMoreActionIcon;

  @NonNull
  public final TextView createMoreActionText;

  @NonNull
  public final LinearLayout enhanceVideoAction;

  @NonNull
  public final ImageView enhanceVideoActionIcon;

  @NonNull
  public final TextView enhanceVideoActionText;

  @NonNull
  public final LinearLayout extendVideoAction;

  @NonNull
  public final ImageView extendVideoActionIcon;

  @NonNull
  public final TextView extendVideoActionText;

  @NonNull
  public final ConstraintLayout imageActions;

  /**
   * bind only checks that a view with this ID exists and assigns it to this type; a view of
   * another class would fail there with ClassCastException.
   */
  @NonNull
  public final LockableViewPager imageGalleryPager;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final LinearLayout reportAction;

  @NonNull
  public final ImageView reportActionIcon;

  @NonNull
  public final TextView reportActionText;

  /**
   * Same reference as rootView, cast to FrameLayout in bind, so either may be used.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout shareAction;

  @NonNull
  public final ImageView shareActionIcon;

  @NonNull
  public final TextView shareActionText;

  @NonNull
  public final TextView subscriptionPlan;

  /**
   * Media3 player surface; nothing here attaches a Player, and PlayerView shows no video until one
   * is set.
   */
  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final LinearLayout xShareAction;

  @NonNull
  public final ImageView xShareActionIcon;

  @NonNull
  public final TextView xShareActionText;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * values are stored as given.
   */
  private ActivityImageGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout createMoreAction, @NonNull ImageView createMoreActionIcon,
      @NonNull TextView createMoreActionText, @NonNull LinearLayout enhanceVideoAction,
      @NonNull ImageView enhanceVideoActionIcon, @NonNull TextView enhanceVideoActionText,
      @NonNull LinearLayout extendVideoAction, @NonNull ImageView extendVideoActionIcon,
      @NonNull TextView extendVideoActionText, @NonNull ConstraintLayout imageActions,
      @NonNull LockableViewPager imageGalleryPager, @NonNull ImageView imagePreview,
      @NonNull LinearLayout reportAction, @NonNull ImageView reportActionIcon,
      @NonNull TextView reportActionText, @NonNull FrameLayout root,
      @NonNull LinearLayout shareAction, @NonNull ImageView shareActionIcon,
      @NonNull TextView shareActionText, @NonNull TextView subscriptionPlan,
      @NonNull PlayerView videoView,
      @NonNull LinearLayout xShareAction, @NonNull ImageView xShareActionIcon,
      @NonNull TextView xShareActionText) {
    this.rootView = rootView;
    this.createMoreAction = createMoreAction;
    this.createMoreActionIcon = createMoreActionIcon;
    this.createMoreActionText = createMoreActionText;
    this.enhanceVideoAction = enhanceVideoAction;
    this.enhanceVideoActionIcon = enhanceVideoActionIcon;
    this.enhanceVideoActionText = enhanceVideoActionText;
    this.extendVideoAction = extendVideoAction;
    this.extendVideoActionIcon = extendVideoActionIcon;
    this.extendVideoActionText = extendVideoActionText;
    this.imageActions = imageActions;
    this.imageGalleryPager = imageGalleryPager;
    this.imagePreview = imagePreview;
    this.reportAction = reportAction;
    this.reportActionIcon = reportActionIcon;
    this.reportActionText = reportActionText;
    this.root = root;
    this.shareAction = shareAction;
    this.shareActionIcon = shareActionIcon;
    this.shareActionText = shareActionText;
    this.subscriptionPlan = subscriptionPlan;
    this.videoView = videoView;
    this.xShareAction = xShareAction;
    this.xShareActionIcon = xShareActionIcon;
    this.xShareActionText = xShareActionText;
  }

  /**
   * Returns the FrameLayout given to bind, which an activity can pass to setContentView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root keeps no layout parameters from a parent; suited to activity
   * content views.
   */
  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the layout against parent but never lets the inflater attach it; parent must be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, which is
    // the view bind expects.
    View root = inflater.inflate(R.layout.activity_image_gallery, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if a required view is missing the exception is thrown
      // after the root is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Sets id before each lookup so that a null result, which breaks out of the missingId block,
   * leaves id holding the failing view's ID. Views are checked in the order below, so only the
   * first missing one is reported: if both report_action and share_action are absent, the message
   * names report_action.
   */
  @NonNull
  public static ActivityImageGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Every successful path returns inside this block, so execution falls past it only through a
    // break on a missing view.
    missingId: {
      id = R.id.create_more_action;
      LinearLayout createMoreAction = ViewBindings.findChildViewById(rootView, id);
      if (createMoreAction == null) {
        break missingId;
      }

      id = R.id.create_more_action_icon;
      ImageView createMoreActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (createMoreActionIcon == null) {
        break missingId;
      }

      id = R.id.create_more_action_text;
      TextView createMoreActionText = ViewBindings.findChildViewById(rootView, id);
      if (createMoreActionText == null) {
        break missingId;
      }

      id = R.id.enhance_video_action;
      LinearLayout enhanceVideoAction = ViewBindings.findChildViewById(rootView, id);
      if (enhanceVideoAction == null) {
        break missingId;
      }

      id = R.id.enhance_video_action_icon;
      ImageView enhanceVideoActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (enhanceVideoActionIcon == null) {
        break missingId;
      }

      id = R.id.enhance_video_action_text;
      TextView enhanceVideoActionText = ViewBindings.findChildViewById(rootView, id);
      if (enhanceVideoActionText == null) {
        break missingId;
      }

      id = R.id.extend_video_action;
      LinearLayout extendVideoAction = ViewBindings.findChildViewById(rootView, id);
      if (extendVideoAction == null) {
        break missingId;
      }

      id = R.id.extend_video_action_icon;
      ImageView extendVideoActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (extendVideoActionIcon == null) {
        break missingId;
      }

      id = R.id.extend_video_action_text;
      TextView extendVideoActionText = ViewBindings.findChildViewById(rootView, id);
      if (extendVideoActionText == null) {
        break missingId;
      }

      id = R.id.image_actions;
      ConstraintLayout imageActions = ViewBindings.findChildViewById(rootView, id);
      if (imageActions == null) {
        break missingId;
      }

      // The R field name follows the layout's ID spelling, which here is camel case unlike the
      // others.
      id = R.id.imageGalleryPager;
      LockableViewPager imageGalleryPager = ViewBindings.findChildViewById(rootView, id);
      if (imageGalleryPager == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.report_action;
      LinearLayout reportAction = ViewBindings.findChildViewById(rootView, id);
      if (reportAction == null) {
        break missingId;
      }

      id = R.id.report_action_icon;
      ImageView reportActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportActionIcon == null) {
        break missingId;
      }

      id = R.id.report_action_text;
      TextView reportActionText = ViewBindings.findChildViewById(rootView, id);
      if (reportActionText == null) {
        break missingId;
      }

      // The root is cast, not looked up; a rootView that is not a FrameLayout fails here with
      // ClassCastException after the earlier lookups succeed.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.share_action;
      LinearLayout shareAction = ViewBindings.findChildViewById(rootView, id);
      if (shareAction == null) {
        break missingId;
      }

      id = R.id.share_action_icon;
      ImageView shareActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareActionIcon == null) {
        break missingId;
      }

      id = R.id.share_action_text;
      TextView shareActionText = ViewBindings.findChildViewById(rootView, id);
      if (shareActionText == null) {
        break missingId;
      }

      id = R.id.subscription_plan;
      TextView subscriptionPlan = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPlan == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.x_share_action;
      LinearLayout xShareAction = ViewBindings.findChildViewById(rootView, id);
      if (xShareAction == null) {
        break missingId;
      }

      id = R.id.x_share_action_icon;
      ImageView xShareActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (xShareActionIcon == null) {
        break missingId;
      }

      id = R.id.x_share_action_text;
      TextView xShareActionText = ViewBindings.findChildViewById(rootView, id);
      if (xShareActionText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast again for the private field,
      // yielding the same object as root.
      return new ActivityImageGalleryBinding((FrameLayout) rootView, createMoreAction,
          createMoreActionIcon, createMoreActionText, enhanceVideoAction, enhanceVideoActionIcon,
          enhanceVideoActionText, extendVideoAction, extendVideoActionIcon, extendVideoActionText,
          imageActions, imageGalleryPager, imagePreview, reportAction, reportActionIcon,
          reportActionText, root, shareAction, shareActionIcon, shareActionText, subscriptionPlan,
          videoView, xShareAction, xShareActionIcon, xShareActionText);
    }
    // Turns the failing ID into its full resource name, in package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a layout mismatch at inflation time instead of later when a field is
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
