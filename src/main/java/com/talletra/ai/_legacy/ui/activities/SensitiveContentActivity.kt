/*
 * Shows a web settings page inside the app. onCreate inflates the view binding, wires the back
 * control to close the screen, turns on JavaScript and DOM storage for the WebView, and then loads
 * a settings URL whose query string carries the value returned by MyInfo.getJwt().
 */
package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.ActivitySensitiveContentBinding
import kotlin.LazyThreadSafetyMode

class SensitiveContentActivity : BaseProximityActionBarActivity() {

    /**
     * The binding is inflated on first access, which happens in onCreate on the main thread, so
     * NONE skips the locking that lazy would otherwise add.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySensitiveContentBinding.inflate(layoutInflater)
    }


    override fun getScreenName(): String {
        return "Sensitive Content View"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        binding.codeBack.setOnClickListener {
            finish()
        }

        // Setup WebView
        val webView = findViewById<WebView>(R.id.webview)
        val webSettings: WebSettings = webView.settings
        webSettings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        
        // Load the URL with the user's jwt
        val sensitiveUrl = "https://app.example/settings?token=${MyInfo.getJwt()}"
        webView.loadUrl(sensitiveUrl)
    }
}
