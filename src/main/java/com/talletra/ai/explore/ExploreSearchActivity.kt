/*
 * Hosts a UniversalSearchFragment in R.id.container and forwards the text typed into the layout's
 * SearchView to it. On first creation the fragment is built from a configuration chosen by the
 * intent's search type. After recreation the existing fragment is looked up in the container
 * instead, so the listener set afterward targets the restored instance.
 */
package com.talletra.ai.explore

import android.os.Bundle
import androidx.appcompat.widget.SearchView
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.universal_search.UniversalSearchFragment
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchConfiguration
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity

class ExploreSearchActivity : BaseProximityActionBarActivity() {

    companion object {
        const val SEARCH_TYPE = "search_type"
    }

    private var searchFragment: UniversalSearchFragment? = null

    override fun getScreenName(): String {
        return "ExploreSearch"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_search)

        // Hide the default action bar
        supportActionBar?.hide()

        // Callers pass the type under SEARCH_TYPE; when it is absent, 8 is used.
        val searchType = intent.getIntExtra(SEARCH_TYPE, 8)

        if (savedInstanceState == null) {
            val fragment = UniversalSearchConfiguration.createForSearch(searchType)
                .let { UniversalSearchFragment.newInstance(it) }

            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()

            searchFragment = fragment
        } else {
            // The fragment manager restores the fragment itself, so replacing it here would
            // discard that state; if the lookup finds nothing or another type, searchFragment
            // stays null and queries are ignored.
            searchFragment = supportFragmentManager.findFragmentById(R.id.container) as? UniversalSearchFragment
        }

        setupSearchView()
    }

    private fun setupSearchView() {
        val searchView = findViewById<SearchView>(R.id.search_view)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Every keystroke reruns the search, and null text becomes an empty query.
                searchFragment?.updateSearch(newText ?: "")
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                searchFragment?.updateSearch(query ?: "")
                return true
            }
        })

        // Auto-focus the search field
        searchView.requestFocus()
    }
}
