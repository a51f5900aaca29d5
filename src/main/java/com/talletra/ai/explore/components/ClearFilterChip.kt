/*
 * A chip with no text, only a clear button. Tapping the button calls the chip listener, then the
 * clear listener, and then deselects the chip through isChipSelected. That setter calls
 * applySelectedState, which recolours the button's icon.
 */
package com.talletra.ai.explore.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.talletra.ai.R
import com.talletra.ai.databinding.ViewFilterClearChipBinding

class ClearFilterChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FilterChip(context, attrs, defStyleAttr) {

    /**
     * Passing this as the root attaches the inflated layout directly inside the chip.
     */
    private val binding = ViewFilterClearChipBinding.inflate(LayoutInflater.from(context), this)
    
    private var onChipClickListener: (() -> Unit)? = null
    private var onClearClickListener: (() -> Unit)? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Set default tint
        binding.clearButton.compoundDrawableTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.cell_additional_text_gray)
        )
    }

    override fun setOnChipClickListener(listener: () -> Unit) {
        onChipClickListener = listener
        // The clear button handles clicks only after this method has been called.
        binding.clearButton.setOnClickListener {
            onChipClickListener?.invoke()
            onClearClickListener?.invoke()
            // This goes through the FilterChip setter, so applySelectedState runs only if the chip
            // was selected.
            isChipSelected = false
        }
    }

    override fun setText(value: CharSequence) {
        // Clear chip doesn't need text
    }

    override fun getText(): CharSequence {
        return ""
    }

    override fun applySelectedState(selected: Boolean) {
        binding.clearButton.isSelected = selected
        // The icon is white when selected and gray otherwise, the same gray that init sets.
        binding.clearButton.compoundDrawableTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, if (selected) R.color.common_white else R.color.cell_additional_text_gray)
        )
    }
}
