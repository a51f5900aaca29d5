/*
 * Binds the soundlevel layout under a RelativeLayout root: a cancel icon ImageView, a large
 * microphone ImageView, a state-title TextView, a LinearLayout container, and seven views typed
 * only as View. bind checks eleven ids in a fixed sequence and builds the binding only if every
 * one resolves, so the constructor never gets a null. The seven sounditem views are separate
 * fields and not an array, so code that works on them as a group must name each one.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SoundlevelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView soundCancelIcon;

  /**
   * Found by its own id like the other children. This class does not tie it to the sounditem
   * views.
   */
  @NonNull
  public final LinearLayout soundLevels;

  @NonNull
  public final ImageView soundMicBig;

  @NonNull
  public final TextView soundStateTitle;

  /**
   * sounditem1 through sounditem7 are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View sounditem1;

  @NonNull
  public final View sounditem2;

  @NonNull
  public final View sounditem3;

  @NonNull
  public final View sounditem4;

  @NonNull
  public final View sounditem5;

  @NonNull
  public final View sounditem6;

  @NonNull
  public final View sounditem7;

  /**
   * Takes twelve views in the same order bind finds them. A caller that changes the field list
   * must keep this parameter order in step with the call in bind.
   */
  private SoundlevelBinding(@NonNull RelativeLayout rootView, @NonNull ImageView soundCancelIcon,
      @NonNull LinearLayout soundLevels, @NonNull ImageView soundMicBig,
      @NonNull TextView soundStateTitle, @NonNull View sounditem1, @NonNull View sounditem2,
      @NonNull View sounditem3, @NonNull View sounditem4, @NonNull View sounditem5,
      @NonNull View sounditem6, @NonNull View sounditem7) {
    this.rootView = rootView;
    this.soundCancelIcon = soundCancelIcon;
    this.soundLevels = soundLevels;
    this.soundMicBig = soundMicBig;
    this.soundStateTitle = soundStateTitle;
    this.sounditem1 = sounditem1;
    this.sounditem2 = sounditem2;
    this.sounditem3 = sounditem3;
    this.sounditem4 = sounditem4;
    this.sounditem5 = sounditem5;
    this.sounditem6 = sounditem6;
    this.sounditem7 = sounditem7;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundlevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are ignored and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundlevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the RelativeLayout root is returned; the parent only helps build
    // its layout params.
    View root = inflater.inflate(R.layout.soundlevel, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundlevelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each of the eleven searches, so a break leaves it at the first missing
    // view. For example, if sounditem4 is absent, the cancel icon, levels, mic, title and
    // sounditem1 to sounditem3 succeed (seven lookups), then id holds sounditem4.
    missingId: {
      id = R.id.sound_cancel_icon;
      ImageView soundCancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundCancelIcon == null) {
        break missingId;
      }

      id = R.id.sound_levels;
      LinearLayout soundLevels = ViewBindings.findChildViewById(rootView, id);
      if (soundLevels == null) {
        break missingId;
      }

      id = R.id.sound_mic_big;
      ImageView soundMicBig = ViewBindings.findChildViewById(rootView, id);
      if (soundMicBig == null) {
        break missingId;
      }

      id = R.id.sound_state_title;
      TextView soundStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (soundStateTitle == null) {
        break missingId;
      }

      id = R.id.sounditem1;
      View sounditem1 = ViewBindings.findChildViewById(rootView, id);
      if (sounditem1 == null) {
        break missingId;
      }

      id = R.id.sounditem2;
      View sounditem2 = ViewBindings.findChildViewById(rootView, id);
      if (sounditem2 == null) {
        break missingId;
      }

      id = R.id.sounditem3;
      View sounditem3 = ViewBindings.findChildViewById(rootView, id);
      if (sounditem3 == null) {
        break missingId;
      }

      id = R.id.sounditem4;
      View sounditem4 = ViewBindings.findChildViewById(rootView, id);
      if (sounditem4 == null) {
        break missingId;
      }

      id = R.id.sounditem5;
      View sounditem5 = ViewBindings.findChildViewById(rootView, id);
      if (sounditem5 == null) {
        break missingId;
      }

      id = R.id.sounditem6;
      View sounditem6 = ViewBindings.findChildViewById(rootView, id);
      if (sounditem6 == null) {
        break missingId;
      }

      id = R.id.sounditem7;
      View sounditem7 = ViewBindings.findChildViewById(rootView, id);
      if (sounditem7 == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed. A root that is not a
      // RelativeLayout throws ClassCastException.
      return new SoundlevelBinding((RelativeLayout) rootView, soundCancelIcon, soundLevels,
          soundMicBig, soundStateTitle, sounditem1, sounditem2, sounditem3, sounditem4, sounditem5,
          sounditem6, sounditem7);
    }
    // Only a failed lookup gets here. getResourceName gives a readable name for the missing id in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
