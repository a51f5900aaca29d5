/*
 * View binding for R.layout.activity_addreaction with no child lookups. bind casts the inflated
 * root to LinearLayout and stores it as both the binding root and the public root field.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class ActivityAddreactionBinding implements ViewBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Holds the same object that getRoot returns.
     */
    @NonNull
    public final LinearLayout root;

    @androidx.annotation.NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is not attached and gets no parent layout params.
     */
    @NonNull
    public static ActivityAddreactionBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddreactionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false and adding the view afterwards keeps the layout's own root as the
        // value that bind casts.
        android.view.View root = inflater.inflate(R.layout.activity_addreaction, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityAddreactionBinding bind(@androidx.annotation.NonNull View rootView) {
        // The explicit check gives a named NullPointerException in place of a failed cast later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // the root layout itself is the "root" view
        android.widget.LinearLayout rootLayout = (android.widget.LinearLayout) rootView;

        // The same LinearLayout fills both constructor arguments.
        return new ActivityAddreactionBinding(rootLayout, rootLayout);
    }

    private ActivityAddreactionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root) {
        this.rootView = rootView;
        this.root = root;
    }
}
