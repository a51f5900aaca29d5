/*
 * View binding for R.layout.actionbar_cancel_done that exposes only its root LinearLayout. The
 * inflate methods build the view and bind wraps it, casting the root without looking up any child
 * views.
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

public final class ActionbarCancelDoneBinding implements ViewBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Private, so instances come only from bind.
     */
    private ActionbarCancelDoneBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @androidx.annotation.NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent layout params.
     */
    @NonNull
    public static ActionbarCancelDoneBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionbarCancelDoneBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent set to false and adds the view by hand afterwards. This
        // way, inflate returns the layout's own root rather than the parent, and bind always casts
        // that root.
        View root = inflater.inflate(R.layout.actionbar_cancel_done, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActionbarCancelDoneBinding bind(@androidx.annotation.NonNull View rootView) {
        // The explicit check gives a named NullPointerException in place of a failed cast later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        android.widget.LinearLayout rootLayout = (android.widget.LinearLayout) rootView;

        return new ActionbarCancelDoneBinding(rootLayout);
    }
}
