/*
 * Collects a text prompt in a bottom sheet and hands the trimmed, non-empty text to the listener
 * set through setOnPromptSubmittedListener. The dialog opens fully expanded and full height,
 * cannot be dragged, has no dim, and lets touches outside it reach the windows behind. After the
 * view is created, a delayed post focuses the input and shows the keyboard, then starts a
 * main-looper poll of the input container's screen position. If the input has once been seen well
 * above the screen bottom and later drops within the threshold of it, the sheet dismisses itself.
 * isUserDismissing stops the poll, and dismiss and onStop both remove its pending callback.
 */
package com.talletra.ai.common.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.talletra.ai.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CustomPromptBottomSheet : BottomSheetDialogFragment() {

    /**
     * Only one listener is held; setOnPromptSubmittedListener replaces it, and the button handler
     * skips the call when it is null.
     */
    private var onPromptSubmitted: ((String) -> Unit)? = null
    private var rootView: View? = null
    private var inputContainer: FrameLayout? = null
    /**
     * Holds the current polling runnable so that dismiss and onStop can remove it from
     * positionCheckHandler.
     */
    private var positionCheckRunnable: Runnable? = null
    private val positionCheckHandler = Handler(Looper.getMainLooper())
    /**
     * Becomes true the first time the input bottom is at least the threshold above the screen
     * bottom; a low position seen before that does not dismiss the sheet.
     */
    private var isKeyboardInitiallyShown = false
    /**
     * Once set it is never cleared, so the polling runnable stops rescheduling itself for the rest
     * of this instance.
     */
    private var isUserDismissing = false

    var title: String = ""
    var hint: String = ""
    var buttonText: String = "Make"
    var emptyErrorMessage: String = "Prompt cannot be empty"

    companion object {
        /**
         * Values are stored as plain properties rather than fragment arguments, and the listener
         * still has to be attached separately after creation.
         */
        fun newInstance(
            title: String = "",
            hint: String = "Enter custom prompt...",
            buttonText: String = "Make"
        ): CustomPromptBottomSheet {
            return CustomPromptBottomSheet().apply {
                this.title = title
                this.hint = hint
                this.buttonText = buttonText
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The submit listener is the caller's lambda and is not restored, so a sheet the system
        // recreates closes instead of taking a prompt it would discard.
        if (savedInstanceState != null && onPromptSubmitted == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The behavior is configured when the dialog shows, once the design_bottom_sheet container
        // can be found; skipCollapsed and isDraggable false keep the sheet from settling half-open
        // or being dragged away.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.talletra.ai.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isDraggable = false
                
                // A MATCH_PARENT container fills the window, so when the soft input mode resizes
                // the window for the keyboard, the input container moves and checkInputPosition
                // can measure it.
                it.layoutParams.let { params ->
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = params
                }
            }
        }
        
        dialog.window?.apply {
            setDimAmount(0f)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog to the windows behind it, and
            // with a dim amount of 0 that content stays visible and usable.
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_custom_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        val editText = view.findViewById<EditText>(R.id.edit_custom_prompt)
        val makeButton = view.findViewById<Button>(R.id.btn_make)
        inputContainer = view.findViewById(R.id.input_container)

        // Setup UI
        editText.hint = hint
        makeButton.text = buttonText
        emptyErrorMessage = getString(R.string.prompt_cannot_be_empty)

        makeButton.setOnClickListener {
            // Text is trimmed before the check, so whitespace-only input shows the error and
            // leaves the sheet open.
            val promptText = editText.text.toString().trim()
            if (promptText.isNotEmpty()) {
                // Mark as user dismissing to prevent auto-dismiss
                isUserDismissing = true
                onPromptSubmitted?.invoke(promptText)
                dismiss()
            } else {
                editText.error = emptyErrorMessage
            }
        }
        
        // Handle Send / Done keys
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND || 
                actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                // Going through performClick applies the same empty check to Send and Done as to
                // the button.
                makeButton.performClick()
                true
            } else {
                false
            }
        }

        // Auto-focus the input and show the keyboard after a short delay
        editText.postDelayed({
            // The fragment may already be gone when the 150 ms delay ends, and requireContext
            // would then fail.
            if (isAdded && !isDetached) {
                editText.requestFocus()
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                
                // Start checking position after keyboard shows
                startPositionCheck()
            }
        }, 150)
    }

    
    private fun startPositionCheck() {
        // Poll the input position until the sheet is dismissed
        positionCheckRunnable = object : Runnable {
            override fun run() {
                if (isAdded && !isDetached && !isUserDismissing) {
                    checkInputPosition()
                    positionCheckHandler.postDelayed(this, 200)
                }
            }
        }
        // The first check runs 500 ms after the keyboard request and then every 200 ms while the
        // fragment is added and not being dismissed.
        positionCheckHandler.postDelayed(positionCheckRunnable!!, 500)
    }
    
    private fun checkInputPosition() {
        inputContainer ?: return
        
        val locationOnScreen = IntArray(2)
        inputContainer?.getLocationOnScreen(locationOnScreen)
        // The bottom edge of the input container in screen pixels; a missing height counts as 0.
        val inputBottom = locationOnScreen[1] + (inputContainer?.height ?: 0)
        
        val screenHeight = resources.displayMetrics.heightPixels
        val distanceFromBottom = screenHeight - inputBottom
        
        // If the input is within ~100dp of the bottom of the screen, it is treated as hidden
        val threshold = dpToPx(100f).toInt()
        
        // Example with a 2400 px screen and density 2.75: the threshold is 275 px. A bottom at
        // 1500 gives a distance of 900 and marks the input as seen; a later bottom at 2300 gives
        // 100, which is below 275, so the sheet dismisses.
        if (distanceFromBottom < threshold) {
            // Dismiss only once the input has been seen above the threshold
            if (isKeyboardInitiallyShown) {
                dismiss()
            }
        } else {
            isKeyboardInitiallyShown = true
        }
    }
    
    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }
    
    /**
     * The flag is set and the callback removed before super.dismiss, so a queued poll cannot call
     * dismiss a second time. The submit path also ends here.
     */
    override fun dismiss() {
        isUserDismissing = true
        positionCheckRunnable?.let { positionCheckHandler.removeCallbacks(it) }
        
        // Hide keyboard before dismissing
        rootView?.let { view ->
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        
        super.dismiss()
    }
    
    override fun onStop() {
        super.onStop()
        // Polling is not restarted later; only the post in onViewCreated calls startPositionCheck.
        positionCheckRunnable?.let { positionCheckHandler.removeCallbacks(it) }
    }

    fun setOnPromptSubmittedListener(listener: (String) -> Unit) {
        onPromptSubmitted = listener
    }
}
