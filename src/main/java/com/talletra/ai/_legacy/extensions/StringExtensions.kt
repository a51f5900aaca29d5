package com.talletra.ai._legacy.extensions

import com.talletra.ai._legacy.AWSImageHelper
import com.talletra.ai.utils.analytics.AnalyticsUtils
import java.util.Locale
import java.util.Timer

/** The digits of the string alone, e.g. "1:05" gives "105". */
val String.digits: String
    get() = filter { it.isDigit() }

@JvmName("digitsOf")
fun String.getDigits(): String = digits

/** The part of a JID before "@", e.g. "bot_1@chat.example/res" gives "bot_1". */
val String.extractUsername: String
    get() = substringBefore('@')

/** 12345 gives "12,345"; null gives "0". */
fun Int?.formatWithCommas(): String = String.format(Locale.US, "%,d", this ?: 0)

@JvmName("formatIntWithCommas")
fun formatWithCommas(number: Int): String = number.formatWithCommas()

/** The full image URL of a name returned by an upload: the CDN base (img_cdn_base_url) plus the name. */
fun String.getExtendWithAmazonS3ImageUrl(): String =
    AWSImageHelper.getCdnBaseUrl(AnalyticsUtils.getContext()) + this

@JvmName("extendWithAmazonS3ImageUrl")
fun getExtendWithAmazonS3ImageUrl(token: String): String = token.getExtendWithAmazonS3ImageUrl()

/** One shared timer for delayed UI work; a caller cancels it and sets a new one to restart. */
var handlerDelayTimer: Timer = Timer()
