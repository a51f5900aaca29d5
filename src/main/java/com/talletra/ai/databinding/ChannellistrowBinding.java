/*
 * Binds the channellistrow layout, giving typed access to its divider, corner text, unread count,
 * avatar image and name text under a RelativeLayout root. Both inflate overloads create the layout
 * and call bind, which finds the five children in a fixed order. bind either returns a holder with
 * all five or throws a NullPointerException naming the first ID it did not find.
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

public final class ChannellistrowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so bind accepts any view class that carries the bottom_divider ID.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView cornerText;

  @NonNull
  public final TextView unreadCountTv;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userName;

  private ChannellistrowBinding(@NonNull RelativeLayout rootView, @NonNull View bottomDivider,
      @NonNull TextView cornerText, @NonNull TextView unreadCountTv, @NonNull ImageView userAvatar,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.cornerText = cornerText;
    this.unreadCountTv = unreadCountTv;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannellistrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannellistrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. addView below attaches the row, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.channellistrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannellistrowBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so after a break it identifies which child was
    // absent; with avatar and name both missing, user_avatar is reported because it is tried
    // first.
    int id;
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.corner_text;
      TextView cornerText = ViewBindings.findChildViewById(rootView, id);
      if (cornerText == null) {
        break missingId;
      }

      id = R.id.unread_count_tv;
      TextView unreadCountTv = ViewBindings.findChildViewById(rootView, id);
      if (unreadCountTv == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root view is cast, not searched for, so the view passed in must itself be a
      // RelativeLayout. All five children were found non-null before this point.
      return new ChannellistrowBinding((RelativeLayout) rootView, bottomDivider, cornerText,
          unreadCountTv, userAvatar, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
