/*
 * Wraps the nearby_group_list layout: a LinearLayout holding a create-group row with avatar and
 * codename, a divider, a location prompt with its text, the nearby groups list with an avatar, and
 * a progress container. inflate loads the layout and hands the root to bind. bind resolves nine
 * children by ID in a fixed order and either returns a binding with every field set or throws
 * naming the first missing one. The root is exposed both through getRoot and as contactlistparent.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class NearbyGroupListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind casts the root for this field.
   */
  @NonNull
  public final LinearLayout contactlistparent;

  @NonNull
  public final RelativeLayout createGroup;

  /**
   * Typed as a plain View, so a view of any class with this ID satisfies the lookup.
   */
  @NonNull
  public final View createNearbyGroupBottomDivider;

  @NonNull
  public final ImageView groupAvatar;

  @NonNull
  public final TextView groupCodename;

  @NonNull
  public final RelativeLayout locationPrompt;

  @NonNull
  public final TextView locationPromptText;

  @NonNull
  public final RecyclerView nearbyGroups;

  @NonNull
  public final ImageView nearbyGroupsAvatar;

  /**
   * A FrameLayout, not a ProgressBar; a view of another class under progress_bar would fail the
   * cast when assigned.
   */
  @NonNull
  public final FrameLayout progressBar;

  private NearbyGroupListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contactlistparent, @NonNull RelativeLayout createGroup,
      @NonNull View createNearbyGroupBottomDivider, @NonNull ImageView groupAvatar,
      @NonNull TextView groupCodename, @NonNull RelativeLayout locationPrompt,
      @NonNull TextView locationPromptText, @NonNull RecyclerView nearbyGroups,
      @NonNull ImageView nearbyGroupsAvatar, @NonNull FrameLayout progressBar) {
    this.rootView = rootView;
    this.contactlistparent = contactlistparent;
    this.createGroup = createGroup;
    this.createNearbyGroupBottomDivider = createNearbyGroupBottomDivider;
    this.groupAvatar = groupAvatar;
    this.groupCodename = groupCodename;
    this.locationPrompt = locationPrompt;
    this.locationPromptText = locationPromptText;
    this.nearbyGroups = nearbyGroups;
    this.nearbyGroupsAvatar = nearbyGroupsAvatar;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. attachToParent true requires a non-null parent,
    // since addView is called on it directly.
    View root = inflater.inflate(R.layout.nearby_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyGroupListBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // first.
      LinearLayout contactlistparent = (LinearLayout) rootView;

      id = R.id.create_group;
      // Each lookup searches only below the root and yields null for an absent ID, ending the
      // block with id set to that ID.
      RelativeLayout createGroup = ViewBindings.findChildViewById(rootView, id);
      if (createGroup == null) {
        break missingId;
      }

      id = R.id.create_nearby_group_bottom_divider;
      View createNearbyGroupBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (createNearbyGroupBottomDivider == null) {
        break missingId;
      }

      id = R.id.group_avatar;
      ImageView groupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupAvatar == null) {
        break missingId;
      }

      id = R.id.group_codename;
      TextView groupCodename = ViewBindings.findChildViewById(rootView, id);
      if (groupCodename == null) {
        break missingId;
      }

      id = R.id.location_prompt;
      RelativeLayout locationPrompt = ViewBindings.findChildViewById(rootView, id);
      if (locationPrompt == null) {
        break missingId;
      }

      id = R.id.location_prompt_text;
      TextView locationPromptText = ViewBindings.findChildViewById(rootView, id);
      if (locationPromptText == null) {
        break missingId;
      }

      id = R.id.nearby_groups;
      RecyclerView nearbyGroups = ViewBindings.findChildViewById(rootView, id);
      if (nearbyGroups == null) {
        break missingId;
      }

      id = R.id.nearby_groups_avatar;
      ImageView nearbyGroupsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (nearbyGroupsAvatar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root is passed twice, as rootView and
      // contactlistparent.
      return new NearbyGroupListBinding((LinearLayout) rootView, contactlistparent, createGroup,
          createNearbyGroupBottomDivider, groupAvatar, groupCodename, locationPrompt,
          locationPromptText, nearbyGroups, nearbyGroupsAvatar, progressBar);
    }
    // id is the first ID not found. For example, if location_prompt is absent, the message names
    // it, and the lookups for location_prompt_text and everything after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
