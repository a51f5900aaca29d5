package com.talletra.ai.registration

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.widget.doAfterTextChanged

import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.databinding.RegistrationVerificationentryBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils

/**
 * Second step of phone sign-up: the SMS code is typed here and sent with the registration IQ.
 * The end of the wait before a new code may be asked for is kept in the "endtimepref" preference
 * (-1 when none is running), and the partly typed code in "partialverificationcode", so both
 * survive the activity being recreated on this step.
 */
class VerificationFragment : BaseProximityFragment() {

    private lateinit var binding: RegistrationVerificationentryBinding
    private lateinit var registrationActivity: RegistrationActivity
    private val countdownHandler = Handler(Looper.getMainLooper())

    /**
     * Shows the time left every second, then offers a new code once it has run out.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            val secondsLeft = (endTime() - System.currentTimeMillis() + 999) / 1000
            if (secondsLeft > 0) {
                binding.timerLabel.show()
                binding.verificiationCountdown.text =
                    getString(R.string.verification_countdown, secondsLeft / 60, secondsLeft % 60)
                countdownHandler.postDelayed(this, 1000)
            } else {
                binding.timerLabel.hide()
                binding.verificiationCountdown.setText(R.string.verification_resend_code)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registrationActivity = requireActivity() as RegistrationActivity
        AnalyticsUtils.trackImmediately("VerificationFragment Showed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RegistrationVerificationentryBinding.inflate(inflater, container, false)

        binding.verficiationEntrySentcode.text =
            getString(R.string.verification_code_sent_to, registrationActivity.getFormattedEntry())
        binding.timerLabel.setText(R.string.verification_new_code_in)
        binding.verificationProcess.hide()

        binding.verificationBackBtn.setOnClickListener {
            // Back to phone entry; the next start of the activity no longer resumes this step.
            PreferenceUtils.setBooleanPreference(
                registrationActivity,
                RegistrationActivity.ON_VERIFICATION_STEP,
                false
            )
            parentFragmentManager.popBackStack()
        }

        binding.verificiationCountdown.setOnClickListener {
            // Only once the wait has run out.
            if (endTime() <= System.currentTimeMillis()) {
                registrationActivity.trackRegistrationAnalyticsEvent("Reg: Requested New Code", null)
                registrationActivity.sendVerificationCodeToUser()
                startCountdown()
            }
        }

        binding.verificationCodeEntry.setText(
            PreferenceUtils.getStringPreference(registrationActivity, PARTIAL_VERIFICATION_CODE)
        )
        binding.verificationCodeEntry.doAfterTextChanged { text ->
            val code = text.toString().trim()
            PreferenceUtils.setStringPreference(registrationActivity, PARTIAL_VERIFICATION_CODE, code)
            if (code.length == VERIFICATION_CODE_LENGTH) {
                submitCode(code)
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        registrationActivity.updateCurrentFragment(this)
        // -1 means the code was just requested, so the wait starts now.
        if (endTime() == -1L) {
            startCountdown()
        } else {
            countdownHandler.post(countdownRunnable)
        }
    }

    override fun onStop() {
        super.onStop()
        countdownHandler.removeCallbacks(countdownRunnable)
    }

    override fun getScreenName(): String {
        return "Viewed Reg: Verification View Screen"
    }

    /**
     * Called by RegistrationActivity from the XMPP thread when the server rejects the code.
     */
    fun wrongCodeEntered() {
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            binding.verificationProcess.hide()
            binding.verificationCodeEntry.isEnabled = true
            binding.verificationCodeEntry.setText("")
            Toast.makeText(context, R.string.wrong_verification_code, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called by RegistrationActivity from the XMPP thread when the server accepts the code. The
     * activity moves on to profile creation once the account's vCard has arrived.
     */
    fun correctCodeEntered() {
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            countdownHandler.removeCallbacks(countdownRunnable)
            binding.timerLabel.hide()
            binding.verificiationCountdown.hide()
        }
    }

    private fun submitCode(code: String) {
        binding.verificationCodeEntry.isEnabled = false
        binding.verificationProcess.show()
        registrationActivity.trackRegistrationAnalyticsEvent("Reg: Submitted Verification Code", null)
        registrationActivity.sendVerificationCode(code)
    }

    private fun startCountdown() {
        PreferenceUtils.setLongPreference(
            registrationActivity,
            END_TIME_PREF,
            System.currentTimeMillis() + NEW_CODE_WAIT_IN_MILLIS
        )
        countdownHandler.removeCallbacks(countdownRunnable)
        countdownHandler.post(countdownRunnable)
    }

    private fun endTime(): Long =
        PreferenceUtils.getLongPreference(registrationActivity, END_TIME_PREF, -1L)

    companion object {
        const val END_TIME_PREF = "endtimepref"
        const val PARTIAL_VERIFICATION_CODE = "partialverificationcode"
        const val VERIFICATION_CODE_LENGTH = 4
        private const val NEW_CODE_WAIT_IN_MILLIS = 60000L
    }
}
