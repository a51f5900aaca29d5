/*
 * Binds the create_channel layout: a LinearLayout root holding an EditText, a Switch and two
 * TextViews. inflate produces the tree, and bind resolves the four children by id in a fixed
 * order, throwing on the first missing one. As a result, every public field is non-null once a
 * binding exists.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class CreateChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText channelName;

  /**
   * The view with this id must be a framework Switch or a subclass of it, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final Switch channelPublic;

  @NonNull
  public final TextView channelPublicDescription;

  @NonNull
  public final TextView channelPublicValue;

  private CreateChannelBinding(@NonNull LinearLayout rootView, @NonNull EditText channelName,
      @NonNull Switch channelPublic, @NonNull TextView channelPublicDescription,
      @NonNull TextView channelPublicValue) {
    this.rootView = rootView;
    this.channelName = channelName;
    this.channelPublic = channelPublic;
    this.channelPublicDescription = channelPublicDescription;
    this.channelPublicValue = channelPublicValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent with attachToRoot false gives the root parent's layout params. Only the addView
    // call attaches the view, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.create_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateChannelBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.channel_name;
      EditText channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channel_public;
      Switch channelPublic = ViewBindings.findChildViewById(rootView, id);
      if (channelPublic == null) {
        break missingId;
      }

      id = R.id.channel_public_description;
      TextView channelPublicDescription = ViewBindings.findChildViewById(rootView, id);
      if (channelPublicDescription == null) {
        break missingId;
      }

      id = R.id.channel_public_value;
      TextView channelPublicValue = ViewBindings.findChildViewById(rootView, id);
      if (channelPublicValue == null) {
        break missingId;
      }

      // All four views exist by the time control reaches here. The root must be a LinearLayout, or
      // the cast throws.
      return new CreateChannelBinding((LinearLayout) rootView, channelName, channelPublic,
          channelPublicDescription, channelPublicValue);
    }
    // If the Switch is missing, id holds R.id.channel_public and the message names it. In that
    // case channel_name has already been found and the two TextView lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
