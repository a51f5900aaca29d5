package com.talletra.ai._legacy.ui.activities

import android.os.Bundle
import android.webkit.WebView

import androidx.compose.runtime.internal.StabilityInferred

import com.talletra.ai.R
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai.databinding.PrivacyActivityBinding

import kotlin.LazyThreadSafetyMode

@StabilityInferred(parameters = 0)
class PrivacyPolicyActivity : BaseProximityActionBarActivity() {

    private val binding by lazy(mode = LazyThreadSafetyMode.NONE) { PrivacyActivityBinding.inflate(layoutInflater) }

    override fun getScreenName(): String {
        return "Privacy Policy View"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        binding.codeBack.setOnClickListener { finish() }

        val webview: WebView = findViewById(R.id.webview)
        // JavaScript is enabled before loading, so scripts on the policy page can run.
        webview.getSettings().setJavaScriptEnabled(true)
        // The address comes from a string resource rather than being fixed in code.
        webview.loadUrl(this.getString(R.string.constants_privacy_policy_url))
    }

}
