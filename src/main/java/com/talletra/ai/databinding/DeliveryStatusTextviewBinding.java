/*
 * Wraps the delivery_status_textview layout, whose root is itself a TextView with no children to
 * look up. inflate creates the layout, and bind only checks the view for null and casts it, so a
 * wrong root type surfaces as ClassCastException.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class DeliveryStatusTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private DeliveryStatusTextviewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryStatusTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryStatusTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.delivery_status_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryStatusTextviewBinding bind(@NonNull View rootView) {
    // With no child ids to resolve, the only failure paths are a null view, reported with the
    // message "rootView", and a failed cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DeliveryStatusTextviewBinding((TextView) rootView);
  }
}
