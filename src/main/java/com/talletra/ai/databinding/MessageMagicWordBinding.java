/*
 * Binds the message_magic_word layout, whose root LinearLayout is itself the messageBubbles
 * container, so bind does no child lookups and only checks the root for null.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class MessageMagicWordBinding implements ViewBinding {
    /**
     * Same object as rootView, because bind passes the root for both arguments.
     */
    public final LinearLayout messageBubbles;
    private final LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private MessageMagicWordBinding(LinearLayout rootView, LinearLayout messageBubbles) {
        this.rootView = rootView;
        this.messageBubbles = messageBubbles;
    }

    public static MessageMagicWordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageMagicWordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_magic_word, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageMagicWordBinding bind(View rootView) {
        // A null root fails here with the message "rootView"; a non-null root that is not a
        // LinearLayout fails at the cast instead.
        if (rootView != null) {
            LinearLayout messageBubbles = (LinearLayout) rootView;
            return new MessageMagicWordBinding((LinearLayout) rootView, messageBubbles);
        }
        throw new NullPointerException("rootView");
    }
}
