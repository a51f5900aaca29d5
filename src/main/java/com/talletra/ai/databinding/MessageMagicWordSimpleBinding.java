/*
 * Binds the message_magic_word_simple layout: a RelativeLayout root that also serves as
 * magicWordsMessage, holding a drawee image and two text views. bind looks up the three children
 * in the order image, bottom text, top text and builds the binding only when all exist; otherwise
 * it throws naming the first missing ID. Both inflate overloads share that same path into bind.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class MessageMagicWordSimpleBinding implements ViewBinding {
    public final SimpleDraweeView magicWordsImage;
    public final TextView magicWordsInfoBottom;
    public final TextView magicWordsInfoTop;
    /**
     * Refers to the root view itself, not to a child.
     */
    public final RelativeLayout magicWordsMessage;
    private final RelativeLayout rootView;

    private MessageMagicWordSimpleBinding(RelativeLayout rootView, SimpleDraweeView magicWordsImage, TextView magicWordsInfoBottom, TextView magicWordsInfoTop, RelativeLayout magicWordsMessage) {
        this.rootView = rootView;
        this.magicWordsImage = magicWordsImage;
        this.magicWordsInfoBottom = magicWordsInfoBottom;
        this.magicWordsInfoTop = magicWordsInfoTop;
        this.magicWordsMessage = magicWordsMessage;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static MessageMagicWordSimpleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageMagicWordSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the return value the inflated view even when parent is given;
        // parent only supplies layout params, and addView below does any attaching.
        View root = inflater.inflate(R.layout.message_magic_word_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageMagicWordSimpleBinding bind(View rootView) {
        // Seeded with the first ID so a missing image is reported by name; each later assignment
        // comes before its lookup for the same reason.
        int id = R.id.magic_words_image;
        SimpleDraweeView magicWordsImage = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, R.id.magic_words_image);
        if (magicWordsImage != null) {
            id = R.id.magic_words_info_bottom;
            TextView magicWordsInfoBottom = (TextView) ViewBindings.findChildViewById(rootView, R.id.magic_words_info_bottom);
            if (magicWordsInfoBottom != null) {
                id = R.id.magic_words_info_top;
                TextView magicWordsInfoTop = (TextView) ViewBindings.findChildViewById(rootView, R.id.magic_words_info_top);
                if (magicWordsInfoTop != null) {
                    // The root is cast only after all three children are found, so a wrong root
                    // type surfaces as ClassCastException here rather than earlier.
                    RelativeLayout magicWordsMessage = (RelativeLayout) rootView;
                    return new MessageMagicWordSimpleBinding((RelativeLayout) rootView, magicWordsImage, magicWordsInfoBottom, magicWordsInfoTop, magicWordsMessage);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
