package com.elsadex.SDK.WlanSDK

class NativeLib {

    /**
     * A native method that is implemented by the 'wlansdk' native library,
     * which is packaged with this application.
     */
    external fun stringFromJNI(): String

    companion object {

        // Loads the 'wlansdk' library when this class is initialized.
        init {
            // Any load failure surfaces on first use of NativeLib, before stringFromJNI can run.
            System.loadLibrary("wlansdk")
        }
    }
}
