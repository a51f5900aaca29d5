package com.talletra.ai.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class VideoEnhancementPopupBottomSheetDialog : BottomSheetDialogFragment() {

    private var activity: BaseProximityActionBarActivity? = null

    /**
     * These values, like the listener, are not kept in arguments. A recreated fragment shows these
     * defaults instead of the caller's state.
     */
    private var isUpscaled = false
    private var isInterpolated = false

    private var canUpscale = true
    private var canInterpolate = true
    private var canUpscaleAndInterpolate = true

    private var costMultiplier = 1

    interface OnVideoEnhancementSelectedListener {
        fun onVideoUpscaleSelected()
        fun onVideoInterpolateSelected()
        fun onVideoUpscaleInterpolateSelected()
    }

    /**
     * This is not saved with the fragment, so a copy the system recreates has no listener. The
     * clicks check isInitialized and then only dismiss the sheet.
     */
    private lateinit var listener: OnVideoEnhancementSelectedListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.MyTransparentBottomSheetDialogTheme)
        // Opens fully expanded instead of stopping at the peek height first.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                VideoEnhancementBottomSheetContent(
                    isUpscaled = isUpscaled,
                    isInterpolated = isInterpolated,
                    canUpscale = canUpscale,
                    canInterpolate = canInterpolate,
                    canUpscaleAndInterpolate = canUpscaleAndInterpolate,
                    costMultiplier = costMultiplier,
                    onCloseClick = {
                        AnalyticsUtils.trackImmediately("Close Continue Registration Popup")
                        dismiss()
                    },
                    onUpscaleClick = {
                        if (::listener.isInitialized) {
                            // Dismisses after every choice, even when no listener is set.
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
        // The dialog is created before the view, so its window already exists here.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
    }

    fun setBaseProximityActivity(baseProximityActivity: BaseProximityActionBarActivity?) {
        this.activity = baseProximityActivity
    }

    /**
     * Call before the dialog is shown. The content reads these fields only when it is first
     * composed, and they are plain fields rather than Compose state, so later calls do not update
     * a sheet that is already open.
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
