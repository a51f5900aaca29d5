/*
 * Binds one row of the mention list: a LinearLayout root with an avatar image and two text views,
 * for the first name and the nickname. inflate creates the row from R.layout.mention_row and
 * passes it to bind. bind finds the three children by id and builds the binding, throwing
 * NullPointerException with the missing view's resource name if one is absent.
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

public final class MentionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final TextView nickName;

  private MentionRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView firstName, @NonNull TextView nickName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.firstName = firstName;
    this.nickName = nickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MentionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MentionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off in the inflater call so bind gets the row root. With attachToParent true,
    // the row is added to the parent below, which must not be null.
    View root = inflater.inflate(R.layout.mention_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MentionRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go avatar, first_name, nick_name. Because id is set before each search, a missing
      // first_name stops the method and leaves nick_name unchecked.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new MentionRowBinding((LinearLayout) rootView, avatar, firstName, nickName);
    }
    // getResourceName turns the numeric id left from the failed step into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
