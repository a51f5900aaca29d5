/*
 * Holds typed references to the views of the activity_invite layout: two buttons, a FrameLayout
 * and a title text, under a LinearLayout root. inflate builds the layout unattached, adds it to
 * parent only on request, and passes the root to bind, which checks each required ID in order and
 * throws a NullPointerException naming the first one missing.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code activity_invite.xml}. This class allows direct and
 * type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivityInviteBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; bind casts the given view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addFriends;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final Button shareLink;

  @NonNull
  public final TextView title;

  private ActivityInviteBinding(@NonNull LinearLayout rootView, @NonNull Button addFriends,
      @NonNull FrameLayout codeBack, @NonNull Button shareLink, @NonNull TextView title) {
    this.rootView = rootView;
    this.addFriends = addFriends;
    this.codeBack = codeBack;
    this.shareLink = shareLink;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the layout root itself; attaching is then done by
   * addView only when requested, which needs a non-null parent.
   */
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before every lookup, so a null result breaks out with id naming the missing view;
   * with both add_friends and title absent, add_friends is reported.
   */
  @NonNull
  public static ActivityInviteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_friends;
      Button addFriends = ViewBindings.findChildViewById(rootView, id);
      if (addFriends == null) {
        break missingId;
      }

      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.share_link;
      Button shareLink = ViewBindings.findChildViewById(rootView, id);
      if (shareLink == null) {
        break missingId;
      }

      // The search is limited to rootView's subtree, so a title ID used elsewhere in the app does
      // not interfere.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ActivityInviteBinding((LinearLayout) rootView, addFriends, codeBack, shareLink,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
