/*
 * Ties media mount and unmount broadcasts to an activity's lifecycle. On create it takes the
 * shared view model, runs the save-location check and registers a receiver. On destroy it
 * unregisters that receiver. Each matching broadcast calls the constructor's lambda.
 */
package com.elsadex.x_half.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.shared.viewmodel.DKMPViewModel
import com.elsadex.x_half.shared.viewmodel.screens.savesetting.checkSaveLocationSetting

class MediaEventObserver(
    private val onMediaEventReceived: () -> Unit
) : DefaultLifecycleObserver {

    private lateinit var model: DKMPViewModel
    private val receiver = MediaEventReceiver()

    override fun onCreate(owner: LifecycleOwner) {
        // The owner must be a MainActivity whose application is a DKMPApp, or these casts throw
        // ClassCastException.
        val activity = owner as MainActivity
        model = (activity.application as DKMPApp).model

        model.navigation.events.checkSaveLocationSetting()

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            // Media broadcasts carry a file URI, so a filter without this data scheme would match
            // none of them.
            addDataScheme("file")
        }
        activity.registerReceiver(receiver, filter)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        (owner as MainActivity).unregisterReceiver(receiver)
    }

    inner class MediaEventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action in listOf(Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED)) {
                onMediaEventReceived()
            }
        }
    }
}
