/*
 * Fetches a single current device location through the fused location provider and passes it to a
 * caller's callback. init records whether Google Play services is usable and creates the client
 * only in that case, so it must run before getCurrentLocation. Until init runs, the flag stays
 * false and requests only log. Every failure path only logs: missing permission, no services, a
 * null fix or a failed task. So the callback runs only for a non-null location.
 */
package util

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.elsadex.x_half.shared.utils.FFLog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

object LocationUtil {
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Guards every use of fusedLocationClient: the lateinit client is assigned only when this is
     * true, so reading it while this is false would throw.
     */
    private var isGooglePlayServicesAvailable = false

    fun init(context: Context) {
        isGooglePlayServicesAvailable = isGooglePlayServicesAvailable(context)
        if (isGooglePlayServicesAvailable) {
            fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(context)
        } else {
            FFLog.d("LocationUtil", "GooglePlayServices is not Available")
        }
    }

    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val result = GoogleApiAvailability().isGooglePlayServicesAvailable(context)
        FFLog.d(
            "LocationUtil",
            "isGooglePlayServicesAvailable result $result"
        )
        return result == ConnectionResult.SUCCESS
    }

    fun getCurrentLocation(context: Context, callback: (Location) -> Unit) {
        // Either fine or coarse permission is enough; the request is skipped only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(
                context,
                ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            FFLog.d(
                "LocationUtil",
                "check location permission failed"
            )
            return
        }
        if (isGooglePlayServicesAvailable) {
            // Builds the request with the builder's default settings and passes no cancellation
            // token, so the request cannot be cancelled from here.
            fusedLocationClient.getCurrentLocation(
                CurrentLocationRequest.Builder().build(),
                null
            ).addOnSuccessListener {
                // A successful task can still carry no location; that case is logged and the
                // callback is not invoked.
                if (it == null) {
                    FFLog.d("LocationUtil", "currentLocation is null")
                } else {
                    callback(it)
                }
            }.addOnFailureListener {
                FFLog.d("LocationUtil", "getCurrentLocation failed: $it")
            }
        } else {
            FFLog.d("LocationUtil", "GooglePlayServices is not Available")
        }
    }
}
