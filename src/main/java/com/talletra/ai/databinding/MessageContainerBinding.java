/*
 * Binds the views of the message_container layout to typed fields, so callers reach them without
 * repeated lookups. Either inflate overload creates the layout and hands its root to bind. bind
 * can also be called directly on a view inflated elsewhere; it finds each required child by ID,
 * casts the root, and builds one holder whose references never change. Lookups run in a fixed
 * order and stop at the first one that comes back empty, and the thrown exception names that ID.
 * The private root and the public messageRoot field end up pointing at the same ConstraintLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talletra.ai.R;
import com.talletra.ai.chatview.message.ui.ReactionsView;

/**
 * Holds final references to twenty-one public views plus the root, so a binding stays tied to the
 * one view tree it was bound to.
 */
public final class MessageContainerBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind sets it to the same object as messageRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout characterActionsRoot;

  @NonNull
  public final LottieAnimationView imageLoading;

  @NonNull
  public final TextView imageRequestButton;

  @NonNull
  public final TextView imageRerollButton;

  @NonNull
  public final TextView messageDeliveryStatus;

  @NonNull
  public final View messageHighlightView;

  @NonNull
  public final LinearLayout messageParent;

  /**
   * Not looked up by ID: bind assigns the root view itself here.
   */
  @NonNull
  public final ConstraintLayout messageRoot;

  @NonNull
  public final TextView messageSender;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final ImageView messageUnsentIcon;

  @NonNull
  public final LinearLayout messageWithReactionsContainer;

  @NonNull
  public final ImageView reactionIconRight;

  @NonNull
  public final View reactionIconRightSpace;

  /**
   * Typed as ReactionsView, so the view under R.id.reactions must be that class or a subclass; the
   * generic lookup's result is cast on assignment and throws ClassCastException otherwise.
   */
  @NonNull
  public final ReactionsView reactions;

  @NonNull
  public final ImageView requestedAVideoImage;

  @NonNull
  public final View requestedAVideoImageSeparator;

  @NonNull
  public final ConstraintLayout requestedAVideoRoot;

  @NonNull
  public final TextView requestedAVideoTitle;

  @NonNull
  public final TextView rerollText;

  @NonNull
  public final ImageView userAvatarLeft;

  /**
   * Private, so instances come only from bind, which has already rejected every null view before
   * calling it.
   */
  private MessageContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout characterActionsRoot, @NonNull LottieAnimationView imageLoading,
      @NonNull TextView imageRequestButton, @NonNull TextView imageRerollButton,
      @NonNull TextView messageDeliveryStatus, @NonNull View messageHighlightView,
      @NonNull LinearLayout messageParent, @NonNull ConstraintLayout messageRoot,
      @NonNull TextView messageSender, @NonNull TextView messageTime,
      @NonNull ImageView messageUnsentIcon,
      @NonNull LinearLayout messageWithReactionsContainer, @NonNull ImageView reactionIconRight,
      @NonNull View reactionIconRightSpace, @NonNull ReactionsView reactions,
      @NonNull ImageView requestedAVideoImage, @NonNull View requestedAVideoImageSeparator,
      @NonNull ConstraintLayout requestedAVideoRoot, @NonNull TextView requestedAVideoTitle,
      @NonNull TextView rerollText, @NonNull ImageView userAvatarLeft) {
    this.rootView = rootView;
    this.characterActionsRoot = characterActionsRoot;
    this.imageLoading = imageLoading;
    this.imageRequestButton = imageRequestButton;
    this.imageRerollButton = imageRerollButton;
    this.messageDeliveryStatus = messageDeliveryStatus;
    this.messageHighlightView = messageHighlightView;
    this.messageParent = messageParent;
    this.messageRoot = messageRoot;
    this.messageSender = messageSender;
    this.messageTime = messageTime;
    this.messageUnsentIcon = messageUnsentIcon;
    this.messageWithReactionsContainer = messageWithReactionsContainer;
    this.reactionIconRight = reactionIconRight;
    this.reactionIconRightSpace = reactionIconRightSpace;
    this.reactions = reactions;
    this.requestedAVideoImage = requestedAVideoImage;
    this.requestedAVideoImageSeparator = requestedAVideoImageSeparator;
    this.requestedAVideoRoot = requestedAVideoRoot;
    this.requestedAVideoTitle = requestedAVideoTitle;
    this.rerollText = rerollText;
    this.userAvatarLeft = userAvatarLeft;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container, and the caller
   * must attach the returned root itself.
   */
  @NonNull
  public static MessageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the root gets layout params suited to it, always with
   * attach false, then adds the root itself when attachToParent is true; a true flag therefore
   * needs a non-null parent. In every case the binding comes from bind.
   */
  @NonNull
  public static MessageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each child by ID under rootView and throws if any is absent; rootView must be a
   * ConstraintLayout, or the root casts throw ClassCastException.
   */
  @NonNull
  public static MessageContainerBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the ID of the missing view can be reported.
    int id;
    // Each lookup writes its ID into id before searching, so after a break id holds exactly the
    // failed one. Example: if message_sender and message_time are both absent, the search stops at
    // message_sender and only that name is reported.
    missingId: {
      id = R.id.character_actions_root;
      ConstraintLayout characterActionsRoot = ViewBindings.findChildViewById(rootView, id);
      if (characterActionsRoot == null) {
        break missingId;
      }

      id = R.id.image_loading;
      LottieAnimationView imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.image_request_button;
      TextView imageRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (imageRequestButton == null) {
        break missingId;
      }

      id = R.id.image_reroll_button;
      TextView imageRerollButton = ViewBindings.findChildViewById(rootView, id);
      if (imageRerollButton == null) {
        break missingId;
      }

      id = R.id.message_delivery_status;
      TextView messageDeliveryStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageDeliveryStatus == null) {
        break missingId;
      }

      id = R.id.message_highlight_view;
      View messageHighlightView = ViewBindings.findChildViewById(rootView, id);
      if (messageHighlightView == null) {
        break missingId;
      }

      id = R.id.message_parent;
      LinearLayout messageParent = ViewBindings.findChildViewById(rootView, id);
      if (messageParent == null) {
        break missingId;
      }

      // The root is reused rather than searched for, so no ID is set and this step cannot break
      // out; a root of another type fails here with ClassCastException instead.
      ConstraintLayout messageRoot = (ConstraintLayout) rootView;

      id = R.id.message_sender;
      TextView messageSender = ViewBindings.findChildViewById(rootView, id);
      if (messageSender == null) {
        break missingId;
      }

      id = R.id.message_time;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.message_unsent_icon;
      ImageView messageUnsentIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageUnsentIcon == null) {
        break missingId;
      }

      id = R.id.message_with_reactions_container;
      LinearLayout messageWithReactionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageWithReactionsContainer == null) {
        break missingId;
      }

      id = R.id.reaction_icon_right;
      ImageView reactionIconRight = ViewBindings.findChildViewById(rootView, id);
      if (reactionIconRight == null) {
        break missingId;
      }

      id = R.id.reaction_icon_right_space;
      View reactionIconRightSpace = ViewBindings.findChildViewById(rootView, id);
      if (reactionIconRightSpace == null) {
        break missingId;
      }

      id = R.id.reactions;
      ReactionsView reactions = ViewBindings.findChildViewById(rootView, id);
      if (reactions == null) {
        break missingId;
      }

      id = R.id.requested_a_video_image;
      ImageView requestedAVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (requestedAVideoImage == null) {
        break missingId;
      }

      id = R.id.requested_a_video_image_separator;
      View requestedAVideoImageSeparator = ViewBindings.findChildViewById(rootView, id);
      if (requestedAVideoImageSeparator == null) {
        break missingId;
      }

      id = R.id.requested_a_video_root;
      ConstraintLayout requestedAVideoRoot = ViewBindings.findChildViewById(rootView, id);
      if (requestedAVideoRoot == null) {
        break missingId;
      }

      id = R.id.requested_a_video_title;
      TextView requestedAVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (requestedAVideoTitle == null) {
        break missingId;
      }

      id = R.id.reroll_text;
      TextView rerollText = ViewBindings.findChildViewById(rootView, id);
      if (rerollText == null) {
        break missingId;
      }

      id = R.id.user_avatar_left;
      ImageView userAvatarLeft = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarLeft == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found their view.
      return new MessageContainerBinding((ConstraintLayout) rootView, characterActionsRoot,
          imageLoading, imageRequestButton, imageRerollButton, messageDeliveryStatus,
          messageHighlightView, messageParent, messageRoot, messageSender, messageTime,
          messageUnsentIcon, messageWithReactionsContainer, reactionIconRight, reactionIconRightSpace,
          reactions, requestedAVideoImage, requestedAVideoImageSeparator, requestedAVideoRoot,
          requestedAVideoTitle, rerollText, userAvatarLeft);
    }
    // getResourceName gives the full package:type/entry form of the ID, so the message points at
    // the exact entry; it throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here, at bind time, rather than through a null
    // field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
