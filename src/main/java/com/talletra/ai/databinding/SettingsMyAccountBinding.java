/*
 * Binds seven views of the settings_my_account layout: the channel plus icon, row and title, and
 * the media storage, my account, notifications and privacy rows. inflate requires a parent because
 * the layout's views are added into it directly, and bind then treats that parent as the root.
 * bind checks the ids in declaration order and builds the binding only when every one resolves;
 * the first absent id ends the search.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code settings_my_account.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class SettingsMyAccountBinding implements ViewBinding {
  /**
   * Returned by getRoot; when made through inflate it is the parent passed in, so it may also
   * contain views that are not part of this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView channelPlusIcon;

  @NonNull
  public final ConstraintLayout channelPlusRow;

  @NonNull
  public final TextView channelPlusTitle;

  @NonNull
  public final ConstraintLayout mediaStorageRow;

  @NonNull
  public final ConstraintLayout myAccountRow;

  @NonNull
  public final ConstraintLayout notificationsRow;

  @NonNull
  public final ConstraintLayout privacyRow;

  private SettingsMyAccountBinding(@NonNull View rootView, @NonNull ImageView channelPlusIcon,
      @NonNull ConstraintLayout channelPlusRow, @NonNull TextView channelPlusTitle,
      @NonNull ConstraintLayout mediaStorageRow, @NonNull ConstraintLayout myAccountRow,
      @NonNull ConstraintLayout notificationsRow, @NonNull ConstraintLayout privacyRow) {
    this.rootView = rootView;
    this.channelPlusIcon = channelPlusIcon;
    this.channelPlusRow = channelPlusRow;
    this.channelPlusTitle = channelPlusTitle;
    this.mediaStorageRow = mediaStorageRow;
    this.myAccountRow = myAccountRow;
    this.notificationsRow = notificationsRow;
    this.privacyRow = privacyRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent the inflated views would have nowhere to go, so a null parent fails here
    // before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.settings_my_account, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsMyAccountBinding bind(@NonNull View rootView) {
    // The labeled block gives all seven failed lookups one exit; id is assigned before each lookup
    // so the error below reports the view that was missing.
    int id;
    missingId: {
      id = R.id.channel_plus_icon;
      ImageView channelPlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelPlusIcon == null) {
        break missingId;
      }

      id = R.id.channel_plus_row;
      ConstraintLayout channelPlusRow = ViewBindings.findChildViewById(rootView, id);
      if (channelPlusRow == null) {
        break missingId;
      }

      id = R.id.channel_plus_title;
      TextView channelPlusTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelPlusTitle == null) {
        break missingId;
      }

      id = R.id.media_storage_row;
      ConstraintLayout mediaStorageRow = ViewBindings.findChildViewById(rootView, id);
      if (mediaStorageRow == null) {
        break missingId;
      }

      id = R.id.my_account_row;
      ConstraintLayout myAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (myAccountRow == null) {
        break missingId;
      }

      id = R.id.notifications_row;
      ConstraintLayout notificationsRow = ViewBindings.findChildViewById(rootView, id);
      if (notificationsRow == null) {
        break missingId;
      }

      // A missing privacy_row still fails the whole bind even though the six views before it were
      // found, so no partly filled binding is ever returned.
      id = R.id.privacy_row;
      ConstraintLayout privacyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyRow == null) {
        break missingId;
      }

      return new SettingsMyAccountBinding((View) rootView, channelPlusIcon, channelPlusRow,
          channelPlusTitle, mediaStorageRow, myAccountRow, notificationsRow, privacyRow);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
