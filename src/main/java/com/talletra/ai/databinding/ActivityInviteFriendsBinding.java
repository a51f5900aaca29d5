/*
 * Holds typed references to the views of the activity_invite_friends layout: a contacts container,
 * an overlay view and a search field, under a FrameLayout root. inflate builds the layout
 * unattached, adds it to parent only on request, and passes the root to bind, which checks each
 * required ID in order and throws naming the first one missing.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code activity_invite_friends.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivityInviteFriendsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contacts;

  /**
   * Typed as plain View, so bind only requires that some view with the fade_overlay ID exists,
   * whatever its class.
   */
  @NonNull
  public final View fadeOverlay;

  @NonNull
  public final EditText inviteSearch;

  private ActivityInviteFriendsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contacts, @NonNull View fadeOverlay, @NonNull EditText inviteSearch) {
    this.rootView = rootView;
    this.contacts = contacts;
    this.fadeOverlay = fadeOverlay;
    this.inviteSearch = inviteSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the inflater returns the layout root; it is added to parent only when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ActivityInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_invite_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stores each ID in id before its lookup so the exception after the block names the view that
   * was not found; earlier IDs in the order are reported first.
   */
  @NonNull
  public static ActivityInviteFriendsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contacts;
      FrameLayout contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }

      id = R.id.fade_overlay;
      View fadeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fadeOverlay == null) {
        break missingId;
      }

      id = R.id.invite_search;
      EditText inviteSearch = ViewBindings.findChildViewById(rootView, id);
      if (inviteSearch == null) {
        break missingId;
      }

      // Reached only when all three views were found; the root must be a FrameLayout or the cast
      // throws.
      return new ActivityInviteFriendsBinding((FrameLayout) rootView, contacts, fadeOverlay,
          inviteSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
