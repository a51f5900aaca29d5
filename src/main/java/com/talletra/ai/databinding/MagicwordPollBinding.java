/*
 * Holds typed references to the poll card's apply text, name text and top LinearLayout. inflate
 * adds the layout's views directly into a required parent and binds that parent as the root. bind
 * finds the three children in order and throws a NullPointerException naming the first missing
 * one.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MagicwordPollBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView magicWordsPollApply;

  @NonNull
  public final TextView magicWordsPollName;

  @NonNull
  public final LinearLayout magicWordsPollTop;

  private MagicwordPollBinding(@NonNull View rootView, @NonNull TextView magicWordsPollApply,
      @NonNull TextView magicWordsPollName, @NonNull LinearLayout magicWordsPollTop) {
    this.rootView = rootView;
    this.magicWordsPollApply = magicWordsPollApply;
    this.magicWordsPollName = magicWordsPollName;
    this.magicWordsPollTop = magicWordsPollTop;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no detached form: the views always go into parent, which then serves as the root
   * returned by getRoot.
   */
  @NonNull
  public static MagicwordPollBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected explicitly with the message parent, as @NonNull is not enforced at
    // run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.magicword_poll, parent);
    return bind(parent);
  }

  @NonNull
  public static MagicwordPollBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.magic_words_poll_apply;
      TextView magicWordsPollApply = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPollApply == null) {
        break missingId;
      }

      id = R.id.magic_words_poll_name;
      TextView magicWordsPollName = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPollName == null) {
        break missingId;
      }

      id = R.id.magic_words_poll_top;
      LinearLayout magicWordsPollTop = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPollTop == null) {
        break missingId;
      }

      // rootView is stored as a plain View with no cast, so binding succeeds for any container
      // holding the three ids.
      return new MagicwordPollBinding(rootView, magicWordsPollApply, magicWordsPollName,
          magicWordsPollTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
