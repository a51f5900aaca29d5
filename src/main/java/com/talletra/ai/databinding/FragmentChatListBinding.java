/*
 * Binds the chat list screen: a shadow frame, the RecyclerView of chats, a create-chat text view
 * and an included empty-state layout. bind looks up the four ids under the root in order and wraps
 * the empty-state view in its own EmptyStateBinding. It then passes the results to the
 * constructor, and inflate only produces a root for bind. The instance stores references only, so
 * choosing between the list and the empty state is left to its caller.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class FragmentChatListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout chatListShadow;

  @NonNull
  public final RecyclerView chatlist;

  @NonNull
  public final TextView createChat;

  /**
   * This field holds the binding of the included empty_state layout rather than a view, so that
   * layout's children are reached through this object.
   */
  @NonNull
  public final EmptyStateBinding emptyState;

  private FragmentChatListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout chatListShadow, @NonNull RecyclerView chatlist,
      @NonNull TextView createChat, @NonNull EmptyStateBinding emptyState) {
    this.rootView = rootView;
    this.chatListShadow = chatListShadow;
    this.chatlist = chatlist;
    this.createChat = createChat;
    this.emptyState = emptyState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent; with
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, leaves the block
    // with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.chat_list_shadow;
      FrameLayout chatListShadow = ViewBindings.findChildViewById(rootView, id);
      if (chatListShadow == null) {
        break missingId;
      }

      id = R.id.chatlist;
      RecyclerView chatlist = ViewBindings.findChildViewById(rootView, id);
      if (chatlist == null) {
        break missingId;
      }

      id = R.id.create_chat;
      TextView createChat = ViewBindings.findChildViewById(rootView, id);
      if (createChat == null) {
        break missingId;
      }

      id = R.id.empty_state;
      // Fetched as a plain View because only the EmptyStateBinding built from it is stored.
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // Any exception thrown by EmptyStateBinding.bind propagates unchanged and skips the message
      // below, even though id already holds R.id.empty_state.
      EmptyStateBinding binding_emptyState = EmptyStateBinding.bind(emptyState);

      // The root is cast to ConstraintLayout only after all four lookups succeed, so a wrongly
      // typed root fails here with ClassCastException.
      return new FragmentChatListBinding((ConstraintLayout) rootView, chatListShadow, chatlist,
          createChat, binding_emptyState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
