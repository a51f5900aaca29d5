/*
 * Shows a bottom sheet where the user confirms or cancels publishing, and reports the choice to an
 * optional BottomSheetListener. onCreateDialog makes the sheet open fully expanded, onCreateView
 * inflates the layout through view binding that onDestroyView releases, and onViewCreated wires
 * both buttons. Each tap notifies the listener, if setBottomSheetListener was called, and then
 * dismisses the sheet.
 */
package com.talletra.ai.bot_creation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talletra.ai.R
import com.talletra.ai.databinding.FragmentPublishConfirmationBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PublishConfirmationBottomSheetFragment : BottomSheetDialogFragment() {

    private var _binding: FragmentPublishConfirmationBottomSheetBinding? = null
    /**
     * Non-null view of _binding that is valid only between onCreateView and onDestroyView; outside
     * that span the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * Stays null until setBottomSheetListener is called, so until then button taps only dismiss
     * the sheet.
     */
    private var listener: BottomSheetListener? = null

    interface BottomSheetListener {
        fun onConfirmClicked()
        fun onCancelClicked()
    }

    override fun getTheme(): Int = R.style.RoundedBottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded, skipping the collapsed state
        bottomSheetDialog.setOnShowListener { dialog: DialogInterface ->
            val d = dialog as BottomSheetDialog
            val bottomSheet =
                d.findViewById<View>(com.talletra.ai.R.id.design_bottom_sheet)
            // If the Material sheet container is not found, the behavior keeps its defaults.
            bottomSheet?.let {
                BottomSheetBehavior.from(it).apply {
                    // With the collapsed state skipped, dragging the sheet down hides it instead
                    // of stopping halfway.
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPublishConfirmationBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.apply {
            btnConfirm.setOnClickListener {
                listener?.onConfirmClicked()
                dismiss()
            }
            btnCancel.setOnClickListener {
                listener?.onCancelClicked()
                dismiss()
            }
        }
    }

    fun setBottomSheetListener(listener: BottomSheetListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(): PublishConfirmationBottomSheetFragment {
            return PublishConfirmationBottomSheetFragment()
        }
    }
}
