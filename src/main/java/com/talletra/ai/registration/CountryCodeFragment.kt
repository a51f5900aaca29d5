/*
 * Lists every region that the phone number library supports and narrows the list to the text typed
 * in the search field through the adapter's filter. A tap stores the chosen country's name in a
 * static field of PhoneEntryFragment and pops this fragment. That static field is how the choice
 * reaches phone entry; no arguments or fragment result are used.
 */
package com.talletra.ai.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView

import androidx.core.widget.doAfterTextChanged

import com.talletra.ai.R
import com.talletra.ai._legacy.ui.adapters.CountryNameAdapter
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.utils.AndroidUtil

/**
 * Country picker opened from phone entry. The chosen country's name is left in
 * PhoneEntryFragment.countryNameFromCountryCodeFragment, which PhoneEntryFragment applies on its
 * next onStart, after this fragment is popped off the back stack.
 */
class CountryCodeFragment : BaseProximityFragment() {

    private lateinit var registrationActivity: RegistrationActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity; onStart relies on this
        // reference.
        registrationActivity = requireActivity() as RegistrationActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.registration_countrycode, container, false)
        // The supported regions are copied into a mutable list before being handed to the adapter.
        val adapter = CountryNameAdapter(
            requireActivity(),
            0,
            AndroidUtil.phoneNumberUtil.supportedRegions.toMutableList()
        )

        val countryList = view.findViewById<ListView>(R.id.country_list)
        countryList.adapter = adapter
        // The name is stored before popBackStack, so it is already set when PhoneEntryFragment
        // starts again.
        countryList.setOnItemClickListener { _, _, position, _ ->
            PhoneEntryFragment.countryNameFromCountryCodeFragment =
                adapter.getCountryNameFromPosition(position)
            parentFragmentManager.popBackStack()
        }

        view.findViewById<EditText>(R.id.country_search).doAfterTextChanged { text ->
            adapter.setFilter(text.toString())
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title comes back when the user returns to this screen.
        registrationActivity.supportActionBar?.setTitle(R.string.choose_country)
        registrationActivity.updateCurrentFragment(this)
    }

    override fun getScreenName(): String {
        return "Viewed Reg: Country Code View Screen"
    }
}
