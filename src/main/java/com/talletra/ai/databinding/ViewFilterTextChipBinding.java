/*
 * Wraps a small layout holding one TextView, chipButton. inflate adds the layout's views into a
 * required parent and then binds that parent, while bind looks up chipButton beneath any given
 * root and fails with the missing view's resource name.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ViewFilterTextChipBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView chipButton;

  private ViewFilterTextChipBinding(@NonNull View rootView, @NonNull TextView chipButton) {
    this.rootView = rootView;
    this.chipButton = chipButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFilterTextChipBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected at once, since the inflated views go straight into parent and
    // parent itself becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_filter_text_chip, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFilterTextChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chipButton;
      TextView chipButton = ViewBindings.findChildViewById(rootView, id);
      // Breaking out of the labeled block skips construction and reaches the throw below with id
      // still set to the lookup that failed.
      if (chipButton == null) {
        break missingId;
      }

      return new ViewFilterTextChipBinding((View) rootView, chipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
