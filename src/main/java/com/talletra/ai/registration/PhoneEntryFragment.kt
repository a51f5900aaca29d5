/*
 * Collects a phone number and a country calling code during registration, formats the number as it
 * is typed, and passes valid entries to the hosting RegistrationActivity. onStart wires the
 * listeners, restores partly typed values from preferences, then attaches two text watchers. One
 * watcher reformats the number with a libphonenumber AsYouTypeFormatter and saves it. The other
 * maps the calling code to a region, swaps that formatter and shows the country name. Both
 * watchers and the country selection handler share the formatter field, so whichever ran last
 * decides the formatting region. The menu item, the button and the keyboard Done action all run
 * continuePressed, which validates and then either records the entry and asks for SMS confirmation
 * or shows an error dialog.
 */
package com.talletra.ai.registration

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope

import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.adapters.CountryNameAdapter
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.databinding.RegistrationPhonenumberentryBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.google.i18n.phonenumbers.AsYouTypeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Locale

import org.json.JSONObject

/**
 * Must be hosted by RegistrationActivity: onCreate casts the activity and throws
 * ClassCastException under any other host.
 */
class PhoneEntryFragment : BaseProximityFragment() {
    // Fragment and UI related variables
    private var phoneNumberEnteringAlreadyBegan = false // whether the user has started entering a phone number
    /**
     * Time of the previous title tap, from elapsedRealtime; handleTitleTap uses it with tapCount
     * to detect a quick run of taps.
     */
    private var lastTapTime = 0L
    private var tapCount = 0
    /**
     * Mirrors the visibility that refreshCompletePhoneButton last chose for the complete button.
     */
    private var completeButtonShown = false
    /**
     * Created on first use by ccChangeWatcher; it runs its own HandlerThread, so country code
     * preference writes happen off the main thread.
     */
    private val backgroundHandler: Handler by lazy {
        HandlerThread("MyHandlerThread").apply {
            start()
        }.run { Handler(looper) }
    }

    // UI Components
    private lateinit var binding: RegistrationPhonenumberentryBinding
    /**
     * Assigned in onCreate; every later use assumes onCreate has already run.
     */
    private lateinit var registrationActivity: RegistrationActivity

    // Utils and Toolbox
    private var aytf: AsYouTypeFormatter =
        AndroidUtil.phoneNumberUtil.getAsYouTypeFormatter(Locale.getDefault().country)
    /**
     * Built once in initializeAdapter from every region libphonenumber supports; name, region and
     * calling code lookups go through it, so the null-safe calls on it yield null until onStart
     * has created it.
     */
    var mAdapter: CountryNameAdapter? = null

    /**
     *  Initializes the fragment and enables the options menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true)
        registrationActivity = requireActivity() as RegistrationActivity
        AnalyticsUtils.trackImmediately("PhoneEntryFragment Showed")
    }

    /**
     * Creates the options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // setupActionBar dereferences registrationActivity.mMenu with !!, so the activity must
        // have stored its menu before this callback runs.
        setupActionBar() // set up the actionbar
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    /**
     * Creates the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = RegistrationPhonenumberentryBinding.inflate(inflater, container, false)

        // Stores the welcome-step flag before relaunching, so the relaunched activity can read it;
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing RegistrationActivity in the
        // task.
        binding.codeBack.setOnClickListener {
            PreferenceUtils.setBooleanPreference(
                activity,
                RegistrationActivity.ON_WELCOME_STEP,
                true
            )
            val intent = Intent(requireActivity(), RegistrationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        // Taps on the title count toward unlocking the disabled country code field (see
        // handleTitleTap).
        binding.regYourNumberText.setOnClickListener { handleTitleTap() }

        return binding.root
    }

    /**
     * Handles the selection of an item in the options menu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_continue -> {
                continuePressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handles the start of the fragment.
     */
    override fun onStart() {
        // The order matters. initializeAdapter must run before updateTextWatchers, because
        // ccChangeWatcher dereferences mAdapter with !!. On the first start loadSavedInputs sets
        // text before any watcher is attached. On a repeat start, the watchers from the previous
        // start are still attached, so the restored number is reformatted at once.
        // handleCountryCodeSelection comes after the watchers are attached, so its setText also
        // runs ccChangeWatcher.
        super.onStart()
        setupCountryRow()
        setupPhoneNumberInput()
        setupCountryCodeInput()
        initializeAdapter()
        loadSavedInputs()
        setupCompleteButton()
        hideKeyboard()
        updateTextWatchers()
        handleCountryCodeSelection()
        refreshCompletePhoneButton()
        // The activity keeps a reference to this fragment, for example to call
        // showVerificationProgress or hideVerificationProgress.
        registrationActivity.updateCurrentFragment(this) // Updates the current fragment
    }

