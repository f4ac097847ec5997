/*
 * Activity that closes itself as soon as it is created and shows nothing.
 */
package com.elsadex.x_half

import android.os.Bundle
import androidx.activity.ComponentActivity

class NotificationActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
