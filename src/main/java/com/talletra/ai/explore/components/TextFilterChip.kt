/*
 * A chip whose button shows a label and passes clicks to one listener. The label can come from the
 * FilterChip XML attributes when the chip is inflated and can be replaced later through setText.
 * Selecting the chip marks the button as selected and turns its text white; deselecting turns the
 * text gray.
 */
package com.talletra.ai.explore.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.talletra.ai.R
import com.talletra.ai.databinding.ViewFilterTextChipBinding

class TextFilterChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FilterChip(context, attrs, defStyleAttr) {

    private val binding = ViewFilterTextChipBinding.inflate(LayoutInflater.from(context), this)
    
    private var onChipClickListener: (() -> Unit)? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        
        val attrStyledAttributes = R.styleable.FilterChip
        // Both default style arguments are 0, so defStyleAttr is not used for these attributes.
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs, attrStyledAttributes, 0, 0)
        try {
            // Index 0 is the first attribute in the FilterChip styleable. If it is missing, the
            // label is empty.
            val text = typedArray.getString(0) ?: ""
            setText(text)
        } finally {
            // The array is recycled in finally, so it is released even if setText throws.
            typedArray.recycle()
        }
    }

    override fun setOnChipClickListener(listener: () -> Unit) {
        onChipClickListener = listener
        // Clicks do nothing until a listener is set. Setting a new listener replaces the old one.
        binding.chipButton.setOnClickListener {
            onChipClickListener?.invoke()
        }
    }

    override fun setText(value: CharSequence) {
        binding.chipButton.text = value
    }

    override fun getText(): CharSequence {
        return binding.chipButton.text
    }

    override fun applySelectedState(selected: Boolean) {
        binding.chipButton.isSelected = selected
        binding.chipButton.setTextColor(
            ContextCompat.getColor(context, if (selected) R.color.common_white else R.color.cell_additional_text_gray)
        )
    }
}
