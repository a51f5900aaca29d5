/*
 * Binds the activity_notifications layout to typed references: a code_back container, a mute icon,
 * a title text, and three rows with switches for mute, sound and vibrate. inflate builds the tree
 * from R.layout.activity_notifications without letting the inflater attach it, adds it to the
 * parent by hand when asked, then calls bind. bind resolves nine children in field order, and the
 * first null result stops the lookups; the ID left in id is named in the NullPointerException. On
 * success the root, cast to LinearLayout, and the nine views go to the private constructor, which
 * only stores them.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final ImageView muteIcon;

  /**
   * Each row has its own switch field; the binding keeps both but links neither to the other, so
   * listeners and state must be wired by the caller.
   */
  @NonNull
  public final ConstraintLayout muteRow;

  @NonNull
  public final SwitchCompat muteSwitch;

  @NonNull
  public final TextView reactionNotificationsTitle;

  @NonNull
  public final ConstraintLayout soundRow;

  @NonNull
  public final SwitchCompat soundSwitch;

  @NonNull
  public final ConstraintLayout vibrateRow;

  @NonNull
  public final SwitchCompat vibrateSwitch;

  /**
   * Private, so an instance can only be obtained from bind, either directly or through inflate.
   */
  private ActivityNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout codeBack, @NonNull ImageView muteIcon,
      @NonNull ConstraintLayout muteRow, @NonNull SwitchCompat muteSwitch,
      @NonNull TextView reactionNotificationsTitle, @NonNull ConstraintLayout soundRow,
      @NonNull SwitchCompat soundSwitch, @NonNull ConstraintLayout vibrateRow,
      @NonNull SwitchCompat vibrateSwitch) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.muteIcon = muteIcon;
    this.muteRow = muteRow;
    this.muteSwitch = muteSwitch;
    this.reactionNotificationsTitle = reactionNotificationsTitle;
    this.soundRow = soundRow;
    this.soundSwitch = soundSwitch;
    this.vibrateRow = vibrateRow;
    this.vibrateSwitch = vibrateSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the caller is responsible for placing
    // getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // The checks follow the order of the fields. For example, if both mute_switch and
    // vibrate_switch are missing, the message names mute_switch, because it is checked first and
    // the block exits there.
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.mute_icon;
      ImageView muteIcon = ViewBindings.findChildViewById(rootView, id);
      if (muteIcon == null) {
        break missingId;
      }

      id = R.id.mute_row;
      ConstraintLayout muteRow = ViewBindings.findChildViewById(rootView, id);
      if (muteRow == null) {
        break missingId;
      }

      id = R.id.mute_switch;
      SwitchCompat muteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (muteSwitch == null) {
        break missingId;
      }

      id = R.id.reaction_notifications_title;
      TextView reactionNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (reactionNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.sound_row;
      ConstraintLayout soundRow = ViewBindings.findChildViewById(rootView, id);
      if (soundRow == null) {
        break missingId;
      }

      id = R.id.sound_switch;
      SwitchCompat soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.vibrate_row;
      ConstraintLayout vibrateRow = ViewBindings.findChildViewById(rootView, id);
      if (vibrateRow == null) {
        break missingId;
      }

      id = R.id.vibrate_switch;
      SwitchCompat vibrateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      return new ActivityNotificationsBinding((LinearLayout) rootView, codeBack, muteIcon,
          muteRow, muteSwitch, reactionNotificationsTitle, soundRow, soundSwitch, vibrateRow,
          vibrateSwitch);
    }
    // Every break follows an assignment to id, so getResourceName receives exactly the ID whose
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
