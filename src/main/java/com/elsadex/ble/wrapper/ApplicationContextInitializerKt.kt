package com.elsadex.ble.wrapper

import android.content.Context

/**
 * Reading before assignment throws UninitializedPropertyAccessException.
 */
private lateinit var applicationContext: Context

fun getApplicationContext() = applicationContext
