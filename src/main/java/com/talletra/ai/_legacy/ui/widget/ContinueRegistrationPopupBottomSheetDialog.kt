/*
 * Bottom-sheet dialog fragment with an animated image, a terms and privacy link, a close icon and
 * a continue-with-phone button; each tap is reported to AnalyticsUtils. onCreateDialog builds a
 * transparent themed window, onCreateView inflates the binding, and onViewCreated runs initUI,
 * which needs both. The activity field must hold a BaseProximityActionBarActivity before
 * returnBackToRegistration can do anything. That method wipes the stored guest identity, queues an
 * XMPP reconnection and opens RegistrationActivity, after which the phone button finishes the
 * host.
 */
package com.talletra.ai._legacy.ui.widget

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.textBlueFor
import com.talletra.ai._legacy.ui.activities.settings.AboutActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.CustomXMPPAction
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.XMPPBinder
import com.talletra.ai.databinding.BottomSheetContinueRegistrationPopupBinding
import com.talletra.ai.registration.RegistrationActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that offers a guest the way back to phone registration. setBaseProximityActivity
 * sets its activity; a sheet the system restores takes its host instead.
 */
class ContinueRegistrationPopupBottomSheetDialog() : BottomSheetDialogFragment() {
    /**
     * Null until setBaseProximityActivity or initUI fills it; while null, returnBackToRegistration
     * returns at once and the phone button finishes nothing.
     */
    private var activity: BaseProximityActionBarActivity? = null
    private lateinit var binding: BottomSheetContinueRegistrationPopupBinding

    /**
     * Queues an asynchronous Coil load of the raw resource into the image view; the image appears
     * once the load completes.
     */
    private fun initAnim() {
        val channelPreviewGifImage = binding.channelAnim
        SingletonImageLoader.get(channelPreviewGifImage.context).enqueue(
            ImageRequest.Builder(channelPreviewGifImage.context)
                .data(R.raw.welcome_loading)
                .target(channelPreviewGifImage)
                .build()
        )
    }

    private fun initUI() {
        ViewUtils.makeStatusBarTranslucent(dialog)
        initAnim()

        // Refers to the fragment, so context.activity below is the field set through
        // setBaseProximityActivity, or the host when the system restored the sheet.
        val context = this
        // Keeps an activity that was already set; if the host is not a
        // BaseProximityActionBarActivity, the safe cast leaves the field null.
        activity = activity ?: requireActivity() as? BaseProximityActionBarActivity

        binding.termsPrivacyPolicyTitle.textBlueFor(resources.getString(R.string.terms))
        binding.termsPrivacyPolicyTitle.textBlueFor(resources.getString(R.string.privacy_policy).capitalize())

        binding.termsPrivacyPolicyTitle.setOnClickListener {
            AnalyticsUtils.trackImmediately("Terms Continue Registration Popup Clicked")
            context.startActivity(Intent(context.activity, AboutActivity::class.java))
        }

        binding.icCloseBlackIcon.setOnClickListener {
            AnalyticsUtils.trackImmediately("Close Continue Registration Popup")
            context.dismiss()
        }

        // Runs returnBackToRegistration before the writes below, so the false written here
        // replaces the true that method stored.
        binding.continueWithPhoneButton.setOnClickListener {
            context.returnBackToRegistration()
            AnalyticsUtils.trackImmediately("Continue With Phone Registration Popup Clicked")
            PreferenceUtils.setBooleanPreference(
                context.requireContext(),
                RegistrationActivity.ON_WELCOME_STEP,
                false
            )

            context.activity?.finish()
        }

        AnalyticsUtils.trackImmediately("Show Continue Registration Popup")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(
            requireContext(),
            R.style.MyTransparentBottomSheetDialogTheme
        ) // Set the custom theme

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, so the transparent
        // sheet can draw under the system bars.
        bottomSheetDialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        bottomSheetDialog.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
        return bottomSheetDialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetContinueRegistrationPopupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }


    /**
     * Also clears the conversation with the stored start-chat bot JID when clearHistory is true
     * (the default).
     */
    fun returnBackToRegistration(clearHistory: Boolean = true) {
        // The local activity shadows the field, so the calls below run on a non-null value.
        val activity = activity ?: return

        // Read before the MyInfo values are nulled, so the username stored under
        // registration_guest_jid is the guest one, not an empty one.
        val guestJID = MyInfo.getMyJIDUsername()

        PreferenceUtils.clearSingleChatGuestMode(activity)
        AnalyticsUtils.trackImmediately("Exit from Guest Mode")
        MyInfo.setMyPassword(activity, null)
        MyInfo.setMyUsername(activity, null)
        MyInfo.setMyNickname(activity, null)
        MyInfo.setMyPublicToken(activity, null)
        MyInfo.setMyJid(activity, null)
        MyInfo.setMyName(activity, null, null)
        MyInfo.setMyPhoneNumber(activity, null)
        MyInfo.setMyTempToken(activity, null)

        PreferenceUtils.setStringPreference(activity, "registration_guest_jid", guestJID)

        if (clearHistory) {
            activity?.contactsStateManager?.clearConversation(
                PreferenceUtils.getSingleStartChatBotJID(activity))
        }

        // The reconnection is queued as an action and runs when the host reports XMPP ready, after
        // the credentials above are cleared.
        activity?.addXMPPAction(object : CustomXMPPAction() {
                override fun onXMPPReady(binder: XMPPBinder) {
                    binder.resetServiceAndRebuildConnection()
                }
            })

        PreferenceUtils.setBooleanPreference(
            activity,
            RegistrationActivity.ON_WELCOME_STEP,
            true
        )

        val intent = Intent(activity, RegistrationActivity::class.java)
        // If a RegistrationActivity is already in the task, the activities above it are finished
        // and that instance is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity?.startActivity(intent)
    }

    fun setBaseProximityActivity(baseProximityActivity: BaseProximityActionBarActivity?) {
        this.activity = baseProximityActivity
    }
}
