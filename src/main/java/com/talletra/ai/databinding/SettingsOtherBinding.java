package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code settings_other.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class SettingsOtherBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout aboutRow;

  @NonNull
  public final ConstraintLayout chatWithUsRow;

  @NonNull
  public final ConstraintLayout tellAFriendRow;

  private SettingsOtherBinding(@NonNull View rootView, @NonNull ConstraintLayout aboutRow,
      @NonNull ConstraintLayout chatWithUsRow, @NonNull ConstraintLayout tellAFriendRow) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.chatWithUsRow = chatWithUsRow;
    this.tellAFriendRow = tellAFriendRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsOtherBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.settings_other, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsOtherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.about_row;
      ConstraintLayout aboutRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutRow == null) {
        break missingId;
      }

      id = R.id.chat_with_us_row;
      ConstraintLayout chatWithUsRow = ViewBindings.findChildViewById(rootView, id);
      if (chatWithUsRow == null) {
        break missingId;
      }

      id = R.id.tell_a_friend_row;
      ConstraintLayout tellAFriendRow = ViewBindings.findChildViewById(rootView, id);
      if (tellAFriendRow == null) {
        break missingId;
      }

      return new SettingsOtherBinding((View) rootView, aboutRow, chatWithUsRow, tellAFriendRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
