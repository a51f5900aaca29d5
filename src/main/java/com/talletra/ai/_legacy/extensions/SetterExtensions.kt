package com.talletra.ai._legacy.extensions

import android.view.View
import android.widget.TextView

// Function forms of the setters of the textResource, textColorResource, backgroundResource and
// backgroundColor extension properties, for the callers that import them by these names.

fun TextView.setTextResource(resId: Int) = setText(resId)

fun TextView.setTextColorResource(colorId: Int) = setTextColor(context.resources.getColor(colorId, context.theme))

@JvmName("setTextColorResourceOf")
fun setTextColorResource(view: TextView, colorId: Int) = view.setTextColorResource(colorId)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun View.setBackgroundResource(resId: Int) = setBackgroundResource(resId)

@JvmName("setBackgroundResourceOf")
fun setBackgroundResource(view: View, resId: Int) = view.setBackgroundResource(resId)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun View.setBackgroundColor(color: Int) = setBackgroundColor(color)
