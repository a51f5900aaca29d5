/*
 * Gives typed access to a row layout with a RelativeLayout root, an icon ImageView and a TextView
 * for the unseen request count. The inflate overloads create the row and call bind, and bind can
 * also wrap a row inflated elsewhere. bind resolves the icon, then the count, and throws
 * NullPointerException naming the first one missing. Otherwise it returns a new instance wrapping
 * all three views.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/** View binding for FriendRequestsRow. */
public final class FriendRequestsRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView friendRequestsIcon;

  @NonNull
  public final TextView unseenFriendRequestsCount;

  private FriendRequestsRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView friendRequestsIcon, @NonNull TextView unseenFriendRequestsCount) {
    this.rootView = rootView;
    this.friendRequestsIcon = friendRequestsIcon;
    this.unseenFriendRequestsCount = unseenFriendRequestsCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendRequestsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendRequestsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the row's layout params, but attachment waits for the flag
    // check so the returned binding wraps the row itself.
    View root = inflater.inflate(R.layout.friend_requests_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendRequestsRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookup order decides which id an error names: the icon is checked first.
      id = R.id.friend_requests_icon;
      ImageView friendRequestsIcon = ViewBindings.findChildViewById(rootView, id);
      if (friendRequestsIcon == null) {
        break missingId;
      }

      id = R.id.unseen_friend_requests_count;
      TextView unseenFriendRequestsCount = ViewBindings.findChildViewById(rootView, id);
      if (unseenFriendRequestsCount == null) {
        break missingId;
      }

      // Only a RelativeLayout root passes this cast; any other root type throws
      // ClassCastException.
      return new FriendRequestsRowBinding((RelativeLayout) rootView, friendRequestsIcon,
          unseenFriendRequestsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
