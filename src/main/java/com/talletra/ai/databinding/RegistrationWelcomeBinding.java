/*
 * Binds the registration_welcome layout to fourteen typed view fields. Its root is a
 * ConstraintLayout, not the FrameLayout used by the phone, profile and verification bindings.
 * inflate creates the tree and may attach it, and bind checks each required ID in declaration
 * order, throwing with the first absent one named. Only a full set of views reaches the private
 * constructor. Each button group is a LinearLayout with a title TextView and an icon ImageView,
 * all looked up separately from the root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A {@code ViewBinding} implementation for the {@code R.layout.registration_welcome} layout.
 *
 * <p>It gives typed access to the views of the layout, looked up with
 * {@code ViewBindings.findChildViewById()}.
 */
@SuppressWarnings("all")
public final class RegistrationWelcomeBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, which getRoot also returns, so code written against the FrameLayout
   * roots of the other registration bindings cannot assume that type here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared and looked up as a TextView, so only TextView methods apply to it.
   */
  @NonNull
  public final TextView continueWithExpandIcon;

  /**
   * Each continue-with group is three fields: a LinearLayout container, its title TextView and its
   * icon ImageView. The binding does not record whether the title and icon are nested inside the
   * container.
   */
  @NonNull
  public final LinearLayout continueWithGoogleButton;

  @NonNull
  public final TextView continueWithGoogleButtonTitle;

  @NonNull
  public final ImageView continueWithGoogleIcon;

  @NonNull
  public final LinearLayout continueWithPhoneButton;

  @NonNull
  public final TextView continueWithPhoneButtonTitle;

  @NonNull
  public final ImageView continueWithPhoneIcon;

  @NonNull
  public final LinearLayout continueWithXButton;

  @NonNull
  public final TextView continueWithXButtonTitle;

  @NonNull
  public final ImageView continueWithXIcon;

  @NonNull
  public final ImageView regWelcomeAnim;

  @NonNull
  public final TextView regWelcomeToChannelFirst;

  @NonNull
  public final TextView termsPrivacyPolicyTitle;

  /**
   * Required like every other field, so a layout without video_view_container makes bind throw.
   */
  @NonNull
  public final FrameLayout videoViewContainer;

  /**
   * Argument order must match the call in bind exactly. Neighbouring parameters share types such
   * as TextView, ImageView and LinearLayout, so a swapped pair would still compile and put the
   * wrong view in a field.
   */
  private RegistrationWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView continueWithExpandIcon, @NonNull LinearLayout continueWithGoogleButton,
      @NonNull TextView continueWithGoogleButtonTitle, @NonNull ImageView continueWithGoogleIcon,
      @NonNull LinearLayout continueWithPhoneButton,
      @NonNull TextView continueWithPhoneButtonTitle, @NonNull ImageView continueWithPhoneIcon,
      @NonNull LinearLayout continueWithXButton, @NonNull TextView continueWithXButtonTitle,
      @NonNull ImageView continueWithXIcon, @NonNull ImageView regWelcomeAnim,
      @NonNull TextView regWelcomeToChannelFirst, @NonNull TextView termsPrivacyPolicyTitle,
      @NonNull FrameLayout videoViewContainer) {
    this.rootView = rootView;
    this.continueWithExpandIcon = continueWithExpandIcon;
    this.continueWithGoogleButton = continueWithGoogleButton;
    this.continueWithGoogleButtonTitle = continueWithGoogleButtonTitle;
    this.continueWithGoogleIcon = continueWithGoogleIcon;
    this.continueWithPhoneButton = continueWithPhoneButton;
    this.continueWithPhoneButtonTitle = continueWithPhoneButtonTitle;
    this.continueWithPhoneIcon = continueWithPhoneIcon;
    this.continueWithXButton = continueWithXButton;
    this.continueWithXButtonTitle = continueWithXButtonTitle;
    this.continueWithXIcon = continueWithXIcon;
    this.regWelcomeAnim = regWelcomeAnim;
    this.regWelcomeToChannelFirst = regWelcomeToChannelFirst;
    this.termsPrivacyPolicyTitle = termsPrivacyPolicyTitle;
    this.videoViewContainer = videoViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Always the same ConstraintLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static RegistrationWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attaching is left to the next step so the returned
    // view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.registration_welcome, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; the root is added before bind
      // validates it, so it stays in parent even if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is not found.
    int id;
    // Fourteen checks in a row. For example, if only terms_privacy_policy_title is absent, the
    // first twelve lookups succeed, id is set to that ID, and the break skips the constructor. The
    // code below then reports that ID.
    missingId: {
      id = R.id.continue_with_expand_icon;
      // Searches the root's descendants only, so the root's own ID never matches; a miss yields
      // null, and a view of another class throws ClassCastException here.
      TextView continueWithExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (continueWithExpandIcon == null) {
        break missingId;
      }

      id = R.id.continue_with_google_button;
      LinearLayout continueWithGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleButton == null) {
        break missingId;
      }

      id = R.id.continue_with_google_button_title;
      TextView continueWithGoogleButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleButtonTitle == null) {
        break missingId;
      }

      id = R.id.continue_with_google_icon;
      ImageView continueWithGoogleIcon = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleIcon == null) {
        break missingId;
      }

      id = R.id.continue_with_phone_button;
      LinearLayout continueWithPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithPhoneButton == null) {
        break missingId;
      }

      id = R.id.continue_with_phone_button_title;
      TextView continueWithPhoneButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (continueWithPhoneButtonTitle == null) {
        break missingId;
      }

      id = R.id.continue_with_phone_icon;
      ImageView continueWithPhoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (continueWithPhoneIcon == null) {
        break missingId;
      }

      id = R.id.continue_with_x_button;
      LinearLayout continueWithXButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithXButton == null) {
        break missingId;
      }

      id = R.id.continue_with_x_button_title;
      TextView continueWithXButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (continueWithXButtonTitle == null) {
        break missingId;
      }

      id = R.id.continue_with_x_icon;
      ImageView continueWithXIcon = ViewBindings.findChildViewById(rootView, id);
      if (continueWithXIcon == null) {
        break missingId;
      }

      id = R.id.reg_welcome_anim;
      ImageView regWelcomeAnim = ViewBindings.findChildViewById(rootView, id);
      if (regWelcomeAnim == null) {
        break missingId;
      }

      id = R.id.reg_welcome_to_channel_first;
      TextView regWelcomeToChannelFirst = ViewBindings.findChildViewById(rootView, id);
      if (regWelcomeToChannelFirst == null) {
        break missingId;
      }

      id = R.id.terms_privacy_policy_title;
      TextView termsPrivacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (termsPrivacyPolicyTitle == null) {
        break missingId;
      }

      id = R.id.video_view_container;
      FrameLayout videoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoViewContainer == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout root is of any other
      // class.
      return new RegistrationWelcomeBinding((ConstraintLayout) rootView, continueWithExpandIcon,
          continueWithGoogleButton, continueWithGoogleButtonTitle, continueWithGoogleIcon,
          continueWithPhoneButton, continueWithPhoneButtonTitle, continueWithPhoneIcon,
          continueWithXButton, continueWithXButtonTitle, continueWithXIcon, regWelcomeAnim,
          regWelcomeToChannelFirst, termsPrivacyPolicyTitle, videoViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Builds the message from the fixed prefix and the resolved name, e.g. "Missing required view
    // with ID: package:id/video_view_container".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
