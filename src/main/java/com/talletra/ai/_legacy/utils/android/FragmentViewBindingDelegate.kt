package com.talletra.ai._legacy.utils.android

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

fun <T : ViewBinding> Activity.viewBinding(
    bindingInflater: (LayoutInflater) -> T
) = lazy(LazyThreadSafetyMode.NONE) {
    bindingInflater.invoke(layoutInflater)
}

fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (LayoutInflater) -> T
) = FragmentViewBindingDelegate(this, viewBindingFactory)


fun <T: ViewBinding> ViewGroup.viewBinding(bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> T)
        = lazy(LazyThreadSafetyMode.NONE) {
    // Passing true attaches the inflated layout to this ViewGroup on first access; nothing is
    // inflated before that.
    bindingInflater.invoke(LayoutInflater.from(context), this, true)
}

fun <T : ViewBinding> Dialog.viewBinding(
    bindingInflater: (LayoutInflater) -> T
) = lazy(LazyThreadSafetyMode.NONE) {
    bindingInflater.invoke(LayoutInflater.from(context))
}
