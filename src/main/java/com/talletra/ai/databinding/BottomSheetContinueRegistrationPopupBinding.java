/*
 * Binds the bottom_sheet_continue_registration_popup layout to typed fields. inflate loads the
 * layout and hands its root to bind. bind looks up six child views by id and throws if any is
 * absent. Only when all six are found does it build the holder of final fields. Callers can either
 * inflate a fresh tree or bind a view that is already inflated, and then use the public fields and
 * getRoot without any further lookups.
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

import com.talletra.ai.R;

/**
 * Holds the ConstraintLayout root and six required child views, all final and set once by the
 * private constructor, so one binding always refers to a single inflated tree.
 */
public final class BottomSheetContinueRegistrationPopupBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView channelAnim;

  @NonNull
  public final LinearLayout continueWithPhoneButton;

  @NonNull
  public final ImageView icCloseBlackIcon;

  @NonNull
  public final TextView logInForMore;

  @NonNull
  public final TextView termsPrivacyPolicyTitle;

  @NonNull
  public final TextView verifyYourPhoneTo;

  private BottomSheetContinueRegistrationPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView channelAnim, @NonNull LinearLayout continueWithPhoneButton,
      @NonNull ImageView icCloseBlackIcon, @NonNull TextView logInForMore,
      @NonNull TextView termsPrivacyPolicyTitle, @NonNull TextView verifyYourPhoneTo) {
    this.rootView = rootView;
    this.channelAnim = channelAnim;
    this.continueWithPhoneButton = continueWithPhoneButton;
    this.icCloseBlackIcon = icCloseBlackIcon;
    this.logInForMore = logInForMore;
    this.termsPrivacyPolicyTitle = termsPrivacyPolicyTitle;
    this.verifyYourPhoneTo = verifyYourPhoneTo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the inflated root gets no layout parameters from a
   * container and is left detached.
   */
  @NonNull
  public static BottomSheetContinueRegistrationPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetContinueRegistrationPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than the parent,
    // while a non-null parent still supplies layout parameters; the root is added by hand only
    // when asked. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_continue_registration_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetContinueRegistrationPopupBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this labelled block leaves id holding the
    // first missing view; the checks run in field order and stop at the first failure.
    missingId: {
      id = R.id.channel_anim;
      ImageView channelAnim = ViewBindings.findChildViewById(rootView, id);
      if (channelAnim == null) {
        break missingId;
      }

      id = R.id.continue_with_phone_button;
      LinearLayout continueWithPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithPhoneButton == null) {
        break missingId;
      }

      id = R.id.ic_close_black_icon;
      ImageView icCloseBlackIcon = ViewBindings.findChildViewById(rootView, id);
      if (icCloseBlackIcon == null) {
        break missingId;
      }

      id = R.id.log_in_for_more;
      TextView logInForMore = ViewBindings.findChildViewById(rootView, id);
      if (logInForMore == null) {
        break missingId;
      }

      id = R.id.terms_privacy_policy_title;
      TextView termsPrivacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (termsPrivacyPolicyTitle == null) {
        break missingId;
      }

      id = R.id.verify_your_phone_to;
      TextView verifyYourPhoneTo = ViewBindings.findChildViewById(rootView, id);
      if (verifyYourPhoneTo == null) {
        break missingId;
      }

      // Reached only when all six views were found; the cast requires the layout's root to be a
      // ConstraintLayout, otherwise it throws a ClassCastException.
      return new BottomSheetContinueRegistrationPopupBinding((ConstraintLayout) rootView,
          channelAnim, continueWithPhoneButton, icCloseBlackIcon, logInForMore,
          termsPrivacyPolicyTitle, verifyYourPhoneTo);
    }
    // Turns the numeric id into its full resource name; for example, a missing
    // verify_your_phone_to gives a message ending in id/verify_your_phone_to instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
