/*
 * Binds the views of the activity_chat_info layout. inflate builds the view tree without attaching
 * it during inflation, then bind looks up each required child by id and hands all six to the
 * private constructor. bind checks the ids in a fixed order and stops at the first missing one. A
 * layout lacking several views therefore reports only the first one, named by its resource name in
 * a NullPointerException. The layout root must be a LinearLayout, because bind casts it to one.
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

/**
 * A view binding class for the layout {@code activity_chat_info.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivityChatInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactSubtitle;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final ConstraintLayout muteRow;

  @NonNull
  public final SwitchCompat muteSwitch;

  private ActivityChatInfoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout codeBack,
      @NonNull ImageView contactAvatar, @NonNull TextView contactSubtitle,
      @NonNull TextView contactTitle, @NonNull ConstraintLayout muteRow,
      @NonNull SwitchCompat muteSwitch) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.contactAvatar = contactAvatar;
    this.contactSubtitle = contactSubtitle;
    this.contactTitle = contactTitle;
    this.muteRow = muteRow;
    this.muteSwitch = muteSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so its layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards, so bind gets the layout's own root
    // rather than the parent. When attachToParent is true, parent must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_chat_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatInfoBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so after a break it names the missing view for the error message.
    int id;
    // Labeled block: any break skips the constructor below and falls through to the throw.
    missingId: {
      id = R.id.code_back;
      // findChildViewById returns null when no view under rootView has this id. That null is what
      // triggers the break.
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.contact_avatar;
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_subtitle;
      TextView contactSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (contactSubtitle == null) {
        break missingId;
      }

      id = R.id.contact_title;
      TextView contactTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactTitle == null) {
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

      // All six views were found. The cast throws a ClassCastException if the layout root is not a
      // LinearLayout.
      return new ActivityChatInfoBinding((LinearLayout) rootView, codeBack, contactAvatar,
          contactSubtitle, contactTitle, muteRow, muteSwitch);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so the
    // message names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
