package screens.menu

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.Country
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale
import screens.common.Date2eng
import screens.common.Subtitle1Bold
import screens.common.Subtitle1eng
import util.stringResource

@Composable
fun MapLayoutDisplay(
    longitude: Double,
    latitude: Double,
    country: Country,
    context: Context,
    latLon: String,
    showShootingPosition: Boolean
) {
    // Exactly 0.0 for both coordinates is taken as "no position", so nothing at all is drawn; a
    // real fix at 0,0 is hidden too.
    if(latitude!=0.0 || longitude!=0.0) {

        // The map is only shown when Google Play services can be used and the country is not China
        if (isGooglePlayServicesAvailable(context)
            && isGooglePlayServicesEnabled(context)
            && country != Country.China
            && showShootingPosition
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Subtitle1eng(
                    text = stringResource(R.string.image_info_photo_label_location),
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                )
            }
            GoogleMapScreen(latitude, longitude, showShootingPosition = true)


            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Pushes the coordinate text to the trailing edge under the map.
                Spacer(Modifier.weight(1f))
                Subtitle1eng(
                    text = latLon,
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                )
            }
        } else {
            // Fallback when the map cannot or should not be shown: label and coordinates share one
            // row, with the text held to 140dp.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Subtitle1eng(
                    text = stringResource(R.string.image_info_photo_label_location),
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                )
                Spacer(Modifier.weight(1f))
                Date2eng(
                    latLon,
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                        .width(140.dp)
                )
            }
        }
    }

}
@Composable
fun ItemSubtitle1(string: String) {
    Subtitle1Bold(
        text = string,
        modifier = Modifier
            .padding(
                top = 10.dp,
                bottom = 10.dp,
            )
    )
}

@Composable
fun ItemSubtitle1eng(string: String, modifier: Modifier = Modifier) {
    Subtitle1eng(
        text = string,
        modifier = modifier
            .padding(
                top = 10.dp,
                bottom = 10.dp,
            )
    )
}

fun isGooglePlayServicesAvailable(context: Context): Boolean {
    return try {
        // Only checks that the package is installed; a missing package throws
        // NameNotFoundException, which is mapped to false rather than propagated.
        val info = context.packageManager.getPackageInfo("com.google.android.gms", PackageManager.GET_META_DATA)
        info != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Unlike the package lookup, this also fails when the services are installed but disabled,
 * outdated or otherwise not usable, since any code other than SUCCESS returns false.
 */
fun isGooglePlayServicesEnabled(context: Context): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
    return resultCode == ConnectionResult.SUCCESS
}

/**
 * Negative input gives negative parts, and hours are not capped at 24. Example: 3725 gives 1 hour,
 * 2 minutes, 5 seconds.
 */
fun formatSecondsToHHMMSS(seconds: Long,context: Context): String {
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val secs = seconds % 60
    // The pattern comes from resources and must take three integer arguments in the order hours,
    // minutes, seconds.
    return String.format(Locale.getDefault(),context.getString(R.string.image_info_rectime_01), hours, minutes, secs)
}

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var fileData: ByteArray
