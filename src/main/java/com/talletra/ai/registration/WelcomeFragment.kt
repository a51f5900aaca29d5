/*
 * Runs the registration welcome screen: a looping intro video sits behind the sign-in buttons, and
 * a description line under the title changes in step with the video's position. onCreate caches
 * the host RegistrationActivity, onCreateView wires the buttons, and onResume builds a fresh
 * ExoPlayer. The first time that player reports READY, a coroutine starts polling its position.
 * onPause cancels the loop and releases the player, so each resume starts the video and the
 * descriptions from the beginning. If the player fails, the buttons are restyled white and the
 * video container is hidden.
 */
package com.talletra.ai.registration

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.addFullBlackButtonRippleEffect
import com.talletra.ai._legacy.extensions.addWhiteButtonRippleEffect
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.isVisible
import com.talletra.ai._legacy.extensions.setBackgroundResource
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.extensions.textWhiteFor
import com.talletra.ai._legacy.ui.activities.settings.AboutActivity
import com.talletra.ai._legacy.ui.utils.AnimationHelper
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.ViewUtils
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai.databinding.RegistrationWelcomeBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WelcomeFragment : BaseProximityFragment() {

    private val binding: RegistrationWelcomeBinding by viewBinding(RegistrationWelcomeBinding::inflate)
    /**
     * Non-null only between initVideo and releasePlayer; the description loop stops as soon as it
     * sees this become null.
     */
    private var player: ExoPlayer? = null
    /**
     * Set by the cast in onCreate, so the force-unwraps in the click listeners and onStart depend
     * on onCreate having run first.
     */
    private var registrationActivity: RegistrationActivity? = null
    /**
     * Starts false and is only ever set to true here, so once the options are expanded they stay
     * expanded for this fragment instance.
     */
    private var fullLogInOptions: Boolean = false
    /**
     * The running description loop; it is cancelled before a new one starts, and in onPause,
     * onDestroyView and onDestroy.
     */
    private var job: Job? = null

    private fun initAnim() {
    }

    private fun initUI() {
        binding.continueWithXButton.addFullBlackButtonRippleEffect()
        binding.continueWithXButton.setOnClickListener { registrationActivity!!.initOAuthWithX() }
        binding.continueWithGoogleButton.addFullBlackButtonRippleEffect()
        binding.continueWithGoogleButton.setOnClickListener { registrationActivity!!.initOAuthWithNativeGoogle() }
        binding.continueWithPhoneButton.addFullBlackButtonRippleEffect()
        binding.continueWithPhoneButton.setOnClickListener {
            AnalyticsUtils.trackImmediately("GetStarted Clicked")
            // Stores false under ON_WELCOME_STEP before moving on to phone entry.
            PreferenceUtils.setBooleanPreference(registrationActivity!!.applicationContext, RegistrationActivity.ON_WELCOME_STEP, false)
            registrationActivity!!.transitionToPhoneEntry()
        }
        // fullLogInOptions is still false at this point, so only the Google button and icon end up
        // shown.
        refreshSignInButtons()

        binding.termsPrivacyPolicyTitle.textWhiteFor(resources.getString(R.string.terms))
        binding.termsPrivacyPolicyTitle.textWhiteFor(resources.getString(R.string.privacy_policy).capitalize())
        binding.termsPrivacyPolicyTitle.setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }

        // The arrow expands to show all sign-in options
        binding.continueWithExpandIcon.setOnClickListener {
            fullLogInOptions = true
            refreshSignInButtons()
        }

        // Track which sign-in buttons are visible
        AnalyticsUtils.trackImmediately("Show Visible Welcome buttons", "Buttons", "x button: ${binding.continueWithXIcon.isVisible()} native button: ${binding.continueWithGoogleIcon.isVisible()} phone button: ${binding.continueWithPhoneButton.isVisible()}")
    }

    @OptIn(UnstableApi::class)
    private fun initVideo() {
        try {
            // Makes repeated onResume calls without a pause reuse the existing player;
            // releasePlayer clears it so the next resume rebuilds one.
            if (player == null) {
                // 1. Initialize ExoPlayer.
                player = ExoPlayer.Builder(requireContext()).build()
                if (player != null) {

                    // 2. Apply autoplay to the instance before passing it to PlayerView.
                    player?.playWhenReady = true
                    // Looping the single item sends currentPosition back to zero on each pass,
                    // which restarts the description cycle at its first entry.
                    player?.repeatMode = Player.REPEAT_MODE_ONE
                    player?.volume = 0.3f

                    player?.addListener(object : Player.Listener {
                        // READY can fire again after buffering, so this flag keeps the loop to one
                        // start per player; each new player gets a new listener and flag.
                        private var playbackStarted = false
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            if (playbackState == Player.STATE_READY && !playbackStarted) {
                                // Start the description loop once the player is ready.
                                refreshDescriptionEvery2Seconds()
                                playbackStarted = true
                            }
                        }
                        // Releasing first nulls player, so a running description loop breaks out
                        // on its next pass before the fallback styling is applied.
                        override fun onPlayerError(error: PlaybackException) {
                            releasePlayer()
                            handlePlayerInitializationIssue(error)
                        }
                    })

                    try {
                        // Drops the PlayerView left from an earlier resume so the container holds
                        // only the one bound to the new player.
                        binding.videoViewContainer.removeAllViews()
                        val playerView = PlayerView(requireContext())
                        playerView.useController = false
                        playerView.hideController()
                        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        // Pass the ExoPlayer instance to the PlayerView.
                        playerView.player = player

                        binding.videoViewContainer.addView(playerView)
                    } catch (e: Exception) {
                        // A failure here is handled, but the method still goes on to set and
                        // prepare the media item on the player.
                        handlePlayerInitializationIssue(e)
                    }
                }

                // 3. Prepare a media item
                val mediaItem = MediaItem.fromUri("asset:///intro_v11_anime_720_4.mp4")
                player?.setMediaItem(mediaItem)
                player?.prepare()
            }
        } catch (e: Exception) {
            // Catches failures from the builder, the listener setup and prepare that the inner
            // catch does not cover.
            handlePlayerInitializationIssue(e)
        }
    }


    private fun refreshDescriptionEvery2Seconds() {
        // Ensure a previous loop is cancelled before starting a new one.
        job?.cancel()

        // Using the view lifecycle scope means the loop is also cancelled when the view is
        // destroyed, not only when job is cancelled by hand.
        job = viewLifecycleOwner.lifecycleScope.launch {
            // Shifts the position by 200 ms, so each text change happens slightly before the video
            // reaches the matching even second.
            val trickOffset: Long = 200
            try {
                while (isActive) {
                    val currentPlayer = player ?: break
                    if (!isAdded) break

                    // Example: a position of 1850 ms plus 200 gives 2050, which is 2 whole
                    // seconds.
                    val totalSeconds = (currentPlayer.currentPosition + trickOffset) / 1000

                    // Reading resources and writing the view both happen on the main thread;
                    // lifecycleScope already runs on Main, so this does not switch threads.
                    withContext(Dispatchers.Main) {
                        try {
                            val descriptions = resources.getStringArray(R.array.welcome_descriptions)
                            // Each entry lasts two seconds and the cycle wraps. With three
                            // entries, 7 seconds gives 7/2=3, and 3%3=0, the first entry. An empty
                            // array makes the modulo throw, and the catch below reports it on
                            // every pass.
                            val newText = descriptions[((totalSeconds / 2) % descriptions.size).toInt()]
                            // Skips setText when the text is unchanged, since this check runs
                            // about twenty times a second.
                            if (!newText.equals(binding.regWelcomeToChannelFirst.text.toString())) {
                                binding.regWelcomeToChannelFirst.setText(newText)
                            }
                        } catch (e: Exception) {
                            AnalyticsUtils.trackError(e)
                        }
                    }

                    // A 50 ms poll lands each change within about 50 ms of its boundary.
                    delay(50)
                }
            } catch (e: CancellationException) {
                // Job was cancelled. This is the expected way to stop.
            } catch (e: Exception) {
                AnalyticsUtils.trackError(e)
            }
        }
    }

    /**
     * In expanded mode, feature flags decide whether the X and phone options appear. In basic mode
     * only Google is shown; Google is shown in both modes.
     */
    private fun refreshSignInButtons() {

        // Handle the X Button with Feature Flag check
        if (fullLogInOptions) {
            if (FeatureFlags.isVariantEnabled(Flag.AndroidHideXAuth)) {
                binding.continueWithXButton.hide()
                binding.continueWithXIcon.hide()
            } else {
                // Fades in only when coming from GONE, which is the state basic mode leaves it in;
                // a view already visible is just shown.
                if (binding.continueWithXButton.visibility == View.GONE) {
                    AnimationHelper.showWithFade(binding.continueWithXButton, 1000)
                    AnimationHelper.showWithFade(binding.continueWithXIcon, 1000)
                } else {
                    binding.continueWithXButton.show()
                    binding.continueWithXIcon.show()
                }
            }

            // Handle the Phone Button with Feature Flag check
            if (FeatureFlags.isVariantEnabled(Flag.AndroidHidePhoneAuth)) {
                binding.continueWithPhoneButton.hide()
                binding.continueWithPhoneIcon.hide()
            } else {
                if (binding.continueWithPhoneButton.visibility == View.GONE) {
                    AnimationHelper.showWithFade(binding.continueWithPhoneButton, 1000)
                    AnimationHelper.showWithFade(binding.continueWithPhoneIcon, 1000)
                } else {
                    binding.continueWithPhoneButton.show()
                    binding.continueWithPhoneIcon.show()
                }
            }

            // ALWAYS hide the expand icon once we are in 'adv mode'
            if (binding.continueWithExpandIcon.isVisible()) {
                AnimationHelper.hideWithFade(binding.continueWithExpandIcon)
            }
        } else {
            // BASIC MODE: Only Google is shown.
            // Everything else is hidden regardless of flags.
            binding.continueWithXButton.hide()
            binding.continueWithXIcon.hide()
            binding.continueWithPhoneButton.hide()
            binding.continueWithPhoneIcon.hide()
        }


        // Google button is always visible in both modes.
        binding.continueWithGoogleButton.show()
        binding.continueWithGoogleIcon.show()
    }

    /**
     * Can run from onPlayerError and from any of the three catch sites, possibly more than once
     * for the same failure. It switches the buttons to white backgrounds with black text and icons
     * because the dark video background is hidden.
     */
    private fun handlePlayerInitializationIssue(error: Exception) {
        // Fallback styling when the video fails: white buttons with a white ripple effect
        binding.continueWithXButton.setBackgroundResource(R.drawable.white_rounded_30)
        binding.continueWithXButton.addWhiteButtonRippleEffect()
        binding.continueWithXIcon.setColorFilter(ContextCompat.getColor(binding.continueWithXIcon.context, R.color.common_black))
        binding.continueWithXButtonTitle.setTextColor(Color.BLACK)

        binding.continueWithGoogleButton.setBackgroundResource(R.drawable.white_rounded_30)
        binding.continueWithGoogleButton.addWhiteButtonRippleEffect()
        binding.continueWithGoogleButtonTitle.setTextColor(Color.BLACK)

        binding.continueWithPhoneButton.setBackgroundResource(R.drawable.white_rounded_30)
        binding.continueWithPhoneButton.addWhiteButtonRippleEffect()
        binding.continueWithPhoneIcon.setColorFilter(ContextCompat.getColor(binding.continueWithPhoneIcon.context, R.color.common_black))
        binding.continueWithPhoneButtonTitle.setTextColor(Color.BLACK)

        binding.videoViewContainer.visibility = View.GONE

        // localizedMessage can be null, in which case the event is sent with a null value.
        AnalyticsUtils.trackImmediately("WelcomeFragment Video Issue", "error", error.localizedMessage)
    }

    private fun releasePlayer() {
        // Does nothing if there is no player; clearing the field lets initVideo build a new one
        // and makes the polling loop stop.
        player?.let {
            it.release()
            player = null
        }
    }

    override fun getScreenName(): String = "Reg: Welcome View"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws ClassCastException if the fragment is attached to any other activity.
        registrationActivity = activity as RegistrationActivity
        registrationActivity!!.setBackAllowed(true)

        AnalyticsUtils.trackImmediately("WelcomeFragment Showed")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initAnim()
        // initUI runs here, before the view is returned, so the buttons are wired and the initial
        // basic-mode visibility is set by the time the view is shown.
        initUI()

        return binding.root
    }

    /**
     * Repeats the cancel from onDestroyView; clearing job after a cancel is harmless if the view
     * was already torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
        job = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        job?.cancel()
        job = null
    }

    override fun onPause() {
        super.onPause()
        // Shows the status bar again, undoing the full-screen mode set in onStart.
        ViewUtils.setStatusBarVisible(activity, true, false)
        job?.cancel()

        //release video from memory
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Video setup happens here rather than in onCreateView because onPause releases the
        // player.
        initVideo()
    }

    override fun onStart() {
        super.onStart()

        // Registers this fragment with the host on every start, including returns from
        // AboutActivity.
        registrationActivity!!.updateCurrentFragment(this)

        //FULL SCREEN MODE: No Statusbar
        ViewUtils.setStatusBarVisible(activity, false, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Make the root fill the parent's height
        binding.root.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
