/*
 * Binds the explore_bot_item layout to typed view references. inflate builds the view tree from
 * the layout and passes its root to bind. bind looks up the seven required child views by id, then
 * either wraps them all in an instance or throws, naming the first one it could not find. getRoot
 * returns the ConstraintLayout root, so a caller can place or return that view and still reach its
 * children through the public fields.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * The constructor is private, so an instance can only come from bind, and that means every field
 * holds a view that was actually found under the root.
 */
public final class ExploreBotItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView botDescription;

  @NonNull
  public final ImageView botImage;

  @NonNull
  public final FrameLayout botImageWrapper;

  @NonNull
  public final TextView botName;

  @NonNull
  public final ImageView botType;

  @NonNull
  public final TextView interactionCount;

  @NonNull
  public final LinearLayout statsContainer;

  private ExploreBotItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView botDescription,
      @NonNull ImageView botImage, @NonNull FrameLayout botImageWrapper,
      @NonNull TextView botName, @NonNull ImageView botType, @NonNull TextView interactionCount,
      @NonNull LinearLayout statsContainer) {
    this.rootView = rootView;
    this.botDescription = botDescription;
    this.botImage = botImage;
    this.botImageWrapper = botImageWrapper;
    this.botName = botName;
    this.botType = botType;
    this.interactionCount = interactionCount;
    this.statsContainer = statsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreBotItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no container to be resolved against,
    // and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExploreBotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root LayoutParams from that container. Keeping attachToRoot false
    // makes inflate return the new root rather than parent, which bind needs. Attaching is then
    // done by hand, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.explore_bot_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExploreBotItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id still holds that view's id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null. If both bot_name and
      // stats_container were absent, the error would name bot_name only.
      id = R.id.bot_description;
      TextView botDescription = ViewBindings.findChildViewById(rootView, id);
      if (botDescription == null) {
        break missingId;
      }

      id = R.id.bot_image;
      ImageView botImage = ViewBindings.findChildViewById(rootView, id);
      if (botImage == null) {
        break missingId;
      }

      id = R.id.bot_image_wrapper;
      FrameLayout botImageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (botImageWrapper == null) {
        break missingId;
      }

      id = R.id.bot_name;
      TextView botName = ViewBindings.findChildViewById(rootView, id);
      if (botName == null) {
        break missingId;
      }

      id = R.id.bot_type;
      ImageView botType = ViewBindings.findChildViewById(rootView, id);
      if (botType == null) {
        break missingId;
      }

      id = R.id.interaction_count;
      TextView interactionCount = ViewBindings.findChildViewById(rootView, id);
      if (interactionCount == null) {
        break missingId;
      }

      id = R.id.stats_container;
      LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      // This is reached only after all seven lookups succeed. The root must be a ConstraintLayout,
      // or this cast throws ClassCastException.
      return new ExploreBotItemBinding((ConstraintLayout) rootView, botDescription, botImage,
          botImageWrapper, botName, botType, interactionCount, statsContainer);
    }
    // getResourceName gives the full resource name in the form package:id/bot_name, and that
    // string ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
