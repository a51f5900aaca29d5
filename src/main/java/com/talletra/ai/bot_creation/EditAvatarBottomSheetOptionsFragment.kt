/*
 * Bottom sheet with four buttons for an uploaded avatar. Each click goes to the listener
 * registered through setBottomSheetListener, when one is set, and then dismisses the sheet. The
 * view binding exists only from onCreateView to onDestroyView.
 */
package com.talletra.ai.bot_creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talletra.ai.R
import com.talletra.ai.databinding.FragmentEditAvatarBottomSheetOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Options for a user-uploaded avatar on the bot creation screen: upload another image, generate
 * one, or remove it. Each button reports to the listener, then closes the sheet.
 */
class EditAvatarBottomSheetOptionsFragment : BottomSheetDialogFragment() {

    private var _binding: FragmentEditAvatarBottomSheetOptionsBinding? = null
    /**
     * Non-null getter over _binding; reading it outside the view's lifetime throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * A plain field, so it is lost when the system recreates the fragment with its empty
     * constructor, and the host has to register again.
     */
    private var listener: BottomSheetListener? = null

    interface BottomSheetListener {
        fun onUploadImageClicked()
        fun onGenerateAvatarClicked()
        fun onRemoveImageClicked()
        fun onCancelClicked()
    }

    override fun getTheme(): Int = R.style.RoundedBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditAvatarBottomSheetOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the inflated views, which the fragment must not hold once its view is
        // destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            btnUploadImage.setOnClickListener {
                listener?.onUploadImageClicked()
                // Dismissed after the callback, so the listener runs while the sheet is still
                // shown.
                dismiss()
            }
            btnGenerateAvatar.setOnClickListener {
                listener?.onGenerateAvatarClicked()
                dismiss()
            }
            btnRemoveImage.setOnClickListener {
                listener?.onRemoveImageClicked()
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
        /**
         * Takes no arguments; the listener is attached separately after creation.
         */
        fun newInstance(): EditAvatarBottomSheetOptionsFragment {
            return EditAvatarBottomSheetOptionsFragment()
        }
    }
}
