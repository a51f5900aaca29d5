/*
 * Shows a bottom sheet where the user picks a face image, either from thumbnails of recently used
 * images or from the system photo picker, and passes the chosen Uri to a listener. onCreateDialog
 * builds a fully expanded sheet, onCreateView inflates the binding, and onViewCreated runs initUI,
 * which wires the rows and fills the recent list. Both ways of choosing an image follow the same
 * order: store the Uri in the "recent_face_swap" string-list preference, call the listener, then
 * dismiss. The listener is lateinit, so setOnImageSelectedListener must be called before the user
 * can pick anything.
 */
package com.talletra.ai.bottomsheet

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityCompat
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.addWhiteCommonRowRippleEffect
import com.talletra.ai._legacy.extensions.addWhiteTopRowRippleEffect
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.setEndMargin
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.databinding.BottomSheetFaceSwapPopupBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.getDimensionPixelSize

@StabilityInferred(parameters = 0)
class FaceSwapPopupBottomSheetDialog : BottomSheetDialogFragment() {
    private var activity: BaseProximityActionBarActivity? = null
    private lateinit var binding: BottomSheetFaceSwapPopupBinding
    /**
     * Reading this before setOnImageSelectedListener throws UninitializedPropertyAccessException.
     * The picker callback catches that inside its try block, but a thumbnail click does not.
     */
    private lateinit var listener: OnImageSelectedListener

    interface OnImageSelectedListener {
        fun onImageSelected(uri: Uri?)
    }

    /**
     * Registered while the property is initialised, during construction, so registration happens
     * before the fragment is created. The callback gets a null uri when the user backs out of the
     * picker, and the sheet dismisses in either case.
     */
    val pickMedia: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                try {
                    // Takes a lasting read grant so the stored Uri can be opened again later from
                    // the recent list. If this throws, the Uri is neither saved nor delivered. The
                    // error is tracked, and the sheet still dismisses below.
                    requireContext().contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    saveToRecentlyUsed(uri)
                    listener.onImageSelected(uri)
                } catch (e: Throwable) {
                    AnalyticsUtils.trackError(e)
                }
            }

            dismiss()
        }

    private fun initRecentlyUsedIfNeeded() {
        // If the stored list can't be read, the key is deleted so the next open starts empty. The
        // empty list then leaves the good and bad example sections showing.
        val recentlyUsedUrls = try {
            PreferenceUtils.getStringListPreference(requireActivity().applicationContext, "recent_face_swap")
        } catch (exception: Exception) {
            exception.printStackTrace()
            PreferenceUtils.removePreferenceKey(requireActivity().applicationContext, "recent_face_swap")
            emptyList()
        }

        // Any stored entry replaces the example sections with the recent list. removeAllViews
        // keeps thumbnails from piling up if the view is built again.
        if (recentlyUsedUrls.isNotEmpty()) {
            binding.faceSwapGoodExamplesTitle.hide()
            binding.faceSwapGoodExamplesDesc.hide()
            binding.faceSwapGoodExamples.hide()
            binding.faceSwapBadExamplesTitle.hide()
            binding.faceSwapBadExamplesDesc.hide()
            binding.faceSwapBadExamples.hide()
            binding.recentlyUsedTitle.show()
            binding.recentlyUsedDesc.show()
            binding.recentlyUsedListRoot.show()
            binding.recentlyUsedList.removeAllViews()
            recentlyUsedUrls.forEach {
                // One fixed-size, centre-cropped, rounded thumbnail per stored Uri string, added
                // in the order the preference returns them.
                val sleepingView = ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        requireContext().getDimensionPixelSize(R.dimen.recent_face_swap_resource_width).toInt(),
                        requireContext().getDimensionPixelSize(R.dimen.recent_face_swap_resource_height).toInt()
                    )
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setEndMargin(12)
                    CoilImageUtils.applyRoundedCornersToImageView(
                        this,
                        requireContext().resources.getDimension(R.dimen.intro_avatar_radius)
                    )
                    setImageBitmap(ImageUtils.loadFromUri(Uri.parse(it)))
                    // A thumbnail click skips both the permission check and the picker. It reuses
                    // the stored Uri with the same save, deliver, dismiss order as the picker
                    // callback.
                    setOnClickListener { _ ->
                        val uri = Uri.parse(it)
                        saveToRecentlyUsed(uri)
                        listener.onImageSelected(uri)
                        dismiss()
                    }
                }
                binding.recentlyUsedList.addView(sleepingView)
            }
        }
    }

    private fun initUI() {
        ViewUtils.makeStatusBarTranslucent(dialog)

        binding.icCloseBlackIcon.setOnClickListener {
            AnalyticsUtils.trackImmediately("Close Face Swap Popup")
            dismiss()
        }

        initRecentlyUsedIfNeeded()

        binding.takeAPhotoRow.addWhiteTopRowRippleEffect()
        binding.takeAPhotoRow.setOnClickListener { }

        binding.uploadAPhotoRow.addWhiteCommonRowRippleEffect()
        binding.uploadAPhotoRow.setOnClickListener {
            // Devices on API 33 (TIRAMISU) or later ask for READ_MEDIA_IMAGES; older ones ask for
            // READ_EXTERNAL_STORAGE.
            val permissionToRequest: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }

            // The permission is requested only when it is missing and no rationale is due. The
            // result goes to the host activity with request code 14, and this click does not open
            // the picker. If the permission is missing but a rationale is due, the code falls
            // through and launches the picker anyway.
            if (!PermissionsHelper.hasPermissions(requireActivity(), *arrayOf(permissionToRequest)) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    permissionToRequest
                )
            ) {
                // 14 is the gallery permission request code
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(permissionToRequest),
                    14
                )
                return@setOnClickListener
            }

            // If launching fails, the error message is tracked and the sheet stays open.
            try {
                AnalyticsUtils.trackImmediately("Show Face Swap Popup")
                pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            } catch (exception: Exception) {
                AnalyticsUtils.trackImmediately(
                    "Face swap image selection failed",
                    "error",
                    exception.localizedMessage
                )
            }
        }
    }

    /**
     * Uses the nullable context, so it can run after the fragment is detached. A write failure
     * deletes the whole key, just as a failed read does.
     */
    private fun saveToRecentlyUsed(uri: Uri) {
        try {
            PreferenceUtils.addToStringListPreference(context, "recent_face_swap", uri.toString())
        } catch (exception: Exception) {
            exception.printStackTrace()
            context?.let { PreferenceUtils.removePreferenceKey(it, "recent_face_swap") }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // STATE_EXPANDED opens the sheet at full height rather than peeked. FLAG_LAYOUT_NO_LIMITS
        // lets the window draw past the system bars, which goes with the translucent status bar
        // set in initUI.
        val dialog = BottomSheetDialog(requireContext(), R.style.MyTransparentBottomSheetDialogTheme)
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        dialog.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initUI, run from onViewCreated, depends on this binding. Nothing may touch it before
        // onCreateView.
        binding = BottomSheetFaceSwapPopupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * Stores the reference in the activity field; it is not read anywhere in this class.
     */
    fun setBaseProximityActivity(baseProximityActivity: BaseProximityActionBarActivity?) {
        activity = baseProximityActivity
    }

    /**
     * Replaces any earlier listener. Only the most recent one receives selections.
     */
    fun setOnImageSelectedListener(listener: OnImageSelectedListener) {
        this.listener = listener
    }
}
