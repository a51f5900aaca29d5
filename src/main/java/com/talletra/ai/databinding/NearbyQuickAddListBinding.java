/*
 * Binds a list layout with a LinearLayout root and one required LinearLayout child. bind finds
 * quick_add_container by id and throws if it is missing. quickAddParent needs no lookup because it
 * is the root view itself.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class NearbyQuickAddListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout quickAddContainer;

  @NonNull
  public final LinearLayout quickAddParent;

  private NearbyQuickAddListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout quickAddContainer, @NonNull LinearLayout quickAddParent) {
    this.rootView = rootView;
    this.quickAddContainer = quickAddContainer;
    this.quickAddParent = quickAddParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyQuickAddListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyQuickAddListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; the addView below does it, and with
    // attachToParent true it needs a non-null parent.
    View root = inflater.inflate(R.layout.nearby_quick_add_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyQuickAddListBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the value of the lookup that failed, so the code after the block can name that view
    // in the message.
    missingId: {
      id = R.id.quick_add_container;
      LinearLayout quickAddContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickAddContainer == null) {
        break missingId;
      }

      // quickAddParent and rootView are the same object, so getRoot() and quickAddParent return
      // one view, and changes made through either field affect both.
      LinearLayout quickAddParent = (LinearLayout) rootView;

      return new NearbyQuickAddListBinding((LinearLayout) rootView, quickAddContainer,
          quickAddParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
