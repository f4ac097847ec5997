package screens.connection

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import screens.common.CustomCheckbox
import styling.customScheme
import util.stringResource
import viewmodel.FilmInfo
import viewmodel.FilmInfoState

// Selectable card for one film; films with an unknown or error status can't be selected.
@Composable
fun FilmItem(
    filmInfo: FilmInfo,
    selected: Boolean,
    onSelectedChanged: (Boolean) -> Unit
) {
    Box(
        modifier = Modifier
            .padding(top = 28.dp)
            .requiredWidth(116.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .align(alignment = Alignment.TopCenter)
                .clickable {
                    // Same guard as the checkbox and status badge: UNKNOWN and ERROR films ignore
                    // taps, so selection can never be switched on for them from this card.
                    if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR)
                        onSelectedChanged(!selected)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The drawable id is recomputed only when status or filmSet changes, not on every
            // recomposition of the card.
            val image = remember(filmInfo.status, filmInfo.filmSet) {
                getImageByStatus(
                    filmInfo.status,
                    filmInfo.filmSet
                )
            }
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier.size(116.dp, 102.dp),
            )
            // A non-empty date replaces the begin/end range with one 32dp line; otherwise two 16dp
            // lines are shown, so the block is 32dp tall either way.
            if (filmInfo.date.isNotEmpty())
                Box(
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                        .height(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = filmInfo.date,
                        color = MaterialTheme.customScheme.colorText,
                        fontSize = 12.sp,
                        style = MaterialTheme.typography.bodyMedium,

                        )
                }
            else {

                // substring(2, 8) keeps characters 2..7 of beginDate, so beginDate must be at
                // least 8 characters long or this throws StringIndexOutOfBoundsException; for
                // UNKNOWN or ERROR films it is never read.
                Text(
                    text = if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR) filmInfo.beginDate.substring(
                        2,
                        8
                    ) else "",
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                        .height(16.dp),
                    color = MaterialTheme.customScheme.colorText,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,

                    )
                // Same 2..8 slice as beginDate, prefixed with "-" so the two lines read as a
                // range; endDate also needs at least 8 characters.
                Text(
                    text = if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR) "-" + filmInfo.endDate.substring(
                        2,
                        8
                    ) else "",
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                        .height(16.dp),
                    color = MaterialTheme.customScheme.colorText,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,

                    )
            }

            if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR)
                Text(
                    text = stringResource(getTextByStatus(filmInfo.status)),
                    modifier = Modifier.padding(top = 4.dp).border(
                        1.dp,
                        getColorByStatus(filmInfo.status),
                        RoundedCornerShape(5.dp)
                    )
                        .padding(start = 3.dp, top = 2.dp, end = 3.dp, bottom = 2.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    color = getColorByStatus(filmInfo.status),
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,
                )
            else
                Text(
                    text = "",
                    modifier = Modifier.padding(top = 4.dp)
                        .padding(start = 3.dp, top = 2.dp, end = 3.dp, bottom = 2.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,
                )
        }
        // The checkbox sits in the outer Box at TopStart, drawn over the image; unselectable films
        // get an empty 20dp Box instead.
        if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR)
            CustomCheckbox(
                checked = selected,
                onCheckedChange = onSelectedChanged
            )
        else
            Box(modifier = Modifier.size(20.dp))
    }

}
