/*
 * Shows the terms-of-service page in a WebView with JavaScript enabled, loading its address from a
 * string resource. The back control finishes the activity.
 */
package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import android.webkit.WebView
import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivityTermsOfServiceBinding
import kotlin.LazyThreadSafetyMode

class TermsOfServiceActivity : BaseProximityActionBarActivity() {
    /**
     * The binding is inflated lazily on first use in onCreate, and NONE mode does no
     * synchronisation.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTermsOfServiceBinding.inflate(layoutInflater)
    }

    override fun getScreenName(): String {
        return "Privacy Policy View"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        binding.codeBack.setOnClickListener {
            finish()
        }

        // The WebView is found by id rather than through the binding, and DOM storage is left at
        // its default here.
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.apply {
            javaScriptEnabled = true
        }
        webView.loadUrl(getString(R.string.constants_terms_of_service_url))
    }
}
