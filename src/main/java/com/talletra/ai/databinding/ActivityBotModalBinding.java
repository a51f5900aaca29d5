/*
 * Binds the bot modal layout, rooted at a FrameLayout, to typed fields for its buttons, text
 * views, proactive-message switch, and three response-rate rows, each paired with an ImageView.
 * inflate creates the tree from R.layout.activity_bot_modal and delegates to bind. bind looks up
 * twenty-one views by ID in declaration order and stops at the first missing one with a
 * NullPointerException naming it. groupNotificationRoot is not looked up: it is the root itself,
 * so that field and getRoot() return the same object. Instances come only from bind, so each
 * public field is non-null once the object exists.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityBotModalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button anime;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView bio;

  @NonNull
  public final Button clone;

  /**
   * This is the layout root cast to FrameLayout, not a child found by ID, so it always refers to
   * the same view as rootView.
   */
  @NonNull
  public final FrameLayout groupNotificationRoot;

  @NonNull
  public final Button image;

  @NonNull
  public final Button kickFromGroup;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nick;

  @NonNull
  public final Button nudge;

  @NonNull
  public final LinearLayout proactiveMessage;

  /**
   * A Material Components switch. If the XML widget is changed to a different switch class,
   * assigning the lookup result to this type throws ClassCastException inside bind.
   */
  @NonNull
  public final SwitchMaterial proactiveMessageSwitch;

  @NonNull
  public final Button reportIssue;

  @NonNull
  public final LinearLayout responseRateEveryMessage;

  /**
   * An ImageView, not a CheckBox, so any checked state must be shown by changing the image rather
   * than through a checked API.
   */
  @NonNull
  public final ImageView responseRateEveryMessageCheckbox;

  @NonNull
  public final LinearLayout responseRateMentions;

  @NonNull
  public final ImageView responseRateMentionsCheckbox;

  @NonNull
  public final LinearLayout responseRateNatural;

  @NonNull
  public final ImageView responseRateNaturalCheckbox;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final Button share;

  @NonNull
  public final Button text;

  /**
   * Arguments are positional, and many share a type such as Button or TextView. Swapping two of
   * them in the call from bind still compiles but binds the wrong view to a field.
   */
  private ActivityBotModalBinding(@NonNull FrameLayout rootView, @NonNull Button anime,
      @NonNull ImageView avatar, @NonNull TextView bio, @NonNull Button clone,
      @NonNull FrameLayout groupNotificationRoot, @NonNull Button image,
      @NonNull Button kickFromGroup, @NonNull TextView name, @NonNull TextView nick,
      @NonNull Button nudge, @NonNull LinearLayout proactiveMessage,
      @NonNull SwitchMaterial proactiveMessageSwitch, @NonNull Button reportIssue,
      @NonNull LinearLayout responseRateEveryMessage,
      @NonNull ImageView responseRateEveryMessageCheckbox,
      @NonNull LinearLayout responseRateMentions, @NonNull ImageView responseRateMentionsCheckbox,
      @NonNull LinearLayout responseRateNatural, @NonNull ImageView responseRateNaturalCheckbox,
      @NonNull ImageView settings, @NonNull Button share, @NonNull Button text) {
    this.rootView = rootView;
    this.anime = anime;
    this.avatar = avatar;
    this.bio = bio;
    this.clone = clone;
    this.groupNotificationRoot = groupNotificationRoot;
    this.image = image;
    this.kickFromGroup = kickFromGroup;
    this.name = name;
    this.nick = nick;
    this.nudge = nudge;
    this.proactiveMessage = proactiveMessage;
    this.proactiveMessageSwitch = proactiveMessageSwitch;
    this.reportIssue = reportIssue;
    this.responseRateEveryMessage = responseRateEveryMessage;
    this.responseRateEveryMessageCheckbox = responseRateEveryMessageCheckbox;
    this.responseRateMentions = responseRateMentions;
    this.responseRateMentionsCheckbox = responseRateMentionsCheckbox;
    this.responseRateNatural = responseRateNatural;
    this.responseRateNaturalCheckbox = responseRateNaturalCheckbox;
    this.settings = settings;
    this.share = share;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBotModalBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root detached with a null parent, so the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBotModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so inflate returns the FrameLayout root that bind expects.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_bot_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBotModalBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the failure path after the labeled block can name the
    // first missing view.
    int id;
    missingId: {
      id = R.id.anime;
      Button anime = ViewBindings.findChildViewById(rootView, id);
      if (anime == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.clone;
      Button clone = ViewBindings.findChildViewById(rootView, id);
      if (clone == null) {
        break missingId;
      }

      // The root is cast before the remaining lookups, so a layout whose root is not a FrameLayout
      // throws ClassCastException here, before the later IDs are checked.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.image;
      Button image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The XML ID is kick_from_group, while the field is kickFromGroup. Edits to the layout must
      // keep the snake_case ID.
      id = R.id.kick_from_group;
      Button kickFromGroup = ViewBindings.findChildViewById(rootView, id);
      if (kickFromGroup == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nick;
      TextView nick = ViewBindings.findChildViewById(rootView, id);
      if (nick == null) {
        break missingId;
      }

      id = R.id.nudge;
      Button nudge = ViewBindings.findChildViewById(rootView, id);
      if (nudge == null) {
        break missingId;
      }

      id = R.id.proactive_message;
      LinearLayout proactiveMessage = ViewBindings.findChildViewById(rootView, id);
      if (proactiveMessage == null) {
        break missingId;
      }

      id = R.id.proactive_message_switch;
      SwitchMaterial proactiveMessageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (proactiveMessageSwitch == null) {
        break missingId;
      }

      id = R.id.report_issue;
      Button reportIssue = ViewBindings.findChildViewById(rootView, id);
      if (reportIssue == null) {
        break missingId;
      }

      id = R.id.response_rate_every_message;
      LinearLayout responseRateEveryMessage = ViewBindings.findChildViewById(rootView, id);
      if (responseRateEveryMessage == null) {
        break missingId;
      }

      // Each response-rate row is looked up just before its paired image, so a missing row is
      // reported ahead of its image.
      id = R.id.response_rate_every_message_checkbox;
      ImageView responseRateEveryMessageCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (responseRateEveryMessageCheckbox == null) {
        break missingId;
      }

      id = R.id.response_rate_mentions;
      LinearLayout responseRateMentions = ViewBindings.findChildViewById(rootView, id);
      if (responseRateMentions == null) {
        break missingId;
      }

      id = R.id.response_rate_mentions_checkbox;
      ImageView responseRateMentionsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (responseRateMentionsCheckbox == null) {
        break missingId;
      }

      id = R.id.response_rate_natural;
      LinearLayout responseRateNatural = ViewBindings.findChildViewById(rootView, id);
      if (responseRateNatural == null) {
        break missingId;
      }

      id = R.id.response_rate_natural_checkbox;
      ImageView responseRateNaturalCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (responseRateNaturalCheckbox == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.share;
      Button share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.text;
      Button text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // root fills the groupNotificationRoot slot, right after clone, matching the constructor's
      // parameter order.
      return new ActivityBotModalBinding((FrameLayout) rootView, anime, avatar, bio, clone, root,
          image, kickFromGroup, name, nick, nudge, proactiveMessage, proactiveMessageSwitch,
          reportIssue, responseRateEveryMessage, responseRateEveryMessageCheckbox,
          responseRateMentions, responseRateMentionsCheckbox, responseRateNatural,
          responseRateNaturalCheckbox, settings, share, text);
    }
    // Reached only after a break. getResourceName turns the stored int ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
