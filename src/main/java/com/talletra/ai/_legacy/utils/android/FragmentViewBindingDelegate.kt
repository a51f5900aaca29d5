/*
 * Gives activities, view groups, dialogs and fragments lazy view-binding properties. The activity,
 * view-group and dialog versions inflate once, on first read, with an unsynchronized lazy, so they
 * must be read from a single thread. The fragment version uses a delegate instead, so the binding
 * can be cleared when the fragment's view lifecycle ends.
 */
package com.talletra.ai._legacy.utils.android

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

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
    // attachToParent is true, so on first access the inflated layout is added to this group as a
    // child.
    bindingInflater.invoke(LayoutInflater.from(context), this, true)
}

fun <T : ViewBinding> Dialog.viewBinding(
    bindingInflater: (LayoutInflater) -> T
) = lazy(LazyThreadSafetyMode.NONE) {
    bindingInflater.invoke(LayoutInflater.from(context))
}

/**
 * Inflates the binding on first access and drops it when the fragment's view is destroyed, so a
 * fragment on the back stack holds no views; the next access after that inflates a new one.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    val fragment: Fragment,
    val viewBindingFactory: (LayoutInflater) -> T
) : ReadOnlyProperty<Fragment, T> {
    /**
     * Null until the first getValue, and null again after each view destroy.
     */
    private var binding: T? = null

    init {
        // The delegate is built when the fragment's property is initialized, so this observer
        // waits for ON_CREATE before it watches the view lifecycle owner with the fragment as the
        // LiveData owner.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewOwner ->
                    viewOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }
                    })
                }
            }
        })
    }

    /**
     * Inflates from thisRef.layoutInflater with no parent, so onCreateView must return
     * binding.root. Reading the binding after onDestroyView inflates a detached new binding.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        binding ?: viewBindingFactory(thisRef.layoutInflater).also { binding = it }
}
