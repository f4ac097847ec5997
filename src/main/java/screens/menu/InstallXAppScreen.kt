/*
 * Renders a full-screen page with a header bar, a title and a note, an app image, and a store
 * badge that depends on the given country. Tapping the header reports the id
 * "menu-installXApp-01-001" through FFPostHogTool.notifyButton and then calls onBeforePage.
 * Tapping the badge reports "menu-installXApp-01-002" and then calls context.startXppActivity().
 * The badge map is rebuilt from getCustomScheme(MaterialTheme) on each composition, and the screen
 * keeps no state of its own.
 */
package screens.menu

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.extension.startXppActivity
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.bars.Header_02
import screens.bars.HeaderEnum02
import screens.common.Body2
import screens.common.Header1
import styling.getCustomScheme
import util.stringResource

/**
 * The country only picks the badge drawable, and onBeforePage defaults to a no-op, so without a
 * caller callback the header tap just reports its id.
 */
@Composable
fun InstallXAppScreen(country: Country, onBeforePage: () -> Unit = {}) {
    // The context is read here during composition because the badge's onClick lambda is not
    // composable and cannot read LocalContext itself.
    val context: Context = LocalContext.current
    // 国に対応するGoogle Play Badgeのリソース
    val badgeMap = mapOf(
        Country.Japan to getCustomScheme(MaterialTheme).googlePlayBadgeJa,
        Country.USA to getCustomScheme(MaterialTheme).googlePlayBadgeUs,
        Country.UK to getCustomScheme(MaterialTheme).googlePlayBadgeUs,
        Country.France to getCustomScheme(MaterialTheme).googlePlayBadgeFr,
        Country.Germany to getCustomScheme(MaterialTheme).googlePlayBadgeDe,
        Country.Spain to getCustomScheme(MaterialTheme).googlePlayBadgeEs,
        Country.Italy to getCustomScheme(MaterialTheme).googlePlayBadgeIt,
        Country.China to getCustomScheme(MaterialTheme).googlePlayBadgeZh,
        Country.RussianFederation to getCustomScheme(MaterialTheme).googlePlayBadgeRu,
        Country.Korea to getCustomScheme(MaterialTheme).googlePlayBadgeKo,
        Country.Thailand to getCustomScheme(MaterialTheme).googlePlayBadgeTh,
        Country.Indonesia to getCustomScheme(MaterialTheme).googlePlayBadgeId,
        Country.Turkey to getCustomScheme(MaterialTheme).googlePlayBadgeTr
    )
    // The outer column fills the screen and paints colorBg_1, stacking the header and content from
    // the top at the start edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(getCustomScheme(MaterialTheme).colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The report is sent before onBeforePage runs, so it happens even if the callback leaves
        // the page.
        Header_02(
            HeaderEnum02.HAVE_SELECT.number,
            stringResource(R.string.menu_install_xapp_android_title),
            onclick = {
                FFPostHogTool.notifyButton("menu-installXApp-01-001")
                onBeforePage()
            })

        // This 20dp inset on both sides applies to the texts and to the centred image column
        // below.
        Column(
            modifier = Modifier.padding(start= 20.dp, top=0.dp, end= 20.dp, bottom=0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start)
        {
            // A 36dp top gap separates the title from the header bar.
            Header1(stringResource(R.string.menu_install_xapp_android_desc), Modifier.padding(start = 0.dp, top = 36.dp, end = 0.dp, bottom = 0.dp))
            // The note sits 16dp under the title.
            Body2(stringResource(R.string.menu_install_xapp_android_note), Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp))

            // The column takes the full width so the image and badge are centred horizontally,
            // while the texts above stay start-aligned.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 32.dp, end = 0.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // There is no content description, so accessibility services skip this fixed 100dp
                // image.
                Image(
                    painter = painterResource(R.drawable.installxapp_fujifilm),
                    contentDescription = null,
                    modifier = Modifier
                        .size(100.dp)
                )
                // Country.UK maps explicitly to the US badge, and any country missing from
                // badgeMap also falls back to googlePlayBadgeUs, so painterResource always
                // receives a value.
                val badgeResource = badgeMap[country] ?: getCustomScheme(MaterialTheme).googlePlayBadgeUs
                // The padding comes before clickable, so the 20dp gap above the 168x60dp badge
                // does not respond to taps.
                Image(
                    painter = painterResource(badgeResource),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 0.dp, top = 20.dp, end = 0.dp, bottom = 0.dp)
                        .height(60.dp)
                        .width(168.dp)
                        .clickable(
                            onClick = {
                                FFPostHogTool.notifyButton("menu-installXApp-01-002")
                                context.startXppActivity()
                            },
                        ))
            }
        }
    }
}
