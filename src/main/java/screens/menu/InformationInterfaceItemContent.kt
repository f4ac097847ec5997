/*
 * Renders the shooting-conditions block of an image information list and picks its layout from a
 * fixed status code: a two-column comparison, nothing at all, or a single list with all rows or
 * with the exposure rows left out. Values come through Ref.ObjectRef holders, and each element is
 * read only during composition. These holders are not Compose state, so writing to one does not
 * recompose this content on its own. Film simulations are string resource IDs resolved with
 * stringResource, while every other value is a ready-made string shown as given.
 */
package screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import kotlin.jvm.internal.Ref
import navigation.templates.pixelToDp
import screens.common.Date2eng
import screens.common.SfProText
import screens.common.Subtitle1eng
import styling.customScheme
import util.stringResource

/**
 * Unsuffixed holders feed the left column and the single layout. The suffixed ones, except date2,
 * appear only in the right column of the comparison. date and date2 appear in both columns, in
 * swapped order.
 */
class InformationInterfaceItemContent(
    private val status: Int,
    private val date: Ref.ObjectRef<String>,
    private val date2: Ref.ObjectRef<String>,
    private val pixelDensitySize: Ref.ObjectRef<String>,
    private val shutterSpeed: Ref.ObjectRef<String>,
    private val aperture: Ref.ObjectRef<String>,
    private val isoSensitivity: Ref.ObjectRef<String>,
    private val exposureCompensation: Ref.ObjectRef<String>,
    private val filmSimulation: Ref.ObjectRef<Int>,
    private val pixelDensitySize2: Ref.ObjectRef<String>,
    private val shutterSpeed2: Ref.ObjectRef<String>,
    private val aperture2: Ref.ObjectRef<String>,
    private val isoSensitivity2: Ref.ObjectRef<String>,
    private val exposureCompensation2: Ref.ObjectRef<String>,
    private val filmSimulation2: Ref.ObjectRef<Int>,
) {
    /**撮影条件の項目。
     * @param status 2: ２in１表示、4: 非表示、5: シャッタースピード等を省略、それ以外: 1枚表示
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // status is a constructor value, so a given instance always takes the same branch on every
        // recomposition. Only the layout can change, as the holders' contents change.
        when (status) {
            2 -> { //２in１が選択されている時
                Column(
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ItemSubtitle1(
                        string = stringResource(R.string.image_info_2in1_title_conditions)
                    )
                    // Both columns are a fixed 150dp wide. The two weight(0.5f) spacers therefore
                    // split whatever width is left equally on each side of the divider.
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // 左列の位置を記録し、区切り線の高さに使う
                        val lBounds = remember { mutableStateOf(Rect.Zero) }
                        // The left column pairs each label with its value, so its height sets the
                        // divider height. Adding or removing rows here changes the divider too.
                        Column(
                            modifier = Modifier
                                .width(150.dp)
                                .onGloballyPositioned { lBounds.value = it.boundsInParent() },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            SfProText(
                                text = stringResource(R.string.image_info_2in1_title_l),
                                modifier = Modifier.padding(top = 5.dp, bottom = 10.dp)
                            )
                            // The date row takes both date holders, date first and date2 second,
                            // under a single label.
                            ItemInformationInterface(
                                string1 = stringResource(R.string.image_info_2in1_label_dateofcapture),
                                string2 = date.element,
                                string3 = date2.element,
                            )
                            ItemInformationInterface(
                                string1 = stringResource(R.string.image_info_2in1_label_imagesize),
                                string2 = pixelDensitySize.element
                            )
                            // This row is built inline instead of with ItemInformationInterface
                            // because its value is an Int resource ID and must go through
                            // stringResource first.
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Subtitle1eng(
                                    text = stringResource(R.string.image_info_2in1_label_filmsimulation),
                                    modifier = Modifier,
                                )
                                Date2eng(
                                    text = stringResource(filmSimulation.element),
                                    modifier = Modifier,
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                            }
                            ItemInformationInterface(
                                string1 = stringResource(R.string.image_info_2in1_label_shutterspeed),
                                string2 = shutterSpeed.element
                            )
                            ItemInformationInterface(
                                string1 = stringResource(R.string.image_info_2in1_label_aperture),
                                string2 = aperture.element
                            )
                            ItemInformationInterface(
                                string1 = stringResource(R.string.image_info_2in1_label_iso),
                                string2 = isoSensitivity.element
                            )
                            ItemInformationInterface(
                                string1 = stringResource(R.string.image_info_2in1_label_exposurecompensation),
                                string2 = exposureCompensation.element
                            )
                        }
                        Spacer(modifier = Modifier.weight(0.5f))
                        // The divider's height is the left column's height, converted from
                        // pixels to dp. On the first frame lBounds is
                        // still Rect.Zero, so the line starts at height 0. It grows once
                        // onGloballyPositioned writes the bounds and the state change recomposes
                        // this Row.
                        Box(
                            modifier = Modifier
                                .height(
                                    pixelToDp(lBounds.value.height).dp
                                )
                                .width(0.5f.dp)
                                .background(MaterialTheme.customScheme.colorGray_2)
                        )

                        Spacer(modifier = Modifier.weight(0.5f))
                        // The right column shows values without labels. Each value gets a fixed
                        // top padding so it lines up with the matching row on the left. The
                        // offsets are constants, not measured, so changing the left items' text
                        // styles or spacing can break the alignment.
                        Column(
                            modifier = Modifier.width(150.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            SfProText(
                                text = stringResource(R.string.image_info_2in1_title_r),
                                modifier = Modifier.padding(top = 5.dp, bottom = 10.dp)
                            )
                            // The dates are in the opposite order from the left column, with date2
                            // first and then date.
                            Item2InformationInterface(
                                string1 = date2.element,
                                string2 = date.element,
                                modifier = Modifier.padding(top = 22.dp)
                            )
                            Item2InformationInterface(
                                string1 = pixelDensitySize2.element,
                                modifier = Modifier.padding(top = 32.dp)
                            )
                            // This label repeats the left column's film simulation label, drawn in
                            // colorBg_1. It takes up the same height as the label on the left so
                            // the rows below stay level.
                            Subtitle1eng(
                                text = stringResource(R.string.image_info_2in1_label_filmsimulation),
                                modifier = Modifier.padding(top = 10.dp),
                                color = MaterialTheme.customScheme.colorBg_1,
                            )
                            // The Box stacks two texts at the same top-start point. The left film
                            // simulation name, in colorBg_1, holds open the height of the left
                            // value. filmSimulation2 is composed later, so it draws on top. The
                            // following rows keep their level even when the two names wrap to
                            // different heights.
                            Box(contentAlignment = Alignment.TopStart) {
                                Date2eng(
                                    text = stringResource(filmSimulation.element),
                                    modifier = Modifier,
                                    color = MaterialTheme.customScheme.colorBg_1,
                                )
                                Item2InformationInterface(
                                    string1 = stringResource(filmSimulation2.element),
                                    modifier = Modifier
                                )
                            }
                            // Each of the four exposure values below uses the same 32dp top offset
                            // to line up with the left column's label-and-value pairs.
                            Item2InformationInterface(
                                string1 = shutterSpeed2.element,
                                modifier = Modifier.padding(top = 32.dp)
                            )
                            Item2InformationInterface(
                                string1 = aperture2.element,
                                modifier = Modifier.padding(top = 32.dp)
                            )
                            Item2InformationInterface(
                                string1 = isoSensitivity2.element,
                                modifier = Modifier.padding(top = 32.dp)
                            )
                            Item2InformationInterface(
                                string1 = exposureCompensation2.element,
                                modifier = Modifier.padding(top = 32.dp)
                            )
                        }
                    }

                }
            }
            // Status 4 emits nothing, so this list item composes no content and takes no height.
            4 -> { }
            else -> {
                // This branch runs for every status other than 2 and 4, including 5. It shows one
                // image's values as label and value rows.
                Column(
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ItemSubtitle1(
                        string = stringResource(R.string.image_info_photo_title_conditions)
                    )
                    // The image size row is built by hand. A 140dp label area and a weight(1f)
                    // spacer push the value to the row's end.
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                        Row(modifier = Modifier.width(140.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top) {
                            ItemSubtitle1eng(
                                string = stringResource(R.string.image_info_photo_label_imagesize),
                            )
                        }
                        Spacer(modifier = Modifier.weight(1f))
                        ItemDate2eng(string = pixelDensitySize.element)
                    }
                    // This row gets the same 140dp width as the image size label above. The film
                    // simulation value is a resource ID resolved here, like in the comparison
                    // layout.
                    Item1InformationInterface(
                        string1 = stringResource(R.string.image_info_photo_label_filmsimulation),
                        string2 = stringResource(filmSimulation.element),
                        modifier = Modifier.width(140.dp)
                    )
                    // Status 5 keeps image size and film simulation but drops the four exposure
                    // rows. Every other status in this branch shows all six rows.
                    if (status != 5) {
                        Item1InformationInterface(
                            string1 = stringResource(R.string.image_info_photo_label_shutterspeed),
                            string2 = shutterSpeed.element
                        )
                        // Each value is passed exactly as stored in its holder. Nothing here
                        // formats it or checks for empty text, so an empty holder shows its label
                        // with a blank value.
                        Item1InformationInterface(
                            string1 = stringResource(R.string.image_info_photo_label_aperture),
                            string2 = aperture.element
                        )
                        Item1InformationInterface(
                            string1 = stringResource(R.string.image_info_photo_label_iso),
                            string2 = isoSensitivity.element
                        )
                        Item1InformationInterface(
                            string1 = stringResource(R.string.image_info_photo_label_exposurecompensation),
                            string2 = exposureCompensation.element
                        )
                    }
                }
            }
        }
    }
}
