/*
 * Wraps the magicwordsmessagepreviewpopupdisplay layout, a FrameLayout root holding a progress bar
 * and a text view used as a send button, as typed fields. Both inflate overloads end in bind,
 * which checks the progress bar first and then the button, throwing a NullPointerException that
 * names the first ID it could not find.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MagicwordsmessagepreviewpopupdisplayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar magicWordsProgressBar;

  @NonNull
  public final TextView magicWordsSendButton;

  private MagicwordsmessagepreviewpopupdisplayBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar magicWordsProgressBar, @NonNull TextView magicWordsSendButton) {
    this.rootView = rootView;
    this.magicWordsProgressBar = magicWordsProgressBar;
    this.magicWordsSendButton = magicWordsSendButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicwordsmessagepreviewpopupdisplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicwordsmessagepreviewpopupdisplayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below; with attachToParent true, a null parent fails there
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.magicwordsmessagepreviewpopupdisplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicwordsmessagepreviewpopupdisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // findChildViewById searches the root's descendants; if neither child exists, only
    // magic_words_progress_bar is reported because it is checked first.
    missingId: {
      id = R.id.magic_words_progress_bar;
      ProgressBar magicWordsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsProgressBar == null) {
        break missingId;
      }

      id = R.id.magic_words_send_button;
      TextView magicWordsSendButton = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsSendButton == null) {
        break missingId;
      }

      return new MagicwordsmessagepreviewpopupdisplayBinding((FrameLayout) rootView,
          magicWordsProgressBar, magicWordsSendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