    /**
     * Handles the stop of the fragment.
     */
    override fun onStop() {
        super.onStop()
        // Leaving the screen hides the progress view and shows the phone entry again.
        hideVerificationProgress()
    }

    override fun getScreenName(): String {
        return "Viewed Reg: Phone Entry View Screen"
    }

    /**
     *  Continues with the next step of the registration process.
     */
    private fun continuePressed() {
        // The number may still contain the separators that phoneFormatter inserted;
        // libphonenumber's parse accepts such formatting characters.
        val number = binding.registrationPhone.text.toString().trim()
        val countryCode = binding.registrationPhoneCCET.text.toString().trim()

        val info = JSONObject().apply {
            put("phone", number)
            put("countryCode", countryCode)
        }

        registrationActivity.trackRegistrationAnalyticsEvent("Reg: Submitted Phone Number", info)
        // Focus is cleared from the whole fragment container before validating and given back to
        // the number field at the end.
        requireActivity().findViewById<View>(R.id.registrationfragmentcontainer).clearFocus()

        val isValid = isValidPhoneNumber(number, countryCode)
        AnalyticsUtils.trackImmediately(
            "Reg: Is Valid Phone Number",
            "isValidPhoneNumber",
            isValid
        )

        if (isValid) {
            processValidPhoneNumber(number, countryCode)
        } else {
            handleInvalidPhoneNumber(number, countryCode)
        }

        binding.registrationPhone.requestFocus()
    }

