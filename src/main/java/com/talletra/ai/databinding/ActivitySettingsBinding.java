/*
 * Binds the views of the activity_settings layout. Both inflate overloads lead to bind, which
 * finds the six required children by id, in the order action_button, code_back, joined, nickname,
 * own_avatar_icon and own_name. The first one that is absent ends the lookup with a
 * NullPointerException carrying that id's resource name. When all are found, they are stored with
 * the root in final fields, which stay fixed for the life of the binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code activity_settings.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final TextView joined;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final ImageView ownAvatarIcon;

  @NonNull
  public final TextView ownName;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView actionButton,
      @NonNull FrameLayout codeBack, @NonNull TextView joined, @NonNull TextView nickname,
      @NonNull ImageView ownAvatarIcon, @NonNull TextView ownName) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.codeBack = codeBack;
    this.joined = joined;
    this.nickname = nickname;
    this.ownAvatarIcon = ownAvatarIcon;
    this.ownName = ownName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached with no parent. The caller must add getRoot() to a container itself, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here and handled by the addView below, so bind receives
    // the inflated root whatever the flag is.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup. After a break it still holds the id that could not be found.
    int id;
    // A break from any check below jumps past the constructor to the throw at the end.
    missingId: {
      id = R.id.action_button;
      // A null here means the layout has no view with this id, and it stops the lookups that
      // follow.
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.joined;
      TextView joined = ViewBindings.findChildViewById(rootView, id);
      if (joined == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.own_avatar_icon;
      ImageView ownAvatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (ownAvatarIcon == null) {
        break missingId;
      }

      id = R.id.own_name;
      TextView ownName = ViewBindings.findChildViewById(rootView, id);
      if (ownName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast requires the layout root to be a
      // LinearLayout.
      return new ActivitySettingsBinding((LinearLayout) rootView, actionButton, codeBack, joined,
          nickname, ownAvatarIcon, ownName);
    }
    // Names the first missing id in its full resource form, so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
