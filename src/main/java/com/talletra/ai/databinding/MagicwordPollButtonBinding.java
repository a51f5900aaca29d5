/*
 * Holds the poll's bottom button, a FrameLayout that is itself the layout root, together with its
 * text child. inflate creates the layout and calls bind. bind takes the root as the button, looks
 * up the text by id, and throws a NullPointerException naming that id when it is missing.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MagicwordPollButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root returned by getRoot; bind assigns both from rootView.
   */
  @NonNull
  public final FrameLayout magicWordsPollBottomButton;

  @NonNull
  public final TextView magicWordsPollBottomButtonText;

  private MagicwordPollButtonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout magicWordsPollBottomButton,
      @NonNull TextView magicWordsPollBottomButtonText) {
    this.rootView = rootView;
    this.magicWordsPollBottomButton = magicWordsPollBottomButton;
    this.magicWordsPollBottomButtonText = magicWordsPollBottomButtonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicwordPollButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached instance with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicwordPollButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.magicword_poll_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicwordPollButtonBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The button needs no lookup because it is the root. This cast throws ClassCastException if
      // the root is not a FrameLayout, before any child is searched.
      FrameLayout magicWordsPollBottomButton = (FrameLayout) rootView;

      id = R.id.magic_words_poll_bottom_button_text;
      TextView magicWordsPollBottomButtonText = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsPollBottomButtonText == null) {
        break missingId;
      }

      return new MagicwordPollButtonBinding((FrameLayout) rootView, magicWordsPollBottomButton,
          magicWordsPollBottomButtonText);
    }
    // Only one lookup can fail, so this always names R.id.magic_words_poll_bottom_button_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
