/*
 * Registers a span factory so every Markdown link rendered by Markwon becomes a CustomLinkSpan
 * bound to this plugin's context, with a missing destination passed as an empty string.
 */
package com.talletra.ai.chatview.message.helper

import android.content.Context

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.core.CoreProps

import org.commonmark.node.Link

class LinkifyMarkwonPlugin(val context: Context) : AbstractMarkwonPlugin() {
    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(Link::class.java) { configuration, props ->
            CustomLinkSpan(
                context,
                configuration.theme(),
                props[CoreProps.LINK_DESTINATION] ?: ""
            )
        }
    }
}
