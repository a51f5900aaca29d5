/*
 * Shows a rounded bottom sheet whose view binding lives only from onCreateView to onDestroyView.
 * onViewCreated wires the three buttons, and each one ends by calling dismiss(). The edit and
 * delete buttons first pass the stored card item and their option word to the callback.
 */
package com.talletra.ai.creations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talletra.ai.R
import com.talletra.ai.databinding.FragmentBotCreationBottomSheetOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Options for one of the user's bot cards. The chosen option ("edit" or "delete") is passed to
 * [onOptionSelected] together with the card's item, then the sheet closes. Cancel only closes it.
 */
class BotCreationsBottomSheetOptions(
    private val item: BotCreationsItem,
    val position: Int,
    private val onOptionSelected: (BotCreationsItem, String) -> Unit
) : BottomSheetDialogFragment() {

    private var _binding: FragmentBotCreationBottomSheetOptionsBinding? = null
    /**
     * Non-null view of _binding. The !! throws a NullPointerException if this is read before
     * onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun getTheme(): Int = R.style.RoundedBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBotCreationBottomSheetOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no views once its view is gone. Click handlers
        // and other code must not read binding after this.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            btnEditCharacter.setOnClickListener {
                // The callback runs before dismiss(), so it gets the item while the sheet is still
                // showing.
                onOptionSelected(item, "edit")
                dismiss()
            }
            btnDeleteCharacter.setOnClickListener {
                onOptionSelected(item, "delete")
                dismiss()
            }
            btnCancel.setOnClickListener { dismiss() }
        }
    }
}
