/*
 * Draws one selectable menu row with the name on the left, an optional note under it, and a check
 * icon on the right when clickContent equals menuName. The caller owns the selection: a tap only
 * reports menuName through onClick, and the row shows as selected only once the caller passes that
 * name back as clickContent. When isShow is true, a thin divider follows the row.
 */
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
    menuName: String,
    clickContent: String,
    isShow: Boolean,
    clickNote: String = "",
    onClick: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The whole row is the tap target, and it reports this row's own menuName, not
                // clickContent.
                onClick(menuName)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // Matches the two column heights below: 18 + 23 + 18 = 59 for the name alone, and 15 + 23
        // + 4 + 25 + 15 = 82 with a note. If any spacer or text height changes, this value must
        // change too, or the check icon will center against the wrong height.
        val rowHeight = if (clickNote == "") 59 else 82
        // An empty clickNote is the "no subtitle" case. Passing any other value, even a
        // blank space, switches to the taller two-line layout.
        if (clickNote == "") {
            Column(
                modifier = Modifier.height(59.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(18.dp))
                // Selection is plain string equality, so rows sharing the same menuName all show as
                // selected at once.
                if (clickContent == menuName) {
                    ButtonTextSelect(
                        menuName,
                        modifier = Modifier.height(23.dp)
                    )
                } else {
                    ButtonText(
                        menuName,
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
                // The top and bottom gaps shrink from 18 to 15 so the name and the note fit in the
                // 82dp height.
                Spacer(Modifier.height(15.dp))
                if (clickContent == menuName) {
                    ButtonTextSelect(
                        menuName,
                        modifier = Modifier.height(23.dp)
                    )
                } else {
                    ButtonText(
                        menuName,
                        modifier = Modifier.height(23.dp),
                    )
                }
                Spacer(Modifier.height(4.dp))
                Body3(
                    clickNote,
                    modifier = Modifier.height(25.dp),
                )
                Spacer(Modifier.height(15.dp))
            }
        }

        // Takes all leftover width, which pushes the check icon to the trailing edge whatever the
        // length of the name.
        Spacer(
            Modifier.weight(1f)
        )

        // Giving this row the same rowHeight as the text column makes CenterVertically center the
        // 30dp icon on the whole row. For example, a 59dp row leaves 14.5dp above and below the
        // icon.
        Row(
            modifier = Modifier.height(rowHeight.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        )
        {


            // When the row is not selected, this inner Row stays empty but keeps its height, so
            // the row's total height is the same either way.
            if (clickContent == menuName) {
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
    // The divider is emitted after the Row, as a sibling in the caller's layout, so it appears
    // below the row only when the caller stacks children vertically.
    if (isShow) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.4.dp)
                .background(MaterialTheme.customScheme.colorLine)
        )
    }
}
