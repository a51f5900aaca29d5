/*
 * Welcome screen shown inside RegistrationActivity with three choices: phone registration, X
 * sign-in (shown only when the AndroidOAuth flag variant is on), or closing into guest mode.
 * onCreate stores the host as registrationActivity, and the click handlers call into that host.
 * onCreateView starts the animation and wires every listener before the root is returned. The
 * status bar is hidden in onStart and shown again in onPause. The title and close control fade in
 * 1.5 seconds after setup.
 */
package com.talletra.ai.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.addWhiteButtonRippleEffect
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.setTextResource
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.extensions.textWhiteFor
import com.talletra.ai._legacy.ui.activities.settings.AboutActivity
import com.talletra.ai._legacy.ui.utils.AnimationHelper
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai.databinding.RegistrationWelcomeSingleChatBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag

@Deprecated("We are planning to remove single chat feature soon")
class WelcomeSingleChatFragment() : BaseProximityFragment() {

    /**
     * Set by the cast in onCreate, which throws if the host is not a RegistrationActivity; the !!
     * uses below rely on that.
     */
    private var registrationActivity: RegistrationActivity? = null

    private val binding: RegistrationWelcomeSingleChatBinding by viewBinding(
        RegistrationWelcomeSingleChatBinding::inflate
    )

    private fun initAnim() {
        val regWelcomeAnim = binding.regWelcomeAnim
        SingletonImageLoader.get(regWelcomeAnim.context).enqueue(
            ImageRequest.Builder(regWelcomeAnim.context)
                .data(R.raw.welcome_loading)
                .target(regWelcomeAnim)
                .build()
        )
    }

    private fun initUI() {
        val context = this

        binding.continueWithXButton.addWhiteButtonRippleEffect()
        binding.continueWithXButton.setOnClickListener {
            context.registrationActivity!!.initOAuthWithX()
        }


        binding.continueWithPhoneButton.addWhiteButtonRippleEffect()
        // Leaves guest mode, starts a fresh RegistrationActivity and finishes the current one, so
        // the welcome step is not shown again from the back stack.
        binding.continueWithPhoneButton.setOnClickListener {
            AnalyticsUtils.trackImmediately("GetStarted Clicked")
            PreferenceUtils.setBooleanPreference(
                context.registrationActivity!!.applicationContext,
                RegistrationActivity.ON_WELCOME_STEP,
                false
            )

            PreferenceUtils.clearSingleChatGuestMode(requireContext())
            context.startActivity(Intent(requireContext(), RegistrationActivity::class.java))
            requireActivity().finish()
        }

        // The X button and icon are only shown here and never hidden by this check, so they stay
        // visible only when the flag variant is on.
        if (FeatureFlags.isVariantEnabled(Flag.AndroidOAuth)) {
            binding.continueWithXButton.show()
            binding.continueWithXIcon.show()
        }

        // Enters guest mode, hides every choice and shows the loading text so nothing can be
        // tapped twice, then hands off to the host's guest registration.
        binding.regWelcomeCloseHandlingMask.setOnClickListener {
            AnalyticsUtils.trackImmediately("Welcome Close Clicked")
            PreferenceUtils.enableSingleChatGuestMode(requireContext())
            AnalyticsUtils.trackImmediately("Enter to Guest Mode")
            context.binding.regWelcomeTitle.hide()
            context.binding.regWelcomeClose.hide()
            context.binding.regWelcomeToChannel.setTextResource(R.string.action_loading)
            context.binding.continueWithXButton.hide()
            context.binding.continueWithXIcon.hide()
            context.binding.continueWithPhoneButton.hide()
            context.binding.continueWithPhoneIcon.hide()
            context.binding.termsPrivacyPolicyTitle.hide()
            context.registrationActivity!!.initGuestRegistration()
        }

        binding.termsPrivacyPolicyTitle.textWhiteFor(resources.getString(R.string.terms))
        binding.termsPrivacyPolicyTitle.textWhiteFor(resources.getString(R.string.privacy_policy).capitalize())

        binding.termsPrivacyPolicyTitle.setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }

        // After 1500 ms the title and close control fade in; the isAdded check skips this if the
        // fragment was detached in the meantime.
        binding.root.postDelayed({
            if (!isAdded) return@postDelayed
            AnimationHelper.showWithFadeSlow(context.binding.regWelcomeTitle)
            AnimationHelper.showWithFadeSlow(context.binding.regWelcomeClose)
        }, 1500)
    }


    override fun getScreenName(): String {
        return "Reg: Welcome Single Chat View"
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        // The host is captured here rather than in onCreateView, so it is available to every later
        // lifecycle call and click handler.
        registrationActivity = activity as RegistrationActivity
        registrationActivity!!.setBackAllowed(true)
        AnalyticsUtils.trackImmediately("WelcomeFragment Showed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initAnim()
        initUI()
        return binding.root
    }

    /**
     * Shows the status bar again when the screen leaves the foreground; onStart hides it when it
     * returns.
     */
    override fun onPause() {
        super.onPause()
        ViewUtils.setStatusBarVisible(activity, true, false)
    }

    override fun onStart() {
        super.onStart()
        // Reports this fragment to the host on every start, including returns from other screens.
        registrationActivity!!.updateCurrentFragment(this)
        ViewUtils.setStatusBarVisible(activity, false, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forces the root to fill its container's height whatever the inflated layout set.
        binding.root.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
