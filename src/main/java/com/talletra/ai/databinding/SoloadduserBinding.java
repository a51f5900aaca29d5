/*
 * Binds the soloadduser layout: an avatar ImageView, name and nick TextViews, and a TextView used
 * as the add control, all under a LinearLayout root. inflate makes a detached root and passes it
 * to bind. bind resolves the four children in order and throws on the first one that is absent.
 * soloAddUserRoot and the value from getRoot are the same LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SoloadduserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView singleUserAvatar;

  @NonNull
  public final TextView singleUserName;

  @NonNull
  public final TextView singleUserNick;

  /**
   * Typed as a TextView, so callers get TextView methods such as setText and setOnClickListener
   * without a cast.
   */
  @NonNull
  public final TextView soloAddUserButton;

  /**
   * Not a child lookup: bind fills it with the root itself.
   */
  @NonNull
  public final LinearLayout soloAddUserRoot;

  private SoloadduserBinding(@NonNull LinearLayout rootView, @NonNull ImageView singleUserAvatar,
      @NonNull TextView singleUserName, @NonNull TextView singleUserNick,
      @NonNull TextView soloAddUserButton, @NonNull LinearLayout soloAddUserRoot) {
    this.rootView = rootView;
    this.singleUserAvatar = singleUserAvatar;
    this.singleUserName = singleUserName;
    this.singleUserNick = singleUserNick;
    this.soloAddUserButton = soloAddUserButton;
    this.soloAddUserRoot = soloAddUserRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoloadduserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not applied and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoloadduserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root is returned; attaching is left to the next
    // step.
    View root = inflater.inflate(R.layout.soloadduser, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoloadduserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each search lets a break report the exact missing view. For example, if
    // single_user_nick is absent, the avatar and name lookups succeed, then id holds
    // single_user_nick and the exception names it.
    missingId: {
      id = R.id.single_user_avatar;
      ImageView singleUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (singleUserAvatar == null) {
        break missingId;
      }

      id = R.id.single_user_name;
      TextView singleUserName = ViewBindings.findChildViewById(rootView, id);
      if (singleUserName == null) {
        break missingId;
      }

      id = R.id.single_user_nick;
      TextView singleUserNick = ViewBindings.findChildViewById(rootView, id);
      if (singleUserNick == null) {
        break missingId;
      }

      id = R.id.solo_add_user_button;
      TextView soloAddUserButton = ViewBindings.findChildViewById(rootView, id);
      if (soloAddUserButton == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout soloAddUserRoot = (LinearLayout) rootView;

      return new SoloadduserBinding((LinearLayout) rootView, singleUserAvatar, singleUserName,
          singleUserNick, soloAddUserButton, soloAddUserRoot);
    }
    // Reached only through a break, with id still holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
