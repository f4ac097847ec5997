package com.elsadex.ble.wrapper

import android.content.Context
import androidx.startup.Initializer

/**
 * Reading before assignment throws UninitializedPropertyAccessException.
 */
private lateinit var applicationContext: Context

fun getApplicationContext() = applicationContext

/**
 * Run by androidx.startup (InitializationProvider in the manifest) at process start, so the BLE
 * wrapper has the application context before any call.
 */
class ApplicationContextInitializer : Initializer<Context> {
    override fun create(context: Context): Context {
        applicationContext = context.applicationContext
        return applicationContext
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
