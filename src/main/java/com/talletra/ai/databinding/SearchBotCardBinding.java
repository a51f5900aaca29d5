/*
 * Inflates the search result bot card layout, or wraps an existing one, and exposes seven of its
 * children, among them a RecyclerView, as typed fields under a LinearLayout root. bind looks the
 * ids up in order and builds the binding only when every one is found, throwing a
 * NullPointerException that names the first missing id otherwise.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code search_bot_card.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class SearchBotCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView botDescriptionText;

  @NonNull
  public final TextView botNameText;

  @NonNull
  public final ImageView botTypeIcon;

  /**
   * Only the RecyclerView itself is bound; no adapter or layout manager is set here, so the caller
   * has to attach them before it shows items.
   */
  @NonNull
  public final RecyclerView imageCarousel;

  /**
   * Shares R.id.interaction_count with another card layout; since bind searches only under this
   * card's root, the two do not conflict.
   */
  @NonNull
  public final TextView interactionCount;

  @NonNull
  public final TextView matureBadge;

  /**
   * Called only from bind after all seven views are found, so none of the fields is null.
   */
  private SearchBotCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView botDescriptionText, @NonNull TextView botNameText,
      @NonNull ImageView botTypeIcon, @NonNull RecyclerView imageCarousel,
      @NonNull TextView interactionCount, @NonNull TextView matureBadge) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.botDescriptionText = botDescriptionText;
    this.botNameText = botNameText;
    this.botTypeIcon = botTypeIcon;
    this.imageCarousel = imageCarousel;
    this.interactionCount = interactionCount;
    this.matureBadge = matureBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBotCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBotCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the attach step is separate and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.search_bot_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBotCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id at the view that was missing; with no
    // R.id.mature_badge, six lookups succeed and that id is reported.
    missingId: {
      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.bot_description_text;
      TextView botDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (botDescriptionText == null) {
        break missingId;
      }

      id = R.id.bot_name_text;
      TextView botNameText = ViewBindings.findChildViewById(rootView, id);
      if (botNameText == null) {
        break missingId;
      }

      id = R.id.bot_type_icon;
      ImageView botTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (botTypeIcon == null) {
        break missingId;
      }

      id = R.id.image_carousel;
      RecyclerView imageCarousel = ViewBindings.findChildViewById(rootView, id);
      if (imageCarousel == null) {
        break missingId;
      }

      id = R.id.interaction_count;
      TextView interactionCount = ViewBindings.findChildViewById(rootView, id);
      if (interactionCount == null) {
        break missingId;
      }

      id = R.id.mature_badge;
      TextView matureBadge = ViewBindings.findChildViewById(rootView, id);
      if (matureBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new SearchBotCardBinding((LinearLayout) rootView, avatarImage, botDescriptionText,
          botNameText, botTypeIcon, imageCarousel, interactionCount, matureBadge);
    }
    // getResourceName gives the readable name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
