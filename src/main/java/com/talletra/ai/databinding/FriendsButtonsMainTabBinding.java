/*
 * Holds the nine child views of the friends tab layout: two RelativeLayouts each paired with an
 * ImageView and a title TextView, a LinearLayout with a counter TextView, and a description
 * TextView. Both inflate overloads end in bind. bind resolves the nine children one by one in a
 * fixed order and stops at the first that is absent, throwing NullPointerException with its
 * resource name. When every lookup succeeds, the private constructor stores the root and all nine
 * views in final fields.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/** View binding for FriendsButtonsMainTab. */
public final class FriendsButtonsMainTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a container alongside its own icon and title fields, so the whole entry and each of
   * its parts can be reached separately.
   */
  @NonNull
  public final RelativeLayout addFriends;

  @NonNull
  public final ImageView addFriendsIcon;

  @NonNull
  public final TextView addFriendsTitle;

  @NonNull
  public final LinearLayout addedMe;

  /**
   * The counter is a plain TextView, so callers set any count as text; nothing here formats or
   * hides it.
   */
  @NonNull
  public final TextView addedMeCounter;

  @NonNull
  public final RelativeLayout myFriends;

  @NonNull
  public final TextView myFriendsDescription;

  @NonNull
  public final ImageView myFriendsIcon;

  @NonNull
  public final TextView myFriendsTitle;

  private FriendsButtonsMainTabBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout addFriends, @NonNull ImageView addFriendsIcon,
      @NonNull TextView addFriendsTitle, @NonNull LinearLayout addedMe,
      @NonNull TextView addedMeCounter, @NonNull RelativeLayout myFriends,
      @NonNull TextView myFriendsDescription, @NonNull ImageView myFriendsIcon,
      @NonNull TextView myFriendsTitle) {
    this.rootView = rootView;
    this.addFriends = addFriends;
    this.addFriendsIcon = addFriendsIcon;
    this.addFriendsTitle = addFriendsTitle;
    this.addedMe = addedMe;
    this.addedMeCounter = addedMeCounter;
    this.myFriends = myFriends;
    this.myFriendsDescription = myFriendsDescription;
    this.myFriendsIcon = myFriendsIcon;
    this.myFriendsTitle = myFriendsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendsButtonsMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, with no parent; the caller is responsible for placing the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendsButtonsMainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's LinearLayout root, which bind
    // casts; with true it would return the parent instead.
    View root = inflater.inflate(R.layout.friends_buttons_main_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendsButtonsMainTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in field order: if add_friends is present and add_friends_icon is absent, id
      // is R.id.add_friends_icon at the break and the message names it.
      id = R.id.add_friends;
      RelativeLayout addFriends = ViewBindings.findChildViewById(rootView, id);
      if (addFriends == null) {
        break missingId;
      }

      id = R.id.add_friends_icon;
      ImageView addFriendsIcon = ViewBindings.findChildViewById(rootView, id);
      if (addFriendsIcon == null) {
        break missingId;
      }

      id = R.id.add_friends_title;
      TextView addFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (addFriendsTitle == null) {
        break missingId;
      }

      // The generic lookup is cast to LinearLayout on assignment, so the view with this id must be
      // that type or a ClassCastException is thrown here.
      id = R.id.added_me;
      LinearLayout addedMe = ViewBindings.findChildViewById(rootView, id);
      if (addedMe == null) {
        break missingId;
      }

      id = R.id.added_me_counter;
      TextView addedMeCounter = ViewBindings.findChildViewById(rootView, id);
      if (addedMeCounter == null) {
        break missingId;
      }

      id = R.id.my_friends;
      RelativeLayout myFriends = ViewBindings.findChildViewById(rootView, id);
      if (myFriends == null) {
        break missingId;
      }

      id = R.id.my_friends_description;
      TextView myFriendsDescription = ViewBindings.findChildViewById(rootView, id);
      if (myFriendsDescription == null) {
        break missingId;
      }

      id = R.id.my_friends_icon;
      ImageView myFriendsIcon = ViewBindings.findChildViewById(rootView, id);
      if (myFriendsIcon == null) {
        break missingId;
      }

      id = R.id.my_friends_title;
      TextView myFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (myFriendsTitle == null) {
        break missingId;
      }

      // The root and the nine children go to the constructor in its parameter order; swapping two
      // arguments of the same type, such as the TextViews, would still compile but would store
      // views in the wrong fields.
      return new FriendsButtonsMainTabBinding((LinearLayout) rootView, addFriends, addFriendsIcon,
          addFriendsTitle, addedMe, addedMeCounter, myFriends, myFriendsDescription, myFriendsIcon,
          myFriendsTitle);
    }
    // Reached only through a break, with id set to the view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
