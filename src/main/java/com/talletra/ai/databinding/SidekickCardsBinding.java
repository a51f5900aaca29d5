/*
 * Binds a layout made of one RecyclerView and no other named views, so the root and cardsList
 * fields point to the same object. inflate builds it from the sidekick cards layout and passes it
 * to bind, which only checks for null and casts.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class SidekickCardsBinding implements ViewBinding {

    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView cardsList;

    @NonNull
    public static SidekickCardsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SidekickCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // With attach set to false the inflater returns the RecyclerView rather than parent. The
        // later addView needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.sidekick_cards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return this.rootView;
    }

    private SidekickCardsBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView cardsList) {
        this.rootView = rootView;
        this.cardsList = cardsList;
    }

    @NonNull
    public static SidekickCardsBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other view type fails here with ClassCastException.
        RecyclerView cardsList = (RecyclerView) rootView;
        return new SidekickCardsBinding((RecyclerView) rootView, cardsList);
    }
}
