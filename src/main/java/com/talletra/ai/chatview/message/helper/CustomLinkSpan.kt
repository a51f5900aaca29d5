/*
 * Turns a Markdown link into a clickable span that, on tap, logs an analytics event and opens the
 * link in another app through an ACTION_VIEW intent. Before opening, it appends the signed-in
 * user's JWT as a token query parameter when the link's host matches the app's own site.
 */
package com.talletra.ai.chatview.message.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai.utils.analytics.AnalyticsUtils

import io.noties.markwon.LinkResolver
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.LinkSpan

class CustomLinkSpan(
    val context: Context,
    theme: MarkwonTheme,
    private val originalUrl: String
) : LinkSpan(
    theme,
    originalUrl,
    object : LinkResolver {
        /**
         * Left empty because onClick below is overridden without calling super, so all navigation
         * happens there.
         */
        override fun resolve(view: View, link: String) {}
    }
) {
    override fun onClick(widget: View) {
        // add query parameter, on the app's own web settings alone: other sites get no token
        var newUrl: String = originalUrl
        val jwt = MyInfo.getJwt()
        val ownSite = Uri.parse(newUrl).host == "app.example"
        if (ownSite && newUrl.contains("?")) {
            newUrl += "&token=$jwt"
        } else if (ownSite) {
            newUrl += "?token=$jwt"
        }

        AnalyticsUtils.trackImmediately("Web Settings Was Opened (Android)", "from", "System Chat Message")

        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
        // If no installed app can view the URI, startActivity throws and a short toast is shown
        // instead.
        try {
            context.startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No app found to handle this link", Toast.LENGTH_SHORT).show()
        }
    }
}
