/*
 * Exposes the ListView with id requestslist from a layout whose root is a LinearLayout. Inflation
 * goes through bind, which either finds the list and wraps it with the root, or throws
 * NullPointerException naming the missing id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/** View binding for Friendrequestsactivity. */
public final class FriendrequestsactivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView requestslist;

  private FriendrequestsactivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView requestslist) {
    this.rootView = rootView;
    this.requestslist = requestslist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendrequestsactivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root to a window
    // or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendrequestsactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.friendrequestsactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendrequestsactivityBinding bind(@NonNull View rootView) {
    int id = R.id.requestslist;
    // findChildViewById searches below the given root, so a root that itself carries this id does
    // not count as a match.
    ListView requestslist = ViewBindings.findChildViewById(rootView, id);
    if (requestslist == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a LinearLayout root and throws ClassCastException otherwise.
    return new FriendrequestsactivityBinding((LinearLayout) rootView, requestslist);
  }
}
