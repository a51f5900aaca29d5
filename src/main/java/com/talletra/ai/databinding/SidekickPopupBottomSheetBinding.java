/*
 * Holds typed references to five views of the sidekick popup bottom sheet layout, three
 * LinearLayout rows and two TextViews, under a LinearLayout root. inflate creates the tree and
 * passes it to bind. bind finds each view by id and throws, naming the first absent one, so a
 * returned binding has no null fields. The one-argument inflate is the detached case of the
 * three-argument form.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SidekickPopupBottomSheetBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout popupProfileAiLogs;

    @NonNull
    public final TextView popupProfileAiLogsValue;

    @NonNull
    public final LinearLayout popupProfileBsBlock;

    @NonNull
    public final TextView popupProfileBsBlockValue;

    @NonNull
    public final LinearLayout popupProfileBsRemove;

    @NonNull
    public static SidekickPopupBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SidekickPopupBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach, so it returns the sheet's LinearLayout root. When
        // attachToParent is true the root is added to parent, which then must not be null.
        View root = inflater.inflate(R.layout.sidekick_popup_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private SidekickPopupBottomSheetBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout popupProfileAiLogs,
            @NonNull TextView popupProfileAiLogsValue,
            @NonNull LinearLayout popupProfileBsBlock,
            @NonNull TextView popupProfileBsBlockValue,
            @NonNull LinearLayout popupProfileBsRemove) {
        this.rootView = rootView;
        this.popupProfileAiLogs = popupProfileAiLogs;
        this.popupProfileAiLogsValue = popupProfileAiLogsValue;
        this.popupProfileBsBlock = popupProfileBsBlock;
        this.popupProfileBsBlockValue = popupProfileBsBlockValue;
        this.popupProfileBsRemove = popupProfileBsRemove;
    }

    @NonNull
    public static SidekickPopupBottomSheetBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block and skips the constructor. Because id
        // is assigned before each search, it still holds the id that failed when the error path
        // below runs.
        missingId:
        {
            id = R.id.popup_profile_ai_logs;
            LinearLayout popupProfileAiLogs = ViewBindings.findChildViewById(rootView, id);
            if (popupProfileAiLogs == null) {
                break missingId;
            }

            id = R.id.popup_profile_ai_logs_value;
            TextView popupProfileAiLogsValue = ViewBindings.findChildViewById(rootView, id);
            if (popupProfileAiLogsValue == null) {
                break missingId;
            }

            id = R.id.popup_profile_bs_block;
            LinearLayout popupProfileBsBlock = ViewBindings.findChildViewById(rootView, id);
            if (popupProfileBsBlock == null) {
                break missingId;
            }

            id = R.id.popup_profile_bs_block_value;
            TextView popupProfileBsBlockValue = ViewBindings.findChildViewById(rootView, id);
            if (popupProfileBsBlockValue == null) {
                break missingId;
            }

            id = R.id.popup_profile_bs_remove;
            LinearLayout popupProfileBsRemove = ViewBindings.findChildViewById(rootView, id);
            if (popupProfileBsRemove == null) {
                break missingId;
            }

            // The root is cast unchecked, so a top view that is not a LinearLayout throws
            // ClassCastException.
            return new SidekickPopupBottomSheetBinding((LinearLayout) rootView, popupProfileAiLogs,
                    popupProfileAiLogsValue, popupProfileBsBlock, popupProfileBsBlockValue,
                    popupProfileBsRemove);
        }
        // Example: if the two ai_logs views are found but popup_profile_bs_block is not, id equals
        // R.id.popup_profile_bs_block here. The remaining two ids are never searched, and the
        // message ends in id/popup_profile_bs_block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
