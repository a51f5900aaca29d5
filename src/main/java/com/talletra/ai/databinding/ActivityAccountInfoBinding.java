/*
 * View binding for R.layout.activity_account_info that holds the root LinearLayout and ten
 * required child views. inflate builds the layout and hands it to bind. bind resolves each child
 * by ID in a fixed order and passes them all to the private constructor. The first missing child
 * stops the binding and raises a NullPointerException that names that ID, so a layout missing any
 * of these views can never produce a partly filled binding.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityAccountInfoBinding implements ViewBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }


    @NonNull
    public final FrameLayout codeBack;

    @NonNull
    public final ConstraintLayout deleteMyAccountRow;

    @NonNull
    public final ConstraintLayout editAppPermissionsDescRow;

    @NonNull
    public final ConstraintLayout editAppPermissionsRow;

    @NonNull
    public final TextView jid;

    @NonNull
    public final LinearLayout myJidRow;

    @NonNull
    public final TextView myJidTitle;

    @NonNull
    public final TextView phoneNumber;

    @NonNull
    public final ConstraintLayout phoneNumberRow;

    @NonNull
    public final TextView phoneNumberTitle;

    /**
     * Inflates without a parent, so the root is not attached and gets no parent layout params.
     */
    @NonNull
    public static ActivityAccountInfoBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountInfoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false and then calling addView by hand makes sure the layout's own root, not the
        // parent, reaches bind.
        View root = inflater.inflate(R.layout.activity_account_info, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityAccountInfoBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still set to the missing view's ID. The
        // code after the block turns that ID into the error message.
        missingId: {
            // The lookup order decides which ID is reported when more than one view is missing.
            // findChildViewById searches below the root, not the root itself.
            id = R.id.code_back;
            FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
            if (codeBack == null) {
                break missingId;
            }

            id = R.id.delete_my_account_row;
            ConstraintLayout deleteMyAccountRow = ViewBindings.findChildViewById(rootView, id);
            if (deleteMyAccountRow == null) {
                break missingId;
            }

            id = R.id.edit_app_permissions_desc_row;
            ConstraintLayout editAppPermissionsDescRow = ViewBindings.findChildViewById(rootView, id);
            if (editAppPermissionsDescRow == null) {
                break missingId;
            }

            id = R.id.edit_app_permissions_row;
            ConstraintLayout editAppPermissionsRow = ViewBindings.findChildViewById(rootView, id);
            if (editAppPermissionsRow == null) {
                break missingId;
            }

            id = R.id.jid;
            TextView jid = ViewBindings.findChildViewById(rootView, id);
            if (jid == null) {
                break missingId;
            }

            id = R.id.my_jid_row;
            LinearLayout myJidRow = ViewBindings.findChildViewById(rootView, id);
            if (myJidRow == null) {
                break missingId;
            }

            id = R.id.my_jid_title;
            TextView myJidTitle = ViewBindings.findChildViewById(rootView, id);
            if (myJidTitle == null) {
                break missingId;
            }

            id = R.id.phone_number;
            TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumber == null) {
                break missingId;
            }

            id = R.id.phone_number_row;
            ConstraintLayout phoneNumberRow = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberRow == null) {
                break missingId;
            }

            id = R.id.phone_number_title;
            TextView phoneNumberTitle = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberTitle == null) {
                break missingId;
            }

            // The root is cast to LinearLayout without a check, so the layout's top element has to
            // be a LinearLayout.
            return new ActivityAccountInfoBinding((android.widget.LinearLayout) rootView,
                    codeBack,
                    deleteMyAccountRow,
                    editAppPermissionsDescRow,
                    editAppPermissionsRow,
                    jid,
                    myJidRow,
                    myJidTitle,
                    phoneNumber,
                    phoneNumberRow,
                    phoneNumberTitle);
        }
        // Produces e.g. "com.talletra.ai:id/jid" for the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityAccountInfoBinding(@NonNull LinearLayout rootView,
                                                         @NonNull FrameLayout codeBack,
                                                         @NonNull ConstraintLayout deleteMyAccountRow,
                                                         @NonNull ConstraintLayout editAppPermissionsDescRow,
                                                         @NonNull ConstraintLayout editAppPermissionsRow,
                                                         @NonNull TextView jid,
                                                         @NonNull LinearLayout myJidRow,
                                                         @NonNull TextView myJidTitle,
                                                         @NonNull TextView phoneNumber,
                                                         @NonNull ConstraintLayout phoneNumberRow,
                                                         @NonNull TextView phoneNumberTitle) {
        this.rootView = rootView;
        this.codeBack = codeBack;
        this.deleteMyAccountRow = deleteMyAccountRow;
        this.editAppPermissionsDescRow = editAppPermissionsDescRow;
        this.editAppPermissionsRow = editAppPermissionsRow;
        this.jid = jid;
        this.myJidRow = myJidRow;
        this.myJidTitle = myJidTitle;
        this.phoneNumber = phoneNumber;
        this.phoneNumberRow = phoneNumberRow;
        this.phoneNumberTitle = phoneNumberTitle;
    }
}
