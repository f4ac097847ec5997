package screens.menu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import screens.common.Date2eng
import styling.customScheme

@Composable
fun Item2InformationInterface(string1: String, string2: String = "", modifier: Modifier) {
    Box {
        // The second string is drawn first so the first string lands on top inside the Box.
        Date2eng(string2, modifier, MaterialTheme.customScheme.colorBg_1)
        Date2eng(string1, modifier)
    }
}

@Composable
fun GoogleMapScreen(
    latitude: Double,
    longitude: Double,
    latitude2: Double = 0.0,
    longitude2: Double = 0.0,
    single: Boolean = false,
) {
    val singapore = LatLng(latitude, longitude)
    val singapore2 = LatLng(latitude2, longitude2)
    // Center on the second point when the first one is unset (0, 0)
    val cameraPositionState = rememberCameraPositionState {
        // The camera is computed once when first remembered; later changes to the coordinates do
        // not move it.
        position = CameraPosition.fromLatLngZoom(
            if (latitude == 0.0 && longitude == 0.0) singapore2 else singapore,
            10f,
        )
    }
    Box(modifier = Modifier.height(203.dp).fillMaxWidth()) {
        GoogleMap(cameraPositionState = cameraPositionState) {
            // Single mode always draws the first point, even when it is (0, 0), and ignores the
            // second point.
            if (single) {
                val scaledIcon = getScaledIcon(R.drawable.map_marker, 70, 100)
                Marker(state = MarkerState(singapore), icon = scaledIcon)
            } else {
                val scaledIcon = getScaledIcon(R.drawable.map_marker1, 70, 100)
                val scaledIcon1 = getScaledIcon(R.drawable.map_marker2, 70, 100)
                // In two-point mode (0.0, 0.0) means "no point": a marker is drawn only when at
                // least one coordinate is non-zero, so a real location at exactly 0,0 is never
                // shown.
                if (latitude != 0.0 || longitude != 0.0) {
                    Marker(state = MarkerState(singapore), icon = scaledIcon)
                }
                if (latitude2 != 0.0 || longitude2 != 0.0) {
                    Marker(state = MarkerState(singapore2), icon = scaledIcon1)
                }
            }
        }
    }
}
