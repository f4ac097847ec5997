/*
 * Holds one BTManager, which init creates and initialises and exit releases.
 */
package com.elsadex.SDK.BleSDK

import android.content.Context

class BleBase {
    var mBTManager: BTManager? = null
    fun init(context: Context) {
        mBTManager = BTManager(context)
        mBTManager!!.init()
    }

    fun exit() {
        mBTManager = null
    }
}
