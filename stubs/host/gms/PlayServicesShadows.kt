// Stands in for Google Play services on the phone, which Robolectric doesn't have: Robolectric
// shadows that report the services as available and give out a fused location client that hands
// each request on to Android's LocationManager (where tests set the phone's location through
// Robolectric's ShadowLocationManager, e.g. simulateLocation).
// Registered per test class with @Config(shadows = [ShadowGoogleApiAvailability::class,
// ShadowLocationServices::class]) or in src/test/resources/robolectric.properties (shadows=).
package gms

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Play services are installed and up to date. */
@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {
    /**
     * Always SUCCESS for any context, unlike GoogleApiAvailability, which checks the installed
     * Play services and can report them missing or outdated.
     */
    @Implementation
    protected fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** The fused location client reads the phone's location from LocationManager. */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
            val locationManager = context.getSystemService(LocationManager::class.java)!!
            // Only getCurrentLocation and getLastLocation answer, and their arguments are ignored;
            // every other call on the client, even toString or equals, throws, unlike the real
            // client.
            return Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java),
            ) { _, method, _ ->
                when (method.name) {
                    "getCurrentLocation" -> currentLocation(context, locationManager)
                    "getLastLocation" -> TaskCompletionSource<Location?>().apply {
                        setResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    }.task
                    else -> throw UnsupportedOperationException("FusedLocationProviderClient.${method.name}")
                }
            } as FusedLocationProviderClient
        }

        /** The next fix of the GPS provider, or its latest one when that is recent. */
        private fun currentLocation(context: Context, locationManager: LocationManager): Task<Location?> {
            val result = TaskCompletionSource<Location?>()
            locationManager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, context.mainExecutor) {
                result.setResult(it)
            }
            return result.task
        }
    }
}
