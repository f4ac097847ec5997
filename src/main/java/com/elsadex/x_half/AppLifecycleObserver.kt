/*
 * Relays lifecycle events from the owner it observes to the view model's navigation. ON_START
 * signals entering the foreground, ON_STOP signals entering the background, and all other events
 * are ignored.
 */
package com.elsadex.x_half

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.elsadex.x_half.shared.viewmodel.DKMPViewModel

class AppLifecycleObserver(
    private val model: DKMPViewModel
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> model.navigation.onEnterForeground()
            Lifecycle.Event.ON_STOP -> model.navigation.onEnterBackground()
            else -> {}
        }
    }
}
