/*
 * Binds the lootbox invite-friends layout, whose LinearLayout root holds a FrameLayout with id
 * contacts. inflate creates the tree from R.layout.lootbox_invite_friends and calls bind, which
 * checks for contacts and builds the binding. The root field and getRoot() both expose the same
 * LinearLayout.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class LootboxInviteFriendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contacts;

  @NonNull
  public final LinearLayout root;

  private LootboxInviteFriendsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contacts,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.contacts = contacts;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LootboxInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LootboxInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off and adding the view afterwards makes bind always receive the
    // layout root; attaching with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.lootbox_invite_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LootboxInviteFriendsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // contacts is the only child looked up, so it is the only id the error message can name.
      id = R.id.contacts;
      FrameLayout contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }

      // No lookup is done for root: it is the root view cast again, so both fields refer to one
      // object.
      LinearLayout root = (LinearLayout) rootView;

      return new LootboxInviteFriendsBinding((LinearLayout) rootView, contacts, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
