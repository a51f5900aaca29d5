/*
 * Runs a callback on a single lifecycle event by adding an annotation-based observer. The Fragment
 * overload attaches to each view lifecycle. The LifecycleOwner overloads attach to the owner's own
 * lifecycle.
 */
package com.talletra.ai._legacy.utils.android

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.fragment.app.Fragment

object LifecycleUtil {

    fun Fragment.observeDestroy(f: () -> Unit){
        // A fresh observer is added for each non-null view lifecycle owner, so f runs on every
        // view destruction, not only the first.
        this.viewLifecycleOwnerLiveData.observe(this) {
            it.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    f()
                }
            })
        }
    }


    fun LifecycleOwner.observeDestroy(f: () -> Unit) {
        this.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                f()
            }
        })
    }


    fun LifecycleOwner.observeCreate(f: () -> Unit) {
        this.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                f()
            }
        })
    }


    fun LifecycleOwner.observeResume(isSingleShot : Boolean = false, f: () -> Unit){
        this.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                if(isSingleShot)
                    // With isSingleShot the observer removes itself on the first ON_RESUME, so f
                    // runs once. Otherwise f runs on every resume.
                    lifecycle.removeObserver(this)
                f()
            }
        })
    }


}
