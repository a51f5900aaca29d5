/*
 * Binds a layout whose whole content is a single RecyclerView, so bind does no child lookups and
 * never fails for a missing id. The same RecyclerView object is stored both as the root and as
 * bannersList. inflate creates it from the sidekick banners layout and passes it to bind.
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

public final class SidekickBannersBinding implements ViewBinding {

    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView bannersList;

    @NonNull
    public static SidekickBannersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SidekickBannersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so it returns the RecyclerView itself.
        // When attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.sidekick_banners, parent, false);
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

    private SidekickBannersBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView bannersList) {
        this.rootView = rootView;
        this.bannersList = bannersList;
    }

    @NonNull
    public static SidekickBannersBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView fails here with ClassCastException.
        RecyclerView bannersList = (RecyclerView) rootView;
        return new SidekickBannersBinding((RecyclerView) rootView, bannersList);
    }
}
