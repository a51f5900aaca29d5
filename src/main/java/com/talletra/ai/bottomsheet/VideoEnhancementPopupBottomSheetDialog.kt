/*
 * Shows a bottom sheet that offers video upscaling, frame interpolation or both, and reports the
 * chosen option to a host listener. The host configures the fragment with setEnhancementState and
 * setOnVideoEnhancementSelectedListener before it is shown. The Compose content reads those plain
 * fields while composing, and changing them later does not trigger recomposition.
 * VideoEnhancementBottomSheetContent decides which rows appear and multiplies each energy price
 * from FeatureFlags by the seconds value, while VideoEnhancementRow draws one row and delays its
 * click. Each row click reaches a fragment lambda that calls the matching listener method, if one
 * is set, and then dismisses the sheet.
 */
package com.talletra.ai.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoEnhancementPopupBottomSheetDialog : BottomSheetDialogFragment() {

    private var activity: BaseProximityActionBarActivity? = null

    /**
     * These defaults apply when setEnhancementState is never called: nothing is marked done, all
     * three options may show, and prices are multiplied by 1.
     */
    private var isUpscaled = false
    private var isInterpolated = false

    private var canUpscale = true
    private var canInterpolate = true
    private var canUpscaleAndInterpolate = true

    private var costMultiplier = 1

    /**
     * One callback per option. The fragment calls at most the one matching the tapped row, just
     * before it dismisses itself.
     */
    interface OnVideoEnhancementSelectedListener {
        fun onVideoUpscaleSelected()
        fun onVideoInterpolateSelected()
        fun onVideoUpscaleInterpolateSelected()
    }

    /**
     * lateinit because the host sets it after construction. Each click lambda checks
     * isInitialized, so a sheet with no listener still dismisses instead of throwing.
     */
    private lateinit var listener: OnVideoEnhancementSelectedListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The bottom sheet behaviour is set to expanded so the sheet opens at full content height
        // rather than stopping at a collapsed peek height.
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.MyTransparentBottomSheetDialogTheme)
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // A ComposeView hosts the sheet UI. The state fields are read here at composition time, so
        // they must be set before the view is created.
        return ComposeView(context).apply {
            setContent {
                VideoEnhancementBottomSheetContent(
                    is720p = isUpscaled,
                    is32fps = isInterpolated,
                    showUpscale = canUpscale,
                    showInterpolate = canInterpolate,
                    showUpscaleAndInterpolate = canUpscaleAndInterpolate,
                    seconds = costMultiplier,
                    onCloseClick = {
                        AnalyticsUtils.trackImmediately("Close Video Enhancement Popup")
                        dismiss()
                    },
                    onUpscaleClick = {
                        if (::listener.isInitialized) {
                            // Callbacks run only once VideoEnhancementRow's 350 ms delay has
                            // passed, then the sheet is dismissed whether or not a listener
                            // exists.
                            listener.onVideoUpscaleSelected()
                        }
                        dismiss()
                    },
                    onInterpolateClick = {
                        if (::listener.isInitialized) {
                            listener.onVideoInterpolateSelected()
                        }
                        dismiss()
                    },
                    onUpscaleInterpolateClick = {
                        if (::listener.isInitialized) {
                            listener.onVideoUpscaleInterpolateSelected()
                        }
                        dismiss()
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied after the view exists so the dialog window uses the custom enter and exit
        // animation. The safe calls skip the assignment if there is no dialog or window yet.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
    }

    fun setBaseProximityActivity(baseProximityActivity: BaseProximityActionBarActivity?) {
        this.activity = baseProximityActivity
    }

    /**
     * Must be called before the sheet is shown to take effect. costMultiplier has no range check,
     * so 0 makes every badge read 0.
     */
    fun setEnhancementState(
        isUpscaled: Boolean,
        isInterpolated: Boolean,
        canUpscale: Boolean,
        canInterpolate: Boolean,
        canUpscaleAndInterpolate: Boolean,
        costMultiplier: Int = 1
    ) {
        this.isUpscaled = isUpscaled
        this.isInterpolated = isInterpolated
        this.canUpscale = canUpscale
        this.canUpscaleAndInterpolate = canUpscaleAndInterpolate
        this.canInterpolate = canInterpolate
        this.costMultiplier = costMultiplier
    }

    fun setOnVideoEnhancementSelectedListener(listener: OnVideoEnhancementSelectedListener) {
        this.listener = listener
    }
}

/**
 * Stateless layout: which rows appear and what they cost depend only on the parameters and the
 * FeatureFlags values read during composition.
 */
@Composable
fun VideoEnhancementBottomSheetContent(
    is720p: Boolean,
    is32fps: Boolean,
    showUpscale: Boolean,
    showInterpolate: Boolean,
    showUpscaleAndInterpolate: Boolean,
    seconds: Int,
    onCloseClick: () -> Unit,
    onUpscaleClick: () -> Unit,
    onInterpolateClick: () -> Unit,
    onUpscaleInterpolateClick: () -> Unit,
) {
    val fontBold = FontFamily(Font(R.font.dmsans_bold, FontWeight.Bold))
    val fontSemiBold = FontFamily(Font(R.font.dmsans_semibold, FontWeight.SemiBold))
    val fontMedium = FontFamily(Font(R.font.dmsans_medium, FontWeight.Medium))

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = colorResource(R.color.common_gray_background),
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) centres the title in the width left beside the 36dp close button, not
                // across the full row.
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.video_enhancement),
                    fontSize = 16.sp,
                    color = colorResource(R.color.sochat_text_black),
                    textAlign = TextAlign.Center,
                    fontFamily = fontBold
                )

                IconButton(
                    onClick = onCloseClick,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Close"
                    )
                }
            }

            // Current Status Section
            if (is720p || is32fps) {
                // With is720p true and is32fps false this gives "Enhanced: ✓ 720p". With both true
                // it gives "Enhanced: ✓ 720p • ✓ 32fps".
                val enhancements = buildList {
                    if (is720p) add("✓ 720p")
                    if (is32fps) add("✓ 32fps")
                }
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    text = "Enhanced: ${enhancements.joinToString(" • ")}",
                    fontSize = 13.sp,
                    color = Color(0xFF34C759),
                    textAlign = TextAlign.Center,
                    fontFamily = fontSemiBold
                )
                Spacer(modifier = Modifier.height(24.dp))
            } else {
                // Both branches leave the same 24dp gap before the option list.
                Spacer(modifier = Modifier.height(24.dp))
            }

            // Enhancement Options
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A completed row still shows when its show flag is set, but as a checked,
                // disabled row with a no-op click.
                if (showUpscale) {
                    // The price falls back to 5 when the flag config or any nested field is null.
                    // With seconds = 4 the badge shows 20, and with a configured price of 3 it
                    // shows 12.
                    VideoEnhancementRow(
                        title = if (is720p) "✓ Upscaled" else "Upscale",
                        subtitle = if (is720p) "Already at 720p resolution" else "Increase video resolution to 720p",
                        iconRes = R.drawable.ic_arrow_up_right_square,
                        energyCost = (FeatureFlags.getAndroidVideoCreation()?.enhancements?.upscaleVideo?.energyPrice
                            ?: 5) * seconds,
                        completed = is720p,
                        onClick = if (!is720p) onUpscaleClick else ({})
                    )
                }
                // Same pattern as upscale, with its own price path and the same fallback of 5 per
                // second.
                if (showInterpolate) {
                    VideoEnhancementRow(
                        title = if (is32fps) "✓ Interpolated" else "Interpolate",
                        subtitle = if (is32fps) "Already at 32fps frame rate" else "Increase frame rate to 32fps for smoother motion",
                        iconRes = R.drawable.ic_film_stack,
                        energyCost = (FeatureFlags.getAndroidVideoCreation()?.enhancements?.interpolate?.energyPrice
                            ?: 5) * seconds,
                        completed = is32fps,
                        onClick = if (!is32fps) onInterpolateClick else ({})
                    )
                }
                // The combined option is hidden once either enhancement is done, so it never
                // offers work that is partly complete.
                if (showUpscaleAndInterpolate && !is720p && !is32fps) {
                    // The fallback price here is 10 per second, so with seconds = 4 and no flag
                    // value the badge shows 40.
                    VideoEnhancementRow(
                        title = "Upscale + Interpolate",
                        subtitle = "Increase both video resolution and frame rate to 720p, 32fps",
                        iconRes = R.drawable.ic_sparkles,
                        energyCost = (FeatureFlags.getAndroidVideoCreation()?.enhancements?.upscaleAndInterpolate?.energyPrice
                            ?: 10) * seconds,
                        completed = false,
                        onClick = onUpscaleInterpolateClick
                    )
                }
            }
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

