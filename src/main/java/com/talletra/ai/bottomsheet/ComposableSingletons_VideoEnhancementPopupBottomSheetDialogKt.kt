/*
 * Holds one shared composable lambda that draws the close icon, built once and handed out through
 * a getter so every caller reuses the same instance instead of creating a lambda on each
 * composition.
 */
package com.talletra.ai.bottomsheet

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.talletra.ai.R

object `ComposableSingletons$VideoEnhancementPopupBottomSheetDialogKt` {
    // Close icon drawn with its original colours (no tint applied)
    @JvmField
    @Suppress("UNCHECKED_CAST")
    var lambda1: Function2<Composer, Int, Unit> = composableLambdaInstance(204772481, false, @Composable {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Close",
            tint = Color.Unspecified
        )
    }) as Function2<Composer, Int, Unit>

    /**
     * JvmName sets the name Java code must call for this getter.
     */
    @JvmName(name = "getLambda_1\$Channel_1_6_1_3244_normalRelease")
    fun getLambda1(): Function2<Composer, Int, Unit> {
        return lambda1
    }
}
