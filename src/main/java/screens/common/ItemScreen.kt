package screens.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import styling.customScheme

@Composable
fun ItemScreen(
    title: String,
    currentTitle: String,
    showBottomLine: Boolean,
    titleSelectable: String = "",
    onTitleSelect: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The whole row is the tap target, and it reports this row's own title, not
                // currentTitle.
                onTitleSelect(title)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // The trailing icon row reuses this height so the check mark is centred against the text
        // column. Keep it equal to the column heights below: 18+23+18 = 59 and 15+23+4+25+15 = 82.
        val rowHeight = if (titleSelectable == "") 59 else 82
        // An empty titleSelectable is the "no subtitle" case. Passing any other value, even a
        // blank space, switches to the taller two-line layout.
        if (titleSelectable == "") {
            Column(
                modifier = Modifier.height(59.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(18.dp))
                // Selection is plain string equality, so rows sharing the same title all show as
                // selected at once.
                if (currentTitle == title) {
                    ButtonTextSelect(
                        title,
                        modifier = Modifier.height(23.dp)
                    )
                } else {
                    ButtonText(
                        title,
                        modifier = Modifier.height(23.dp),
                    )
                }
                Spacer(Modifier.height(18.dp))
            }
        } else {
            Column(
                modifier = Modifier.height(82.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(15.dp))
                if (currentTitle == title) {
                    ButtonTextSelect(
                        title,
                        modifier = Modifier.height(23.dp)
                    )
                } else {
                    ButtonText(
                        title,
                        modifier = Modifier.height(23.dp),
                    )
                }
                Spacer(Modifier.height(4.dp))
                Body3(
                    titleSelectable,
                    modifier = Modifier.height(25.dp),
                )
                Spacer(Modifier.height(15.dp))
            }
        }

        // Takes all leftover width so the check icon is pushed to the row's end edge.
        Spacer(
            Modifier.weight(1f)
        )

        Row(
            modifier = Modifier.height(rowHeight.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        )
        {


            // The icon is only drawn for the selected row. Other rows keep an empty box of the
            // same height.
            if (currentTitle == title) {
                Image(
                    ImageBitmap.imageResource(MaterialTheme.customScheme.icn_check_large),
                    contentDescription = "check",
                    modifier = Modifier
                        .width(24.dp)
                        .height(30.dp)
                )
            }
        }

    }
    // This divider sits outside the Row, so it is placed by whatever layout calls ItemScreen,
    // directly after the row.
    if (showBottomLine) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.4.dp)
                .background(MaterialTheme.customScheme.colorLine)
        )
    }
}
