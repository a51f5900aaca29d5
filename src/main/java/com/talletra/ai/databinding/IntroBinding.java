/*
 * Gives typed access to the views of the intro layout so callers skip repeated id lookups. Either
 * inflate overload builds R.layout.intro and hands the new root to bind, and bind can also be
 * called on a view tree the caller already holds. bind fetches each required child by id and
 * throws on the first one that is absent, so every IntroBinding it returns has all fields set. The
 * root must be a LinearLayout, and introContainer refers to that same root.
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

public final class IntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addPeopleToGroupText;

  @NonNull
  public final FrameLayout addUserButton;

  @NonNull
  public final ImageView introChannelIcon;

  @NonNull
  public final TextView introChannelName;

  /**
   * Not found by id: bind stores the root here, so this field and getRoot() return the same
   * object.
   */
  @NonNull
  public final LinearLayout introContainer;

  @NonNull
  public final TextView introLink;

  @NonNull
  public final TextView introTeamName;

  private IntroBinding(@NonNull LinearLayout rootView, @NonNull TextView addPeopleToGroupText,
      @NonNull FrameLayout addUserButton, @NonNull ImageView introChannelIcon,
      @NonNull TextView introChannelName, @NonNull LinearLayout introContainer,
      @NonNull TextView introLink, @NonNull TextView introTeamName) {
    this.rootView = rootView;
    this.addPeopleToGroupText = addPeopleToGroupText;
    this.addUserButton = addUserButton;
    this.introChannelIcon = introChannelIcon;
    this.introChannelName = introChannelName;
    this.introContainer = introContainer;
    this.introLink = introLink;
    this.introTeamName = introTeamName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout's own root instead of parent, and
    // that root is the view bind must receive; parent still supplies its layout params.
    View root = inflater.inflate(R.layout.intro, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_people_to_group_text;
      TextView addPeopleToGroupText = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleToGroupText == null) {
        break missingId;
      }

      id = R.id.add_user_button;
      FrameLayout addUserButton = ViewBindings.findChildViewById(rootView, id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.intro_channel_icon;
      ImageView introChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (introChannelIcon == null) {
        break missingId;
      }

      id = R.id.intro_channel_name;
      TextView introChannelName = ViewBindings.findChildViewById(rootView, id);
      if (introChannelName == null) {
        break missingId;
      }

      // This cast runs before the intro_link lookup, so a root that is not a LinearLayout fails
      // with ClassCastException even when later ids are also missing.
      LinearLayout introContainer = (LinearLayout) rootView;

      id = R.id.intro_link;
      TextView introLink = ViewBindings.findChildViewById(rootView, id);
      if (introLink == null) {
        break missingId;
      }

      id = R.id.intro_team_name;
      TextView introTeamName = ViewBindings.findChildViewById(rootView, id);
      if (introTeamName == null) {
        break missingId;
      }

      return new IntroBinding((LinearLayout) rootView, addPeopleToGroupText, addUserButton,
          introChannelIcon, introChannelName, introContainer, introLink, introTeamName);
    }
    // id still holds the lookup that failed, so the message names the first missing view in check
    // order, as a resource name of the form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
