/*
 * Detects whether the Google Play Store app is installed, and opens an app's store page in it.
 */
package navigation.templates

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * The package name of the Play Store app, used both for the installed check and to pin the intent
 * to that app.
 */
private const val GOOGLE_PLAY_PACKAGE = "com.android.vending"

/** Whether the Google Play Store app is installed on this device. */
internal fun isGooglePlayInstalled(context: Context): Boolean =
    try {
        // Only whether the lookup throws matters here; the returned PackageInfo is not used.
        context.packageManager.getPackageInfo(GOOGLE_PLAY_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        // A missing package is the only exception caught here, and it means the store is not
        // installed.
        false
    }

/** Opens the store page of [packageName] in the Google Play Store app. */
internal fun openGooglePlay(context: Context, packageName: String) {
    // The intent is pinned to the store package, so no other app can handle it.
    // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        .setPackage(GOOGLE_PLAY_PACKAGE)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
