/*
 * A sealed base class for the explore filter chips, so its subclasses must be in the same package
 * and module. It holds the selected flag and calls the subclass to redraw when the flag changes.
 */
package com.talletra.ai.explore.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

sealed class FilterChip(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var isChipSelected: Boolean = false
        set(value) {
            // An unchanged value skips the redraw, so the initial false never triggers
            // applySelectedState.
            if (field == value) return
            field = value
            applySelectedState(value)
        }

    abstract fun setOnChipClickListener(listener: () -> Unit)
    abstract fun setText(value: CharSequence)
    abstract fun getText(): CharSequence
    abstract fun applySelectedState(selected: Boolean)
}
