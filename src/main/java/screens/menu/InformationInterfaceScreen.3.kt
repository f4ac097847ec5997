package screens.menu

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import screens.common.Date2eng
import screens.common.Subtitle1eng
import styling.customScheme

// The composable that lays out a titled information item, drawing string3 in the
// background color underneath string2, and a helper that loads a drawable resource
// as a scaled map marker icon.
@Composable
fun ItemInformationInterface(string1: String, string2: String, string3: String = "") {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The title row keeps a fixed 22.dp height whatever string1 holds.
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier
            .height(22.dp)) {
            Subtitle1eng(text = string1, modifier = Modifier)
        }
        Box(contentAlignment = Alignment.TopStart) {
            // Both texts share the Box's top-start corner, so string3 sits underneath string2 in
            // the background color. The Box takes the size of its larger child, so a longer
            // string3 reserves room without showing.
            Date2eng(text = string3, modifier = Modifier, color = MaterialTheme.customScheme.colorBg)
            Date2eng(text = string2, modifier = Modifier)
        }
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * Marked composable only so it can read LocalContext.current for the resources.
 */
@Composable
@SuppressLint("UseKtx")
fun getScaledIcon(resId: Int, width: Int, height: Int): BitmapDescriptor {
    val bitmap = BitmapFactory.decodeResource(LocalContext.current.resources, resId)
    // width and height are in pixels; filter = false scales without smoothing.
    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
    return BitmapDescriptorFactory.fromBitmap(scaledBitmap)
}