    /**
     *  Enables the country code editing.
     */
    private fun enableCountryCodeEditing() {
        // setupCountryCodeInput disables this field on every start; the title-tap sequence is the
        // path shown here that enables it.
        binding.registrationPhoneCCET.isEnabled = true
        binding.registrationPhoneCCET.requestFocus()
        Toast.makeText(context, "Country code editing enabled", Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the calling code of the device's region, defaulting to 1.
     */
    private fun getRegionPhoneCode(): Int {
        // 0 means "not found" because getCountryCodeForRegion returns 0 for an unknown or invalid
        // region code.
        var regionPhoneCode = 0
        try {
            val telephonyManager =
                requireActivity().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // network country gives the country of the network provider
            val networkCountryCode = telephonyManager.networkCountryIso
            // Without a network the ISO string can be empty; an empty string is skipped so the SIM
            // country is tried next.
            if (networkCountryCode != null && networkCountryCode.isNotEmpty()) {
                regionPhoneCode = AndroidUtil.phoneNumberUtil.getCountryCodeForRegion(
                    networkCountryCode.uppercase(
                        Locale.getDefault()
                    )
                )
            }

            // if there wasn't a network provider check if there was a sim card
            if (regionPhoneCode == 0) {
                val simCountryCode = telephonyManager.simCountryIso
                if (simCountryCode != null && simCountryCode.isNotEmpty()) {
                    regionPhoneCode =
                        AndroidUtil.phoneNumberUtil.getCountryCodeForRegion(
                            simCountryCode.uppercase(
                                Locale.getDefault()
                            )
                        )
                }
            }

            // if there wasn't a network provider or a sim card use the default locale
            if (regionPhoneCode == 0) {
                regionPhoneCode = AndroidUtil.phoneNumberUtil.getCountryCodeForRegion(
                    Locale.getDefault().country.uppercase(Locale.getDefault())
                )
            }

        } catch (e: Exception) {
            // Any exception is reported here, and regionPhoneCode keeps whatever an earlier step
            // found before the throw.
            AnalyticsUtils.trackImmediately(
                "GetRegionPhoneCode Exception",
                "exception",
                e.localizedMessage
            )
            e.printStackTrace()
        }

        // Example: network ISO "de" gives region "DE" and code 49. If the network and SIM are
        // empty and the locale country is empty or unknown, every lookup yields 0 and the result
        // becomes 1.
        if (regionPhoneCode == 0) regionPhoneCode = 1

        return regionPhoneCode
    }

    /**
     * Handles the selection of the country code.
     */
    private fun handleCountryCodeSelection() {
        // The companion field is a one-shot hand-off: a pending country name is applied once and
        // then cleared, so later starts keep whatever code is in the field.
        countryNameFromCountryCodeFragment?.let { countryName ->
            val countryCodeInput = binding.registrationPhoneCCET
            val countryCode = mAdapter?.getCountryCodeForCountryName(countryName)
            // This setText runs ccChangeWatcher, which stores PARTIAL_CC_ENTRY, shows the country
            // name and sets a formatter for the code's main region.
            countryCodeInput.setText(countryCode.toString())
            countryCodeInput.setSelection(countryCodeInput.text.length)

            // This replaces the formatter that the watcher just set, so the chosen country's
            // region wins even when several regions share one calling code, such as 1.
            aytf = AndroidUtil.phoneNumberUtil.getAsYouTypeFormatter(
                mAdapter?.getRegionCodeForCountryName(countryName) ?: ""
            )
            countryNameFromCountryCodeFragment = null
        }
    }

    /**
     * Handles an invalid phone number.
     */
    private fun handleInvalidPhoneNumber(number: String, countryCode: String) {
        // When the activity is finishing, both the tracking and the dialog are skipped.
        if (activity?.isFinishing == true) {
            return
        }
        val info = JSONObject().apply {
            put("phone", number)
            put("countryCode", countryCode)
        }
        registrationActivity.trackRegistrationAnalyticsEvent("Reg: Submitted Bad Number", info)
        // The positive button has a null listener, so it only dismisses the dialog and leaves the
        // typed number for correction.
        AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.invalid_phone_number))
            .setMessage(getString(R.string.invalid_phone_number_info))
            .setPositiveButton(R.string.ok_ill_fix_it, null)
            .create()
            .show()
    }

