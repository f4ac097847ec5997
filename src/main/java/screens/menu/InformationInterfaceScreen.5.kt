package screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import styling.customScheme

// Item d'information avec titre et valeur.
@Composable
fun Item1InformationInterface(string1:String,string2:String,modifier: Modifier = Modifier) {
    Row {
        // The caller's modifier applies only to the title, not to the value column.
        screens.common.Subtitle1eng(
            string1,
            modifier
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
        )
        // The weighted spacer takes all leftover width, pushing the value column to the right edge
        // of the row.
        Spacer(Modifier.weight(1f))
        // Fixed 140 dp width keeps the value column aligned across rows, matching ItemDate2eng and
        // ItemStar.
        Row(
            modifier = Modifier
                .width(140.dp)
        ) {
            screens.common.Date2eng(
                string2,
                Modifier
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
            )
        }
    }
}

// Item d'information date.
@Composable
fun ItemDate2eng(string: String, modifier: Modifier = Modifier) {
    Row(
        modifier = Modifier
            .width(140.dp)
    ) {
        // Here the caller's modifier goes to the date text, while the 140 dp width stays fixed.
        screens.common.Date2eng(
            string,
            modifier
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
        )
    }
}

// Item d'information avec images étoile.
@Composable
fun ItemStar(rating: Int, modifier: Modifier = Modifier) {
    Row(
        modifier=modifier
            .width(140.dp)
    ) {
        // Always draws exactly five stars, filled for indices below rating: rating 3 gives 3 full
        // and 2 empty. A rating of 0 or less shows five empty, and 5 or more shows five full.
        for(i in 0..4) {
            if(i<rating) {
                Image(
                    painter = painterResource(MaterialTheme.customScheme.full_star),
                    contentDescription = null,
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp)
                )
            }
            else{
                Image(
                    painter = painterResource(MaterialTheme.customScheme.empty_star),
                    contentDescription = null,
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp)
                )
            }
        }
    }
}
