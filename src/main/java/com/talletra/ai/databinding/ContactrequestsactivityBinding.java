/*
 * Binds the contactrequestsactivity layout: a LinearLayout root with a TextView and a ListView
 * found by id. inflate creates the tree and passes it to bind. bind resolves both children in
 * order, keeps them in final fields, and throws if either is absent.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactrequestsactivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView requestsemptytext;

  @NonNull
  public final ListView requestslist;

  private ContactrequestsactivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView requestsemptytext, @NonNull ListView requestslist) {
    this.rootView = rootView;
    this.requestsemptytext = requestsemptytext;
    this.requestslist = requestslist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactrequestsactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactrequestsactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root parent's layout params.
    // Attaching happens only through the addView call, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.contactrequestsactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactrequestsactivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.requestsemptytext;
      TextView requestsemptytext = ViewBindings.findChildViewById(rootView, id);
      if (requestsemptytext == null) {
        break missingId;
      }

      // Runs only once the TextView has been found. If both views are missing, the error names
      // requestsemptytext, because that lookup breaks out first.
      id = R.id.requestslist;
      ListView requestslist = ViewBindings.findChildViewById(rootView, id);
      if (requestslist == null) {
        break missingId;
      }

      return new ContactrequestsactivityBinding((LinearLayout) rootView, requestsemptytext,
          requestslist);
    }
    // getResourceName gives the package, type and entry name of the missing id, so the message
    // shows a readable name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
