/*
 * Wraps the magicwordshelppopupdisplay layout, whose ScrollView root contains a LinearLayout list,
 * and exposes that list as a field. inflate creates the view tree and delegates to bind, which
 * resolves the list and throws if it is not found.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MagicwordshelppopupdisplayBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout magicWordsHelpList;

  private MagicwordshelppopupdisplayBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout magicWordsHelpList) {
    this.rootView = rootView;
    this.magicWordsHelpList = magicWordsHelpList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MagicwordshelppopupdisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MagicwordshelppopupdisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachment happens through addView, so
    // passing attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.magicwordshelppopupdisplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MagicwordshelppopupdisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.magic_words_help_list;
      LinearLayout magicWordsHelpList = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsHelpList == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a ScrollView throws ClassCastException
      // even though the list was found.
      return new MagicwordshelppopupdisplayBinding((ScrollView) rootView, magicWordsHelpList);
    }
    // Reached only by the break above; getResourceName turns the numeric ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
