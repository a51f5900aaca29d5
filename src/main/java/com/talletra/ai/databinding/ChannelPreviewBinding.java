/*
 * Binds the channel_preview layout, exposing its add Button and its name TextView as fields of a
 * holder whose root is a RelativeLayout. inflate builds the view tree and passes it to bind, which
 * looks up both children in turn and throws an exception naming the first ID it cannot find.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ChannelPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button channelAdd;

  @NonNull
  public final TextView channelName;

  private ChannelPreviewBinding(@NonNull RelativeLayout rootView, @NonNull Button channelAdd,
      @NonNull TextView channelName) {
    this.rootView = rootView;
    this.channelAdd = channelAdd;
    this.channelName = channelName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.channel_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelPreviewBinding bind(@NonNull View rootView) {
    int id;
    // channel_add is checked before channel_name, so if both are missing the exception names
    // channel_add.
    missingId: {
      id = R.id.channel_add;
      Button channelAdd = ViewBindings.findChildViewById(rootView, id);
      if (channelAdd == null) {
        break missingId;
      }

      id = R.id.channel_name;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      // The root view itself must be a RelativeLayout, or this cast fails with ClassCastException.
      return new ChannelPreviewBinding((RelativeLayout) rootView, channelAdd, channelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
