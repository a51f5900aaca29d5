/*
 * Shows a bottom sheet asking the user to confirm deleting a message for everyone. setupDialog
 * inflates the layout into the dialog, wires the confirm and cancel rows, then makes the status
 * bar translucent. Confirm only calls the callback registered through setDeleteConfirmCallback and
 * does not close the sheet; cancel dismisses it.
 */
package com.talletra.ai._legacy.ui.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DeleteMessageForEveryoneBottomSheetDialog extends BottomSheetDialogFragment {
    private LinearLayout confirmView;
    private LinearLayout cancelView;

    private DeleteConfirmCallback deleteConfirmCallback;

    private void initUI(final View view) {
        confirmView = view.findViewById(R.id.confirm_delete);
        // The callback is read when the row is tapped, so it can be set any time before the tap;
        // if it is still null the tap does nothing and the sheet stays open.
        confirmView.setOnClickListener(clickedView -> {
            if (deleteConfirmCallback != null) {
                deleteConfirmCallback.onDeleteConfirmed();
            }
        });

        cancelView = view.findViewById(R.id.cancel_delete);
        cancelView.setOnClickListener(clickedView -> dismiss());
    }

    public void setDeleteConfirmCallback(final DeleteConfirmCallback deleteConfirmCallback) {
        this.deleteConfirmCallback = deleteConfirmCallback;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        final View view = View.inflate(getContext(), R.layout.delete_message_for_everyone_bottom_sheet, null);
        dialog.setContentView(view);

        initUI(view);

        ViewUtils.makeStatusBarTranslucent(dialog);
    }

    public interface DeleteConfirmCallback {
        void onDeleteConfirmed();
    }
}