/**
 * Draws one tappable option card with icon, title, subtitle and either an energy badge or a done
 * mark. completed disables the card and swaps the badge for the done icon.
 */
@Composable
private fun VideoEnhancementRow(
    title: String,
    subtitle: String,
    iconRes: Int,
    energyCost: Int,
    completed: Boolean,
    onClick: () -> Unit
) {
    val fontBold = FontFamily(Font(R.font.dmsans_bold, FontWeight.Bold))
    val fontMedium = FontFamily(Font(R.font.dmsans_medium, FontWeight.Medium))
    // The scope is tied to this row's composition, so a pending delayed click is dropped if the
    // sheet leaves the screen first.
    val clickScope = rememberCoroutineScope()
    // remember keeps the flag across recompositions. Nothing here clears it, so after one tap
    // further taps on this row are ignored while it stays composed.
    val clickPending = remember { mutableStateOf(false) }
    // A completed row is guarded twice: the click lambda is a no-op and enabled is false.
    Surface(
        onClick = if (!completed) {
            {
                // Short delay before running the action after the tap
                if (!clickPending.value) {
                    clickPending.value = true
                    clickScope.launch {
                        // Only the first tap starts a coroutine, and it is cancelled when the row
                        // leaves the composition.
                        delay(350L)
                        // This is the fragment's lambda, which calls the listener and dismisses
                        // the sheet, so the dismissal also waits for the delay.
                        onClick()
                    }
                }
            }
        } else ({}),
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = colorResource(R.color.common_white),
        enabled = !completed
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon Box
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0x26336BFF),
                                Color(0x26996BE6)
                            )
                        ),
                        shape = RoundedCornerShape(20.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    tint = if (completed) Color(0xFF73777E) else colorResource(R.color.cell_additional_text_gray),
                    modifier = Modifier.size(24.dp)
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // Title & Subtitle
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    fontSize = 16.sp,
                    color = colorResource(R.color.sochat_text_black),
                    fontFamily = fontBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = subtitle,
                    fontSize = 12.sp,
                    color = colorResource(R.color.cell_additional_text_gray),
                    fontFamily = fontBold,
                    modifier = Modifier.padding(top = 2.dp),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // The right side shows either a done mark or the cost badge, never both, following
            // completed.
            if (completed) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_done),
                    contentDescription = "Completed",
                    modifier = Modifier.size(28.dp),
                    tint = Color(0xFF34C759)
                )
            } else {
                // Energy Cost Badge
                Row(
                    modifier = Modifier
                        .background(
                            color = Color(0xFFF4F6FA),
                            shape = RoundedCornerShape(13.dp)
                        )
                        .padding(start = 10.dp, end = 14.dp, top = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_energy_bolt),
                        contentDescription = "Energy",
                        modifier = Modifier.size(16.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(
                        text = energyCost.toString(),
                        color = colorResource(R.color.sochat_text_black),
                        fontFamily = fontBold,
                        fontSize = 16.sp,
                        letterSpacing = 0.sp
                    )
                }
            }
        }
    }
}