    /**
     * Handles the tap on the title.
     */
    private fun handleTitleTap() {
        // Taps count only while each one comes within MAX_TAP_INTERVAL ms of the previous one.
        // Example: taps at 0, 400, 800 and 1200 ms give counts 1, 2, 3 and 4, so editing is
        // enabled and the count resets; a gap of 1500 ms restarts the count at 1.
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastTapTime <= MAX_TAP_INTERVAL) {
            tapCount++
            if (tapCount == REQUIRED_TAPS) {
                enableCountryCodeEditing()
                tapCount = 0
            }
        } else {
            tapCount = 1
        }
        lastTapTime = currentTime
    }

    /**
     * Hides the keyboard.
     */
    private fun hideKeyboard() {
        // Guards requireActivity below, which would throw when the fragment is detached.
        if (activity == null) return

        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.registrationPhone.windowToken, 0)
        imm.hideSoftInputFromWindow(binding.registrationPhoneCCET.windowToken, 0)
    }

    /**
     * Initializes the adapter.
     */
    private fun initializeAdapter() {
        // onStart runs on every return to the screen, but the adapter is built only once per
        // fragment instance.
        if (mAdapter == null) {
            mAdapter = CountryNameAdapter(
                requireActivity(),
                0,
                AndroidUtil.phoneNumberUtil.supportedRegions.toMutableList()
            )
        }
    }

    /**
     * Returns whether the phone number is valid.
     */
    private fun isValidPhoneNumber(number: String, countryCode: String): Boolean {
        // toInt throws for an empty or non-numeric code, which gives region "". For a number with
        // no assigned region, libphonenumber returns "ZZ".
        val region = try {
            AndroidUtil.phoneNumberUtil.getRegionCodeForCountryCode(countryCode.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        // These three cases count as valid without parsing. The string comparisons are exact, and
        // they work because continuePressed trims the code first.
        return if (countryCode == "269" || region == "KM" || countryCode == "1337") {
            true
        } else {
            try {
                // isPossibleNumber checks length plausibility for the region, not whether the
                // number is assigned. With region "" or "ZZ", a number lacking a leading + makes
                // parse throw, so the result is false.
                val parsedNumber = AndroidUtil.phoneNumberUtil.parse(number, region)
                AndroidUtil.phoneNumberUtil.isPossibleNumber(parsedNumber)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Loads the saved inputs.
     */
    private fun loadSavedInputs() {
        binding.registrationPhone.setText(
            PreferenceUtils.getStringPreference(
                activity,
                PARTIAL_PHONE_ENTRY
            )
        )
        // Puts the cursor after the restored text.
        binding.registrationPhone.setSelection(binding.registrationPhone.length())

        val partialCCEntry =
            PreferenceUtils.getStringPreference(activity, PARTIAL_CC_ENTRY)
        // A missing or empty saved code falls back to the device's region code, for example 49 or
        // the default 1.
        binding.registrationPhoneCCET.setText(
            if (partialCCEntry.isNullOrEmpty()) getRegionPhoneCode().toString() else partialCCEntry
        )
    }

    /**
     * Processes a valid phone number.
     */
    private fun processValidPhoneNumber(number: String, countryCode: String) {
        // The calling code goes through its main region and back. For a code libphonenumber knows,
        // such as 44 to "GB" to 44, the result equals the input. The value 1337 skips this round
        // trip.
        val regionCode =
            AndroidUtil.phoneNumberUtil.getRegionCodeForCountryCode(countryCode.toInt())
        val regCC =
            if (countryCode == "1337") 1337 else AndroidUtil.phoneNumberUtil.getCountryCodeForRegion(
                regionCode
            )
        // The entry is recorded before the SMS confirmation dialog is requested.
        registrationActivity.recordEntry(regCC.toString(), number)
        registrationActivity.showSMSConfirmDialog()
    }

    /**
     * Requests the contacts permissions if needed.
     */
    private fun requestContactsPermissionsIfNeeded() {
        if (!PreferenceUtils.getBooleanPreference(
                registrationActivity.applicationContext,
                RegistrationActivity.INITIAL_PERMISSION_ASKED,
                false
            ) &&
            !PermissionsHelper.hasPermissions(
                context,
                *arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
            )
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                13
            )
            PreferenceUtils.setBooleanPreference(
                registrationActivity.applicationContext,
                RegistrationActivity.INITIAL_PERMISSION_ASKED,
                true
            )
        }
    }

    /**
     * Sets up the action bar.
     */
    private fun setupActionBar() {
        if (registrationActivity.supportActionBar != null) {
            registrationActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            registrationActivity.supportActionBar!!.setTitle(R.string.your_number)
        }

        // Throws if the activity has not stored its menu in mMenu yet.
        registrationActivity.mMenu!!.findItem(R.id.action_continue).isVisible = true
    }

    /**
     * Sets up the complete button.
     */
    private fun setupCompleteButton() {
        AndroidUtil.initBlackPressedButton(context, binding.completePhoneButton)
        // The complete button submits the same way as the menu item and the Done key.
        binding.completePhoneButton.setOnClickListener { continuePressed() }
    }

    /**
     * Sets up the country code input.
     */
    private fun setupCountryCodeInput() {
        // Tapping the wrapper view moves focus and the cursor to the end of the country code
        // field.
        binding.registrationPhoneCCETNew.apply {
            isClickable = true
            setOnClickListener {
                val input = binding.registrationPhoneCCET
                input.requestFocus()
                input.setSelection(input.text?.length ?: 0)
            }
        }

        // The code field stays disabled on each start; the country is normally chosen through
        // countryRow, or the field is unlocked by the title taps.
        binding.registrationPhoneCCET.isEnabled = false
    }

    /**
     * Sets up the country row.
     */
    private fun setupCountryRow() {
        // The listener returns true, so it consumes every touch on the row and acts only on
        // ACTION_UP, hiding the keyboard before the activity switches to country selection.
        binding.countryRow.setOnTouchListener { _: View, e: MotionEvent ->
            if (e.action == MotionEvent.ACTION_UP) {
                hideKeyboard()
                registrationActivity.transitionToCountryCodeSelection()
            }
            true
        }
    }

    /**
     * Sets up the phone number input.
     */
    private fun setupPhoneNumberInput() {
        binding.registrationPhone.apply {
            isFocusable = true
            requestFocus()
            // The keyboard's Done action submits the number through DoneOnEditorActionListener.
            setOnEditorActionListener(DoneOnEditorActionListener())
        }

        // Tapping anywhere on the row focuses the number field and asks for the soft keyboard.
        binding.phoneRow.setOnClickListener { showPhoneNumberKeyboard() }
    }

    /**
     * Shows the phone number keyboard.
     */
    private fun showPhoneNumberKeyboard() {
        binding.registrationPhone.requestFocus()
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.registrationPhone, 0)
    }

    /**
     * Updates the text watchers.
     */
    private fun updateTextWatchers() {
        // TextView keeps watchers in a list that allows duplicates, so removing before adding
        // leaves exactly one of each watcher across repeated onStart calls.
        val partialPhoneTextWatcher = phoneFormatter
        binding.registrationPhone.apply {
            removeTextChangedListener(partialPhoneTextWatcher)
            addTextChangedListener(partialPhoneTextWatcher)
        }

        val ccTextWatcher = ccChangeWatcher
        binding.registrationPhoneCCET.apply {
            removeTextChangedListener(ccTextWatcher)
            addTextChangedListener(ccTextWatcher)
            // Setting the current text again runs ccChangeWatcher once now, so the country label
            // and formatter match the restored code.
            setText(text)
        }
    }

    /**
     * Shows the verification progress.
     */
    fun showVerificationProgress() {
        // Swaps the entry views for the progress view and drops the keyboard.
        binding.phoneContainer.hide()
        binding.completePhoneButton.hide()
        binding.verificationProcess.show()
        hideKeyboard()
    }

    /**
     * Hides the verification progress.
     */
    fun hideVerificationProgress() {
        binding.phoneContainer.show()
        binding.completePhoneButton.show()
        binding.verificationProcess.hide()
    }

    /**
     * Refreshes the complete phone button.
     */
    fun refreshCompletePhoneButton() {
        // The button is shown only while the number field holds at least one character;
        // phoneFormatter.onTextChanged calls this on every edit.
        val nowShow = binding.registrationPhone.length() > 0
        binding.completePhoneButton.visibility = if (nowShow) View.VISIBLE else View.GONE
        if (nowShow != completeButtonShown) {
            completeButtonShown = nowShow
        }
    }

    /**
     * Handles the done action on the editor.
     */
    inner class DoneOnEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only IME_ACTION_DONE is handled; returning false lets the system process other
            // actions.
            return if (actionId == EditorInfo.IME_ACTION_DONE) {
                continuePressed()
                true
            } else false
        }
    }

    /**
     * afterTextChanged replaces the whole text through setText, which fires this watcher again;
     * formattingNow makes those nested calls return at once, while onTextChanged has no guard and
     * still refreshes the button.
     */
    private val phoneFormatter = object : TextWatcher {
        private var formattingNow = false
        // These values are captured before each user edit and used to put the cursor back after
        // reformatting.
        private var beforeUnformattedSelection = 0
        private var beforeUnformattedLength = 0

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
            if (formattingNow) return

            // Example: for "555 123" with the cursor at index 5, the characters before it are 5,
            // 5, 5, space and 1, so the count is 4.
            beforeUnformattedSelection = calculateUnformattedSelection(
                s,
                binding.registrationPhone.selectionEnd
            )
            // The regex keeps digits and '.', so a dot counts toward this length.
            beforeUnformattedLength = s.toString().replace("[^\\d.]".toRegex(), "").length
        }

        override fun afterTextChanged(s: Editable) {
            if (formattingNow) return

            // Tracking, formatting, replacing the text, placing the cursor and saving run in that
            // order. The finally block always clears the guard and resets the formatter, so the
            // next edit formats the whole digit string from scratch.
            formattingNow = true
            try {
                handlePhoneNumberEntryTracking(s)
                val formattedNumber = formatPhoneNumber(s)
                updatePhoneEntryText(formattedNumber)
                updateCursorPosition(s, formattedNumber)
                updatePartialPhonePreference(formattedNumber)
            } finally {
                formattingNow = false
                aytf.clear()
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            refreshCompletePhoneButton()
        }

        private fun calculateUnformattedSelection(s: CharSequence, formattedSelection: Int): Int {
            var unformattedSelection = 0
            for (i in 0 until formattedSelection) {
                if (i >= s.length) break
                if (Character.isDigit(s[i])) {
                    unformattedSelection++
                }
            }
            return unformattedSelection
        }

        private fun handlePhoneNumberEntryTracking(s: Editable) {
            // Fires when the text is exactly one character long, and only once per fragment
            // instance because of the flag.
            if (s.length == 1 && !phoneNumberEnteringAlreadyBegan) {
                registrationActivity.trackRegistrationAnalyticsEvent(
                    "Reg: Began Entering Phone Number",
                    null
                )
                phoneNumberEnteringAlreadyBegan = true
            }
        }

        private fun formatPhoneNumber(s: Editable): String {
            // Every kept character is fed in turn, and the formatter's last output is the result,
            // so the formatter must start clear. Empty input returns "": the loop does nothing,
            // endIndex is -1 and the substring is from 0 to 0.
            val currentText = s.toString().replace("[^\\d.]".toRegex(), "")
            var formattedNumber = ""
            for (ch in currentText.toCharArray()) {
                formattedNumber = aytf.inputDigit(ch)
            }

            // trims characters up to and including space from both ends
            var startIndex = 0
            var endIndex = formattedNumber.length - 1
            var skipBackward = false
            // Works like String.trim: it skips characters up to and including space at the front,
            // then at the back; for example " 123 " becomes "123".
            while (startIndex <= endIndex) {
                val currentChar = formattedNumber[if (!skipBackward) startIndex else endIndex]
                if (!skipBackward) {
                    if (currentChar <= ' ') {
                        startIndex++
                    } else {
                        skipBackward = true
                    }
                } else {
                    if (currentChar <= ' ') {
                        endIndex--
                    } else {
                        break
                    }
                }
            }
            return formattedNumber.substring(startIndex, endIndex + 1)
        }

        private fun updatePhoneEntryText(formattedNumber: String) {
            binding.registrationPhone.setText(formattedNumber)
        }

        private fun updateCursorPosition(s: Editable, formattedNumber: String) {
            val cursorPosition =
                calculateNewCursorPosition(s, formattedNumber, binding.registrationPhone.selectionEnd)
            binding.registrationPhone.setSelection(cursorPosition)
        }

        private fun calculateNewCursorPosition(
            s: Editable,
            formattedNumber: String,
            originalCursorPosition: Int
        ): Int {
            val currUnformattedLength =
                s.toString().replace("[^\\d.]".toRegex(), "").length
            // When the cursor was at the end of the text, it goes to the end of the formatted
            // string.
            if (originalCursorPosition == s.length) {
                return formattedNumber.length
            }

            var indexInNewString = 0
            var countedDigits = 0
            var selectionPosition = beforeUnformattedSelection
            // A deletion moves the target one digit left, floored at 0, and an insertion moves it
            // one right. Example: "555 123" with 4 digits before the cursor, then typing 9 changes
            // the length from 6 to 7, so the cursor is placed just before the sixth digit of the
            // new string.
            if (beforeUnformattedLength > currUnformattedLength) {
                selectionPosition = Math.max(0, beforeUnformattedSelection - 1)
            } else if (beforeUnformattedLength < currUnformattedLength) {
                selectionPosition = beforeUnformattedSelection + 1
            }

            // The cursor ends up on the character that holds the target digit. If there are fewer
            // digits than the target, it goes to the end of the string.
            for (ch in formattedNumber.toCharArray()) {
                if (Character.isDigit(ch)) {
                    if (countedDigits == selectionPosition) {
                        break
                    }
                    countedDigits++
                }
                indexInNewString++
            }
            return indexInNewString
        }

        private fun updatePartialPhonePreference(formattedNumber: String) {
            // The preference is written on the IO dispatcher in the view's lifecycle scope, so a
            // pending write is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                context?.let {
                    PreferenceUtils.setStringPreference(
                        it,
                        PARTIAL_PHONE_ENTRY,
                        formattedNumber
                    )
                }
            }
        }
    }

    private val ccChangeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(text: Editable) {
            try {
                // toInt throws NumberFormatException for empty or non-numeric text. That exception
                // is caught below, leaving the label, formatter and saved code unchanged, so
                // clearing the field is never saved.
                val region =
                    AndroidUtil.phoneNumberUtil.getRegionCodeForCountryCode(text.toString().toInt())
                // Relies on initializeAdapter having run before the watcher was attached.
                val name = mAdapter!!.getCountryNameForRegionCode(region)
                // "ZZ" is libphonenumber's unknown-region code; for such codes the previous
                // formatter stays in place.
                if (region != "ZZ") {
                    aytf = AndroidUtil.phoneNumberUtil.getAsYouTypeFormatter(region)
                }
                // A one-item adapter over the name, so getItem(0) gives that name back for the
                // label.
                val country = ArrayAdapter(
                    context!!,
                    android.R.layout.simple_spinner_item,
                    arrayOf(name)
                )
                binding.registrationPhoneCc.setText(country.getItem(0) as CharSequence?)
                val text_str = text.toString()
                // The text is captured as a String first, so later edits cannot change the saved
                // value; context is checked when the task runs on the background thread.
                backgroundHandler.post {
                    if (context != null) PreferenceUtils.setStringPreference(
                        context,
                        PARTIAL_CC_ENTRY,
                        text_str
                    )
                }
            } catch (ignored: NumberFormatException) {
            }
        }
    }

    companion object {
        const val PARTIAL_PHONE_ENTRY = "partialPhoneEntry" // preference key for the partially entered phone number
        /**
         * A companion field, so it is shared by every instance; handleCountryCodeSelection
         * consumes it and clears it.
         */
        var countryNameFromCountryCodeFragment: String? = null
        const val PARTIAL_CC_ENTRY = "partialCCEntry" // preference key for the partially entered country code
        /**
         * Maximum time in milliseconds between two title taps for them to count as one run.
         */
        private const val MAX_TAP_INTERVAL = 1000L
        /**
         * Number of quick taps in a row that enables country code editing.
         */
        private const val REQUIRED_TAPS = 4
    }
}
