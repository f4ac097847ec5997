/*
 * Marks the first-start pages done in the shared-preference settings before the app's own start-up
 * reads them, so tests skip them.
 */
package com.elsadex.x_half

import com.russhwolf.settings.SharedPreferencesSettings

/**
 * The app as it starts after its first start: the setting that marks the start-up pages done is
 * stored before the app reads it.
 */
class OnboardedApp : DKMPApp() {
    override fun onCreate() {
        SharedPreferencesSettings.Factory(this).create().putBoolean("primaryDisplayWelcome", false)
        super.onCreate()
    }
}
