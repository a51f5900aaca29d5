/*
 * Holds typed references to the eight required views of the registration_verificationentry layout,
 * together with its FrameLayout root. Instances come only through bind, either directly or after
 * inflate has created the tree and optionally attached it to a parent. bind resolves each ID under
 * the root and passes the results to the private constructor. The fields are public and final, so
 * callers read them directly but cannot replace them.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A {@code ViewBinding} implementation for the {@code R.layout.registration_verificationentry} layout.
 *
 * <p>It gives typed access to the views of the layout, looked up with
 * {@code ViewBindings.findChildViewById()}.
 */
@SuppressWarnings("all")
public final class RegistrationVerificationentryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout codeContainer;

  @NonNull
  public final TextView timerLabel;

  @NonNull
  public final TextView verficiationEntrySentcode;

  @NonNull
  public final FrameLayout verificationBackBtn;

  @NonNull
  public final LinearLayout verificationCodeContainer;

  @NonNull
  public final EditText verificationCodeEntry;

  /**
   * verification_process is the same ID the phone-number entry binding uses; this field holds
   * whichever ProgressBar carries that ID under this binding's root.
   */
  @NonNull
  public final ProgressBar verificationProcess;

  @NonNull
  public final TextView verificiationCountdown;

  /**
   * Takes views that bind has already checked and does not check them again, so keeping it private
   * is what keeps nulls out of the fields.
   */
  private RegistrationVerificationentryBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout codeContainer, @NonNull TextView timerLabel,
      @NonNull TextView verficiationEntrySentcode, @NonNull FrameLayout verificationBackBtn,
      @NonNull LinearLayout verificationCodeContainer, @NonNull EditText verificationCodeEntry,
      @NonNull ProgressBar verificationProcess, @NonNull TextView verificiationCountdown) {
    this.rootView = rootView;
    this.codeContainer = codeContainer;
    this.timerLabel = timerLabel;
    this.verficiationEntrySentcode = verficiationEntrySentcode;
    this.verificationBackBtn = verificationBackBtn;
    this.verificationCodeContainer = verificationCodeContainer;
    this.verificationCodeEntry = verificationCodeEntry;
    this.verificationProcess = verificationProcess;
    this.verificiationCountdown = verificiationCountdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root instance on every call; this is the view to place in a window or
    // parent.
    return rootView;
  }

  @NonNull
  public static RegistrationVerificationentryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationVerificationentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so the inflater returns this layout's root rather than
    // parent; any attaching happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.registration_verificationentry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationVerificationentryBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is not found.
    int id;
    missingId: {
      id = R.id.code_container;
      // A view with the code_container ID that is not a RelativeLayout makes this assignment throw
      // ClassCastException instead of yielding null.
      RelativeLayout codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.timer_label;
      TextView timerLabel = ViewBindings.findChildViewById(rootView, id);
      if (timerLabel == null) {
        break missingId;
      }

      id = R.id.verficiationEntrySentcode;
      TextView verficiationEntrySentcode = ViewBindings.findChildViewById(rootView, id);
      if (verficiationEntrySentcode == null) {
        break missingId;
      }

      id = R.id.verification_back_btn;
      FrameLayout verificationBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (verificationBackBtn == null) {
        break missingId;
      }

      id = R.id.verificationCodeContainer;
      LinearLayout verificationCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeContainer == null) {
        break missingId;
      }

      id = R.id.verificationCodeEntry;
      EditText verificationCodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEntry == null) {
        break missingId;
      }

      id = R.id.verification_process;
      ProgressBar verificationProcess = ViewBindings.findChildViewById(rootView, id);
      if (verificationProcess == null) {
        break missingId;
      }

      id = R.id.verificiationCountdown;
      TextView verificiationCountdown = ViewBindings.findChildViewById(rootView, id);
      if (verificiationCountdown == null) {
        break missingId;
      }

      // All eight lookups passed; the FrameLayout cast on rootView is the last check and throws
      // for any other root class.
      return new RegistrationVerificationentryBinding((FrameLayout) rootView, codeContainer,
          timerLabel, verficiationEntrySentcode, verificationBackBtn, verificationCodeContainer,
          verificationCodeEntry, verificationProcess, verificiationCountdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If, say, timer_label is the first view missing, the message ends with its resource name,
    // e.g. package:id/timer_label.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
