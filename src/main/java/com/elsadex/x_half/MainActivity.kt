/*
 * Starts the app. onCreate takes the shared model from the application and registers the SDK
 * context and the media observer, then sets the Compose content, which redraws whenever the theme
 * in the app state changes.
 */
package com.elsadex.x_half

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.elsadex.x_half.observer.MediaEventObserver
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.viewmodel.screens.savesetting.checkSaveLocationSetting

import styling.AppTheme

import unnamed.MainComposable

/**
 * The launcher activity: shows the app's screens in the theme chosen in the app state.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model comes from the application object rather than being built here, so it is
        // shared beyond this activity.
        val model = (application as DKMPApp).model

        // The SDK managers are built on this activity's context before any screen uses them.
        FFSdkWrapperAndroidManager.setMainActivityContext(this)

        // A card mounted or removed can change where pictures may be saved.
        lifecycle.addObserver(MediaEventObserver { model.navigation.events.checkSaveLocationSetting() })

        setContent {
            // collectAsState recomposes the theme wrapper each time the app state emits a new
            // value.
            val appState by model.navigation.events.dataRepository.appState.collectAsState()
            AppTheme(appState.theme) {
                MainComposable(model)
            }
        }
    }
}
