/*
 * Binds a help list item whose root LinearLayout also serves as the magic-words button and holds a
 * magicWordsText TextView. inflate inflates the layout and hands the root to bind. bind casts the
 * root, then looks up the one child by id and throws, naming that id, if it is absent.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class HelpMagicWordItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout magicWordsButton;

  @NonNull
  public final TextView magicWordsText;

  private HelpMagicWordItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout magicWordsButton, @NonNull TextView magicWordsText) {
    this.rootView = rootView;
    this.magicWordsButton = magicWordsButton;
    this.magicWordsText = magicWordsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpMagicWordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpMagicWordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done explicitly so the result is
    // the item root, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.help_magic_word_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpMagicWordItemBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException before the child check runs.
    LinearLayout magicWordsButton = (LinearLayout) rootView;

    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.magic_words_text;
      TextView magicWordsText = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsText == null) {
        break missingId;
      }

      return new HelpMagicWordItemBinding((LinearLayout) rootView, magicWordsButton,
          magicWordsText);
    }
    // id still holds R.id.magic_words_text here, since that is the only lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
