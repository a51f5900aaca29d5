/*
 * Bottom sheet with three avatar actions. The host creates it with newInstance, registers a
 * listener with setBottomSheetListener and shows it. Each button calls the listener, if one is
 * set, before dismissing the sheet.
 */
package com.talletra.ai.bot_creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talletra.ai.R
import com.talletra.ai.databinding.FragmentAvatarBottomSheetOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Options for the avatar on the avatar and background screen: generate a new one or remove it.
 * Each button reports to the listener, then closes the sheet.
 */
class AvatarBottomSheetOptionsFragment : BottomSheetDialogFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentAvatarBottomSheetOptionsBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Not kept in arguments or saved state, so a sheet recreated by the system has no listener
     * until the host sets it again.
     */
    private var listener: BottomSheetListener? = null

    interface BottomSheetListener {
        fun onGenerateAvatarClicked()
        fun onRemoveImageClicked()
        fun onCancelClicked()
    }

    override fun getTheme(): Int = R.style.RoundedBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAvatarBottomSheetOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed views be collected while the fragment object
        // lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            btnGenerateAvatar.setOnClickListener {
                // With no listener set, the click only dismisses.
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

    /**
     * A later call replaces the earlier listener; only clicks after registration reach it.
     */
    fun setBottomSheetListener(listener: BottomSheetListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(): AvatarBottomSheetOptionsFragment {
            return AvatarBottomSheetOptionsFragment()
        }
    }
}
