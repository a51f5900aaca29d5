/*
 * Wraps the view tree of the registration_phonenumberentry layout so that twelve of its descendant
 * views and the root are held in typed final fields. Either inflate overload builds the tree and
 * hands it to bind. bind looks up every required view by ID, throws with the resource name of the
 * first one it cannot find, and only calls the private constructor once all twelve are present.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A {@code ViewBinding} implementation for the {@code R.layout.registration_phonenumberentry} layout.
 *
 * <p>It gives typed access to the views of the layout, looked up with
 * {@code ViewBindings.findChildViewById()}.
 */
@SuppressWarnings("all")
public final class RegistrationPhonenumberentryBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; its type is FrameLayout because bind casts the root to
   * FrameLayout, so a layout whose root is another class fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final LinearLayout completePhoneButton;

  @NonNull
  public final ConstraintLayout countryRow;

  @NonNull
  public final ScrollView phoneContainer;

  @NonNull
  public final ConstraintLayout phoneRow;

  @NonNull
  public final TextView regYourNumberText;

  @NonNull
  public final EditText registrationPhone;

  @NonNull
  public final EditText registrationPhoneCCET;

  @NonNull
  public final TextView registrationPhoneCCETNew;

  @NonNull
  public final TextView registrationPhoneCc;

  @NonNull
  public final ProgressBar verificationProcess;

  /**
   * Private, so the only way to obtain an instance is bind, which has already checked that every
   * argument is a non-null view found under rootView.
   */
  private RegistrationPhonenumberentryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView arrow, @NonNull FrameLayout codeBack,
      @NonNull LinearLayout completePhoneButton, @NonNull ConstraintLayout countryRow,
      @NonNull ScrollView phoneContainer, @NonNull ConstraintLayout phoneRow,
      @NonNull TextView regYourNumberText, @NonNull EditText registrationPhone,
      @NonNull EditText registrationPhoneCCET, @NonNull TextView registrationPhoneCCETNew,
      @NonNull TextView registrationPhoneCc, @NonNull ProgressBar verificationProcess) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.codeBack = codeBack;
    this.completePhoneButton = completePhoneButton;
    this.countryRow = countryRow;
    this.phoneContainer = phoneContainer;
    this.phoneRow = phoneRow;
    this.regYourNumberText = regYourNumberText;
    this.registrationPhone = registrationPhone;
    this.registrationPhoneCCET = registrationPhoneCCET;
    this.registrationPhoneCCETNew = registrationPhoneCCETNew;
    this.registrationPhoneCc = registrationPhoneCc;
    this.verificationProcess = verificationProcess;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationPhonenumberentryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationPhonenumberentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can create LayoutParams for the root, but attaching is
    // always false: with true, LayoutInflater would return parent instead of the layout root, and
    // bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.registration_phonenumberentry, parent, false);
    // Attaching is done by hand, so parent must be non-null whenever attachToParent is true; the
    // root is added before bind runs and stays added if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationPhonenumberentryBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is not found.
    int id;
    // Labeled block: each step stores its ID in id before searching, and a null result breaks out
    // so the code after the block reports exactly that ID. Checks run in the order shown, so if
    // both arrow and code_back are absent only arrow is named.
    missingId: {
      id = R.id.arrow;
      // findChildViewById searches the descendants of rootView, never rootView itself, and yields
      // null when no view carries the ID; a view with the right ID but another class fails this
      // assignment with ClassCastException.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.complete_phone_button;
      LinearLayout completePhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (completePhoneButton == null) {
        break missingId;
      }

      id = R.id.country_row;
      ConstraintLayout countryRow = ViewBindings.findChildViewById(rootView, id);
      if (countryRow == null) {
        break missingId;
      }

      id = R.id.phone_container;
      ScrollView phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phone_row;
      ConstraintLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }

      id = R.id.reg_your_number_text;
      TextView regYourNumberText = ViewBindings.findChildViewById(rootView, id);
      if (regYourNumberText == null) {
        break missingId;
      }

      id = R.id.registrationPhone;
      EditText registrationPhone = ViewBindings.findChildViewById(rootView, id);
      if (registrationPhone == null) {
        break missingId;
      }

      id = R.id.registrationPhoneCCET;
      EditText registrationPhoneCCET = ViewBindings.findChildViewById(rootView, id);
      if (registrationPhoneCCET == null) {
        break missingId;
      }

      id = R.id.registrationPhoneCCETNew;
      TextView registrationPhoneCCETNew = ViewBindings.findChildViewById(rootView, id);
      if (registrationPhoneCCETNew == null) {
        break missingId;
      }

      id = R.id.registration_phone_cc;
      TextView registrationPhoneCc = ViewBindings.findChildViewById(rootView, id);
      if (registrationPhoneCc == null) {
        break missingId;
      }

      id = R.id.verification_process;
      ProgressBar verificationProcess = ViewBindings.findChildViewById(rootView, id);
      if (verificationProcess == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded.
      return new RegistrationPhonenumberentryBinding((FrameLayout) rootView, arrow, codeBack,
          completePhoneButton, countryRow, phoneContainer, phoneRow, regYourNumberText,
          registrationPhone, registrationPhoneCCET, registrationPhoneCCETNew, registrationPhoneCc,
          verificationProcess);
    }
    // Turns the integer ID into its full resource name, in the package:id/name form, e.g.
    // package:id/phone_row, so the message names the layout ID to look for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
