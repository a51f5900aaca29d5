/*
 * Inflates the bot creation card layout, or wraps one already inflated, and checks that eight
 * child views exist before handing them out as typed public fields. Both inflate overloads end in
 * bind, which looks up each id under the root in a fixed order and builds the object only when all
 * lookups succeed, so no field is ever null. The shimmer child is wrapped in an
 * ImageGeneratorShimmerBinding, so that part is reached through a nested binding rather than a
 * plain view.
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
 * A view binding class for the layout {@code bot_creation_card.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class BotCreationCardBinding implements ViewBinding {
  /**
   * Held as FrameLayout because bind casts the supplied root to that type; a root of another type
   * makes bind fail with ClassCastException after all child lookups pass.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView botDescription;

  @NonNull
  public final ImageView botImage;

  @NonNull
  public final TextView botName;

  @NonNull
  public final TextView interactionCount;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final LinearLayout privateBlock;

  /**
   * A nested binding rather than a View; the views of the included shimmer layout are reached
   * through it.
   */
  @NonNull
  public final ImageGeneratorShimmerBinding shimmerLayout;

  /**
   * Private, so the only way in is bind, which calls it only after every lookup has returned a
   * view.
   */
  private BotCreationCardBinding(@NonNull FrameLayout rootView, @NonNull TextView botDescription,
      @NonNull ImageView botImage, @NonNull TextView botName, @NonNull TextView interactionCount,
      @NonNull ImageView ivMoreOptions, @NonNull LinearLayout mainContent,
      @NonNull LinearLayout privateBlock, @NonNull ImageGeneratorShimmerBinding shimmerLayout) {
    this.rootView = rootView;
    this.botDescription = botDescription;
    this.botImage = botImage;
    this.botName = botName;
    this.interactionCount = interactionCount;
    this.ivMoreOptions = ivMoreOptions;
    this.mainContent = mainContent;
    this.privateBlock = privateBlock;
    this.shimmerLayout = shimmerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BotCreationCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BotCreationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent fixed at false so the parent only supplies layout params; the
    // view is added by hand below, and bind receives the card's own root, whereas inflating with
    // true would have returned the parent.
    View root = inflater.inflate(R.layout.bot_creation_card, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BotCreationCardBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error path, with id still holding the
    // id that was being looked up.
    missingId: {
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

      id = R.id.bot_name;
      TextView botName = ViewBindings.findChildViewById(rootView, id);
      if (botName == null) {
        break missingId;
      }

      id = R.id.interaction_count;
      TextView interactionCount = ViewBindings.findChildViewById(rootView, id);
      if (interactionCount == null) {
        break missingId;
      }

      id = R.id.iv_more_options;
      ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.private_block;
      LinearLayout privateBlock = ViewBindings.findChildViewById(rootView, id);
      if (privateBlock == null) {
        break missingId;
      }

      id = R.id.shimmer_layout;
      // Fetched as a plain View because the field stores the nested binding built on the next
      // line.
      View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      ImageGeneratorShimmerBinding binding_shimmerLayout = ImageGeneratorShimmerBinding.bind(shimmerLayout);

      return new BotCreationCardBinding((FrameLayout) rootView, botDescription, botImage, botName,
          interactionCount, ivMoreOptions, mainContent, privateBlock, binding_shimmerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
