/*
 * Holds typed references to three views of the settings_chat layout: the chat bubble row, the read
 * receipts text and the read receipts row. inflate adds the layout's views straight into the given
 * parent and then hands that parent to bind, so the parent itself becomes the binding's root. bind
 * looks each id up under the root in a fixed order and throws NullPointerException naming the
 * first id it cannot find.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code settings_chat.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class SettingsChatBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout chatBubbleRow;

  @NonNull
  public final TextView readReceiptsOnOff;

  @NonNull
  public final ConstraintLayout readReceiptsRow;

  private SettingsChatBinding(@NonNull View rootView, @NonNull ConstraintLayout chatBubbleRow,
      @NonNull TextView readReceiptsOnOff, @NonNull ConstraintLayout readReceiptsRow) {
    this.rootView = rootView;
    this.chatBubbleRow = chatBubbleRow;
    this.readReceiptsOnOff = readReceiptsOnOff;
    this.readReceiptsRow = readReceiptsRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsChatBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag the inflater attaches the new views to parent, which
    // is why bind can then search parent for them.
    inflater.inflate(R.layout.settings_chat, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsChatBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so a failed lookup's message names exactly that view; if the
    // bubble row is found but read_receipts_on_off is not, the error names read_receipts_on_off.
    int id;
    missingId: {
      id = R.id.chat_bubble_row;
      ConstraintLayout chatBubbleRow = ViewBindings.findChildViewById(rootView, id);
      if (chatBubbleRow == null) {
        break missingId;
      }

      id = R.id.read_receipts_on_off;
      TextView readReceiptsOnOff = ViewBindings.findChildViewById(rootView, id);
      if (readReceiptsOnOff == null) {
        break missingId;
      }

      id = R.id.read_receipts_row;
      ConstraintLayout readReceiptsRow = ViewBindings.findChildViewById(rootView, id);
      if (readReceiptsRow == null) {
        break missingId;
      }

      return new SettingsChatBinding((View) rootView, chatBubbleRow, readReceiptsOnOff,
          readReceiptsRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
