/*
 * Holds typed references to the root LinearLayout of the completeprofile layout and to seven views
 * inside it: a birthday button and title, male and female gender button/title pairs, and a
 * Spinner. inflate creates the view tree and hands it to bind. Callers can also pass bind a tree
 * that is already inflated. bind resolves every child before calling the private constructor, so
 * no instance ever exists with a null field.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class CompleteprofileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout birthdayButton;

  @NonNull
  public final TextView birthdayTitle;

  @NonNull
  public final FrameLayout genderFemaleButton;

  @NonNull
  public final TextView genderFemaleTitle;

  @NonNull
  public final FrameLayout genderMaleButton;

  @NonNull
  public final TextView genderMaleTitle;

  @NonNull
  public final Spinner myProfileBirthdaySpinner;

  @NonNull
  public static CompleteprofileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's XML layout parameters are not
    // resolved against any container until a caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompleteprofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the new root rather than the parent,
    // which is the view bind needs. Attaching is done by hand below, and if attachToParent is true
    // with a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.completeprofile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private CompleteprofileBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout birthdayButton, @NonNull TextView birthdayTitle,
      @NonNull FrameLayout genderFemaleButton, @NonNull TextView genderFemaleTitle,
      @NonNull FrameLayout genderMaleButton, @NonNull TextView genderMaleTitle,
      @NonNull Spinner myProfileBirthdaySpinner) {
    this.rootView = rootView;
    this.birthdayButton = birthdayButton;
    this.birthdayTitle = birthdayTitle;
    this.genderFemaleButton = genderFemaleButton;
    this.genderFemaleTitle = genderFemaleTitle;
    this.genderMaleButton = genderMaleButton;
    this.genderMaleTitle = genderMaleTitle;
    this.myProfileBirthdaySpinner = myProfileBirthdaySpinner;
  }

  @NonNull
  public static CompleteprofileBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error path, with id still holding the ID just searched. For example, if gender_female_button
    // is absent, id equals R.id.gender_female_button when the break lands.
    missingId: {
      id = R.id.birthday_button;
      FrameLayout birthdayButton = ViewBindings.findChildViewById(rootView, id);
      if (birthdayButton == null) {
        break missingId;
      }

      id = R.id.birthday_title;
      TextView birthdayTitle = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTitle == null) {
        break missingId;
      }

      id = R.id.gender_female_button;
      FrameLayout genderFemaleButton = ViewBindings.findChildViewById(rootView, id);
      if (genderFemaleButton == null) {
        break missingId;
      }

      id = R.id.gender_female_title;
      TextView genderFemaleTitle = ViewBindings.findChildViewById(rootView, id);
      if (genderFemaleTitle == null) {
        break missingId;
      }

      id = R.id.gender_male_button;
      FrameLayout genderMaleButton = ViewBindings.findChildViewById(rootView, id);
      if (genderMaleButton == null) {
        break missingId;
      }

      id = R.id.gender_male_title;
      TextView genderMaleTitle = ViewBindings.findChildViewById(rootView, id);
      if (genderMaleTitle == null) {
        break missingId;
      }

      // The Spinner is looked up last, so if both it and an earlier view are absent, the error
      // names the earlier one.
      id = R.id.myProfileBirthdaySpinner;
      Spinner myProfileBirthdaySpinner = ViewBindings.findChildViewById(rootView, id);
      if (myProfileBirthdaySpinner == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type raises
      // ClassCastException instead of the missing-view error.
      return new CompleteprofileBinding((LinearLayout) rootView, birthdayButton, birthdayTitle,
          genderFemaleButton, genderFemaleTitle, genderMaleButton, genderMaleTitle,
          myProfileBirthdaySpinner);
    }
    // getResourceName turns the numeric ID into its qualified resource name, which is what appears
    // in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
