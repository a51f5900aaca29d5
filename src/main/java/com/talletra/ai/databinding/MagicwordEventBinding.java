/*
 * Holds typed references to the event card's views: name, date, address, interested text, yes and
 * no texts, and a top LinearLayout. There is no detached inflate: the layout is inflated straight
 * into the given parent, and the parent itself becomes the binding's root. bind then looks up the
 * seven children by id in order and throws a NullPointerException naming the first one missing.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MagicwordEventBinding implements ViewBinding {
  /**
   * Set to the parent passed to inflate, or to whatever view bind was given. It is never cast, so
   * any View type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView magicWordsEventAddress;

  @NonNull
  public final TextView magicWordsEventDate;

  @NonNull
  public final TextView magicWordsEventInterested;

  @NonNull
  public final TextView magicWordsEventName;

  @NonNull
  public final TextView magicWordsEventNo;

  @NonNull
  public final LinearLayout magicWordsEventTop;

  @NonNull
  public final TextView magicWordsEventYes;

  private MagicwordEventBinding(@NonNull View rootView,
      @NonNull TextView magicWordsEventAddress, @NonNull TextView magicWordsEventDate,
      @NonNull TextView magicWordsEventInterested, @NonNull TextView magicWordsEventName,
      @NonNull TextView magicWordsEventNo, @NonNull LinearLayout magicWordsEventTop,
      @NonNull TextView magicWordsEventYes) {
    this.rootView = rootView;
    this.magicWordsEventAddress = magicWordsEventAddress;
    this.magicWordsEventDate = magicWordsEventDate;
    this.magicWordsEventInterested = magicWordsEventInterested;
    this.magicWordsEventName = magicWordsEventName;
    this.magicWordsEventNo = magicWordsEventNo;
    this.magicWordsEventTop = magicWordsEventTop;
    this.magicWordsEventYes = magicWordsEventYes;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the layout's views are added directly to it; there is no option to
   * inflate detached.
   */
  @NonNull
  public static MagicwordEventBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly since @NonNull is not enforced at run time; the message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches to parent, so the layout's children end up inside parent
    // and bind searches parent for them.
    inflater.inflate(R.layout.magicword_event, parent);
    // The binding's root is parent, not a new view, so getRoot returns the container that was
    // passed in.
    return bind(parent);
  }

  @NonNull
  public static MagicwordEventBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error message.
    int id;
    // Each lookup sets id first, so a break leaves it on the missing view. For example, if address
    // and date are found but interested is not, the message names
    // R.id.magic_words_event_interested.
    missingId: {
      id = R.id.magic_words_event_address;
      TextView magicWordsEventAddress = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsEventAddress == null) {
        break missingId;
      }

      id = R.id.magic_words_event_date;
      TextView magicWordsEventDate = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsEventDate == null) {
        break missingId;
      }

      id = R.id.magic_words_event_interested;
      TextView magicWordsEventInterested = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsEventInterested == null) {
        break missingId;
      }

      id = R.id.magic_words_event_name;
      TextView magicWordsEventName = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsEventName == null) {
        break missingId;
      }

      id = R.id.magic_words_event_no;
      TextView magicWordsEventNo = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsEventNo == null) {
        break missingId;
      }

      id = R.id.magic_words_event_top;
      LinearLayout magicWordsEventTop = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsEventTop == null) {
        break missingId;
      }

      id = R.id.magic_words_event_yes;
      TextView magicWordsEventYes = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsEventYes == null) {
        break missingId;
      }

      return new MagicwordEventBinding(rootView, magicWordsEventAddress, magicWordsEventDate,
          magicWordsEventInterested, magicWordsEventName, magicWordsEventNo, magicWordsEventTop,
          magicWordsEventYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
