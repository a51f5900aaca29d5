/*
 * Binds the registration_profilecreation layout. inflate builds the view tree, and bind finds the
 * seven required descendants by ID in a fixed order. The private constructor then stores them,
 * with the FrameLayout root, in final fields. A binding exists only when every lookup has
 * succeeded; otherwise bind throws before any object is created and names the missing ID.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A {@code ViewBinding} implementation for the {@code R.layout.registration_profilecreation} layout.
 *
 * <p>It gives typed access to the views of the layout, looked up with
 * {@code ViewBindings.findChildViewById()}.
 */
@SuppressWarnings("all")
public final class RegistrationProfilecreationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * country_row is also looked up by the phone-number entry binding; lookups are scoped to each
   * binding's own root, so this field holds the view with that ID under this root.
   */
  @NonNull
  public final ConstraintLayout countryRow;

  @NonNull
  public final LinearLayout doneButton;

  @NonNull
  public final ProgressBar importProcess;

  @NonNull
  public final ImageView registrationProfileCreationAvatar;

  @NonNull
  public final ImageView registrationProfileCreationAvatarIcon;

  /**
   * The three avatar fields come from separate lookups from the root; the binding records no
   * nesting between them, only that each lies somewhere under the root.
   */
  @NonNull
  public final FrameLayout registrationProfileCreationAvatarRoot;

  @NonNull
  public final EditText registrationProfileCreationFirstName;

  private RegistrationProfilecreationBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout countryRow, @NonNull LinearLayout doneButton,
      @NonNull ProgressBar importProcess, @NonNull ImageView registrationProfileCreationAvatar,
      @NonNull ImageView registrationProfileCreationAvatarIcon,
      @NonNull FrameLayout registrationProfileCreationAvatarRoot,
      @NonNull EditText registrationProfileCreationFirstName) {
    this.rootView = rootView;
    this.countryRow = countryRow;
    this.doneButton = doneButton;
    this.importProcess = importProcess;
    this.registrationProfileCreationAvatar = registrationProfileCreationAvatar;
    this.registrationProfileCreationAvatarIcon = registrationProfileCreationAvatarIcon;
    this.registrationProfileCreationAvatarRoot = registrationProfileCreationAvatarRoot;
    this.registrationProfileCreationFirstName = registrationProfileCreationFirstName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationProfilecreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the returned root is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationProfilecreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says, so inflate returns the layout
    // root itself, which is the view bind must search and cast.
    View root = inflater.inflate(R.layout.registration_profilecreation, parent, false);
    if (attachToParent) {
      // parent must be non-null here, and addView happens before bind, so a missing view throws
      // after the root is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationProfilecreationBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is not found.
    int id;
    // Each ID is written to id before its lookup; breaking out leaves id holding the ID that
    // failed, for the code after the block to report.
    missingId: {
      id = R.id.country_row;
      ConstraintLayout countryRow = ViewBindings.findChildViewById(rootView, id);
      if (countryRow == null) {
        break missingId;
      }

      id = R.id.done_button;
      LinearLayout doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.import_process;
      ProgressBar importProcess = ViewBindings.findChildViewById(rootView, id);
      if (importProcess == null) {
        break missingId;
      }

      id = R.id.registration_profile_creation_avatar;
      ImageView registrationProfileCreationAvatar = ViewBindings.findChildViewById(rootView, id);
      if (registrationProfileCreationAvatar == null) {
        break missingId;
      }

      id = R.id.registration_profile_creation_avatar_icon;
      ImageView registrationProfileCreationAvatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (registrationProfileCreationAvatarIcon == null) {
        break missingId;
      }

      id = R.id.registration_profile_creation_avatar_root;
      // Searched from the root, not from the frame found just above; the order of these checks
      // only decides which missing ID gets reported.
      FrameLayout registrationProfileCreationAvatarRoot = ViewBindings.findChildViewById(rootView, id);
      if (registrationProfileCreationAvatarRoot == null) {
        break missingId;
      }

      id = R.id.registrationProfileCreationFirstName;
      EditText registrationProfileCreationFirstName = ViewBindings.findChildViewById(rootView, id);
      if (registrationProfileCreationFirstName == null) {
        break missingId;
      }

      return new RegistrationProfilecreationBinding((FrameLayout) rootView, countryRow, doneButton,
          importProcess, registrationProfileCreationAvatar, registrationProfileCreationAvatarIcon,
          registrationProfileCreationAvatarRoot, registrationProfileCreationFirstName);
    }
    // Only reached by a break; gives the readable package:id/name form instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
