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
 * A view binding class for the layout {@code settings_community.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class SettingsCommunityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout discordRow;

  @NonNull
  public final ConstraintLayout xRow;

  private SettingsCommunityBinding(@NonNull View rootView, @NonNull ConstraintLayout discordRow,
      @NonNull ConstraintLayout xRow) {
    this.rootView = rootView;
    this.discordRow = discordRow;
    this.xRow = xRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.settings_community, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsCommunityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.discord_row;
      ConstraintLayout discordRow = ViewBindings.findChildViewById(rootView, id);
      if (discordRow == null) {
        break missingId;
      }

      id = R.id.x_row;
      ConstraintLayout xRow = ViewBindings.findChildViewById(rootView, id);
      if (xRow == null) {
        break missingId;
      }

      return new SettingsCommunityBinding((View) rootView, discordRow, xRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
