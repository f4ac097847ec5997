/*
 * Builds the Compose controls for a two-image editing screen, plus a lookup from border settings
 * to a raw resource ID. The pieces are a grid scrollbar, three selector rows for divider colour,
 * size and type, two bars of tool tabs and actions, and a colour-swapping outlined button. None of
 * the rows holds a selection of its own. Each reports an integer code through its callback, and
 * the caller must pass the chosen value back in to highlight it. getLineImage takes the same
 * colour, size and type codes those rows emit and turns them into a three-level array index.
 */
package screens.top

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.google.relay.compose.ColumnScopeInstanceImpl
import java.io.IOException
import kotlin.ranges.coerceIn
import screens.common.Body1_Color
import screens.common.ButtonText
import styling.customScheme
import util.stringResource

// Draws a vertical scrollbar beside a lazy grid and tracks the grid's scroll position and item counts.
@Composable
fun CustomScrollbar(
    modifier: Modifier = Modifier,
    gridState: LazyGridState
) {
    // Copies the grid's layout info into local state through snapshotFlow, so that each layout
    // change of the grid triggers a recomposition of this scrollbar.
    var layoutInfo by remember { mutableStateOf(gridState.layoutInfo) }
    LaunchedEffect(gridState) {
        snapshotFlow { gridState.layoutInfo }
            .collect { layoutInfo = it }
    }
    // Both counts come from the mirrored layout info. The visible count is the number of items
    // laid out right now, including partly visible ones.
    val totalItemsCount = layoutInfo.totalItemsCount
    val visibleItemCount = layoutInfo.visibleItemsInfo.size

    // The thumb height is computed once and then kept. It is only recalculated while it is still 0
    // and the grid has items. For example, 10 visible of 100 items with a viewport end of 2000 px
    // gives (10 / 100) × 2000 = 200 px. If no item is visible yet, the result is 0 and the
    // calculation runs again on a later recomposition.
    val scrollbarThumbHeight = remember { mutableFloatStateOf(0f) }
    if (scrollbarThumbHeight.floatValue == 0f && totalItemsCount != 0) {
        scrollbarThumbHeight.floatValue = (visibleItemCount.toFloat() / totalItemsCount) * layoutInfo.viewportEndOffset
    }

    // These hold the grid's first visible index and its pixel offset inside that item. Separate
    // flows keep them updated.
    var firstVisibleItemIndex by remember { mutableIntStateOf(0) }
    var firstVisibleItemScrollOffset by remember { mutableIntStateOf(0) }

    LaunchedEffect(gridState) {
        snapshotFlow { gridState.firstVisibleItemIndex }
            .collect {
                firstVisibleItemIndex = it
            }
    }
    LaunchedEffect(gridState) {
        snapshotFlow { gridState.firstVisibleItemScrollOffset }
            .collect {
                firstVisibleItemScrollOffset = it
            }
    }

    // Estimates the total scroll distance by treating each item beyond the visible ones as one
    // viewport tall. With 100 items, 10 visible and a 2000 px viewport, that is 90 × 2000 =
    // 180000.
    val scrollRange = (totalItemsCount - visibleItemCount).toFloat() * layoutInfo.viewportEndOffset

    // Turns the position into a 0–1 fraction. With index 45 and offset 0 in the example above,
    // this gives 90000 / 180000 = 0.5.
    val targetThumbOffset = if (scrollRange > 0f) {
        (firstVisibleItemIndex.toFloat() * layoutInfo.viewportEndOffset + firstVisibleItemScrollOffset) / scrollRange
    } else {
        // When every item fits, or the grid is empty, the range is not positive, so the thumb
        // stays at the top and no division by zero happens.
        0f
    }

    // Animates the clamped fraction so the thumb glides rather than jumps when the first visible
    // index changes.
    val thumbOffset by animateFloatAsState(
        targetValue = targetThumbOffset.coerceIn(0f, 1f),
        label = ""
    )

    // Converts the fraction to a pixel offset within the track, minus the thumb's own height. For
    // example, 0.5 × (2000 − 200) = 900 px, and the result is clamped to 0–1800. Despite its name,
    // this value is in pixels and is converted to dp when drawn.
    val thumbOffsetDp = (thumbOffset * (layoutInfo.viewportEndOffset - scrollbarThumbHeight.floatValue)).coerceIn(
        0f,
        layoutInfo.viewportEndOffset - scrollbarThumbHeight.floatValue)

    // Draws nothing when the thumb would be as tall as the viewport or taller, and also while the
    // viewport has no height.
    if (layoutInfo.viewportEndOffset > scrollbarThumbHeight.floatValue) {
        // The track is 4 dp wide with a translucent grey background. Padding comes after
        // background in the chain, so the thumb is inset 4 dp at the top and bottom while the
        // track colour fills the full height.
        Box(
            modifier = modifier
                .fillMaxHeight()
                .width(4.dp)
                .background(Color.Gray.copy(alpha = 0.5f))
                .padding(horizontal = 0.dp, vertical = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The thumb takes the track's full width. Its height and vertical offset are the pixel
            // values above, converted to dp with the current density.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(with(LocalDensity.current) { scrollbarThumbHeight.floatValue.toDp() })
                    .offset(x = 0.dp, y = with(LocalDensity.current) { thumbOffsetDp.toDp() })
                    .background(Color.DarkGray)
            )
        }
    }
}

// The two selector rows for the divider colour and size. Each row lays out its
// outlined buttons and spacers and reports the chosen index through its callback.
@Composable
fun ColorSelectionRow(
    onColorSelectedChange: (Int) -> Unit,
    dividerColorRemember: Int) {
    Box(
        modifier = Modifier
            .padding(top = 5.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Emits code 0 for the first button and 1 for the second, and logs a distinct
            // analytics event for each. The button is shown as selected only when
            // dividerColorRemember equals its code.
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-008")
                    onColorSelectedChange(0)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerColorRemember == 0,
                label = stringResource(R.string.galbum_2in1_edit_color_10)
            )
            // A fixed 20 dp gap separates the two colour buttons.
            Spacer(modifier = Modifier.width(20.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-009")
                    onColorSelectedChange(1)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerColorRemember == 1,
                label = stringResource(R.string.galbum_2in1_edit_color_11)
            )
        }
    }
}

@Composable
fun SizeSelectionRow(
    onSizeSelectedChange: (Int) -> Unit,
    dividerSizeRemember: Int) {
    // Centres the row of size buttons across the full width, 5 dp below the element above.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted spacers share the row's leftover width in the proportions 0.2, 0.1, 0.1
            // and 0.2, which keeps the three buttons centred with equal inner gaps.
            Spacer(modifier = Modifier.weight(0.2f))
            // From left to right, the buttons emit size codes 1, 0 and 2, not in numeric order.
            // getLineImage accepts these same codes as its weight argument.
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-010")
                    onSizeSelectedChange(1)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerSizeRemember == 1,
                label = stringResource(R.string.galbum_2in1_edit_width_10)
            )
            Spacer(modifier = Modifier.weight(0.1f))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-011")
                    onSizeSelectedChange(0)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerSizeRemember == 0,
                label = stringResource(R.string.galbum_2in1_edit_width_11)
            )
            Spacer(modifier = Modifier.weight(0.1f))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-012")
                    onSizeSelectedChange(2)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerSizeRemember == 2,
                label = stringResource(R.string.galbum_2in1_edit_width_12)
            )
            Spacer(modifier = Modifier.weight(0.2f))
        }
    }

}

@Composable
fun TypeSelectionRow(onTypeSelectedChange: (Int) -> Unit, dividerTypeRemember: Int) {
    // TYPES
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        // The row scrolls horizontally, so the four type buttons stay reachable when their labels
        // are wider than the screen. The 20 dp spacers at each end keep the first and last buttons
        // off the edges.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.width(20.dp))
            // From left to right, the buttons emit type codes 0, 3, 1 and 2. These are the type
            // values that getLineImage maps to border families.
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-014")
                    onTypeSelectedChange(0)
                },
                selected = dividerTypeRemember == 0,
                label = stringResource(R.string.galbum_2in1_edit_type_10),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(15.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-015")
                    onTypeSelectedChange(3)
                },
                selected = dividerTypeRemember == 3,
                label = stringResource(R.string.galbum_2in1_edit_type_11),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(15.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-016")
                    onTypeSelectedChange(1)
                },
                selected = dividerTypeRemember == 1,
                label = stringResource(R.string.galbum_2in1_edit_type_12),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(15.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-017")
                    onTypeSelectedChange(2)
                },
                selected = dividerTypeRemember == 2,
                label = stringResource(R.string.galbum_2in1_edit_type_13),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(20.dp))
        }
    }
}

@Composable
fun SelectionColumn(isSelected: Boolean, text: String, onClick: () -> Unit) {
    // Renders a tab: a small indicator bar above a clickable label.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When selected, a 20 × 4 dp rounded bar in the theme's line colour sits above the label,
        // which is shown at full opacity.
        if (isSelected) {
            Box(
                modifier = Modifier
                    .width(20.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(color = MaterialTheme.customScheme.colorLine)
            )
            Spacer(modifier = Modifier.height(2.dp))
            ButtonText(
                text,
                modifier = Modifier.clickable(
                    onClick = onClick
                )
            )
        } else {
            // When unselected, an empty box of the same size takes the bar's place, so the label
            // does not shift vertically between states. The label is dimmed to 0.6 alpha but stays
            // clickable.
            Box(
                modifier = Modifier
                    .width(20.dp)
                    .height(4.dp)
            )
            Spacer(modifier = Modifier.height(2.dp))
            ButtonText(
                text,
                modifier = Modifier
                    .clickable(
                        onClick = onClick
                    )
                    .alpha(0.6f)
            )
        }
    }
}

/**
 * Returns the state's current int. Reading intValue here reads the state, so a snapshot-observing
 * caller sees its changes.
 */
internal fun TopShowCollageScreenLambda2(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda27(state: MutableIntState): Int {
    return state.intValue
}

/**
 * Same as the helpers around it: returns the int value the state currently holds.
 */
private fun CustomScrollbarLambda144(state: MutableIntState): Int {
    return state.intValue
}

private fun CustomScrollbarLambda147(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda30(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda33(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda61(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda64(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda67(state: MutableIntState): Int {
    return state.intValue
}

@Composable
fun EditingOptionsRow(
    isColorSelected: Boolean,
    isSizeSelected: Boolean,
    isTypeSelected: Boolean,
    onBackClick: () -> Unit,
    onColorSelect: () -> Unit,
    onSizeSelect: () -> Unit,
    onTypeSelect: () -> Unit
) {

    // ColumnScopeInstanceImpl supplies the Column-only align modifier, which centres this row
    // horizontally when its parent is a Column. The 40 dp bottom padding lifts it above the screen
    // edge.
    Row(
        modifier = with(ColumnScopeInstanceImpl) {
            Modifier.padding(bottom = 40.dp).align(Alignment.CenterHorizontally)
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A 40 dp back icon, taken from the theme scheme. Tapping it logs an event and then calls
        // onBackClick.
        Image(
            painter = painterResource(MaterialTheme.customScheme.back_two),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 5.dp)
                .size(40.dp)
                .clickable {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-006")
                    onBackClick()
                }
        )
        Spacer(modifier = Modifier.width(45.dp))
        // This is the colour tab. Whether it shows as selected comes entirely from
        // isColorSelected, so the caller decides which tab is active.
        SelectionColumn(
            isColorSelected,
            stringResource(R.string.galbum_2in1_edit_tool_color),
            {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-007")
                onColorSelect()
            },
        )
        // The two weighted spacers split the remaining width evenly, placing the size tab midway
        // between the colour and type tabs.
        Spacer(Modifier.weight(1f))
        SelectionColumn(
            isSizeSelected,
            stringResource(R.string.galbum_2in1_edit_tool_width),
            {
                onSizeSelect()
            },
        )
        Spacer(Modifier.weight(1f))
        SelectionColumn(
            isTypeSelected,
            stringResource(R.string.galbum_2in1_edit_tool_type),
            {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-013")
                onTypeSelect()
            },
        )
        Spacer(modifier = Modifier.width(50.dp))
    }
}

@Composable
fun EditingRow(
    topImages: SnapshotStateList<Gallery?>,
    selectedImageIndex: Int,
    onExchangeClick: () -> Unit,
    onMirrorClick: () -> Unit,
    onEditClick: () -> Unit,
    canExchangeClick: Boolean = true
) {

    // Centred in a parent Column through ColumnScopeInstanceImpl, like EditingOptionsRow, with 50
    // dp fixed margins at each end.
    Row(
        modifier = with(ColumnScopeInstanceImpl) {
            Modifier.Companion
                .padding(bottom = 40.dp)
                .align(Alignment.Companion.CenterHorizontally)
        },
        verticalAlignment = Alignment.Companion.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Spacer(Modifier.Companion.width(50.dp))

        // Exchanging needs at least one image and must be allowed by the caller
        if (topImages.any { it != null } && canExchangeClick) {
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_10),
                modifier = Modifier.Companion
                    .clickable(onClick = {
                        FFPostHogTool.notifyButton("2in1Synthesis-edit-01-003")
                        onExchangeClick()
                    })
            )
        } else {
            // This is the disabled form of the exchange action: a dimmed label with no click
            // handler, so taps do nothing.
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_10),
                modifier = Modifier.Companion.alpha(0.6f)
            )
        }

        Spacer(modifier = Modifier.Companion.weight(1f))
        // getOrNull makes an index past the list's end behave like an empty slot. Mirroring is
        // then offered only when the selected slot holds an image, and an invalid index cannot
        // throw.
        val image = topImages.getOrNull(selectedImageIndex)
        if (image != null) {
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_11),
                modifier = Modifier.Companion.clickable(onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-004")
                    onMirrorClick()
                })
            )
        } else {
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_11),
                modifier = Modifier.Companion.alpha(0.6f)
            )
        }

        Spacer(modifier = Modifier.Companion.weight(1f))
        // The edit action has no condition and is always clickable.
        ButtonText(
            text = stringResource(R.string.galbum_2in1_edit_top_12),
            modifier = Modifier.Companion.clickable(onClick = {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-005")
                onEditClick()
            })
        )
        Spacer(Modifier.Companion.width(50.dp))
    }
}

@Composable
private fun OptionButton(text: String, check: Boolean, onClick: () -> Unit) {
    // Colours the label white when check is true and grey otherwise. Padding is applied before
    // clickable, so the padded margin around the text is not part of the tap area.
    ButtonText(
        text = text,
        modifier = Modifier
            .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 20.dp)
            .clickable(onClick = {
                onClick()
            }),
        color = if (check) Color.White else Color.Gray,
    )
}

@Composable
fun CustomOutlinedButton(
    onClick: () -> Unit,
    selected: Boolean,
    label: String,
    modifier: Modifier = Modifier
) {
    // Selected and unselected states swap the same two theme colours. A selected button gets a
    // colorLine background with colorBg_1 text at 0.8 alpha, and an unselected one is the reverse.
    val backgroundColor = if (selected) {
        MaterialTheme.customScheme.colorLine
    } else {
        MaterialTheme.customScheme.colorBg_1
    }

    // The background is drawn by the modifier with an 18 dp rounded shape, and the border is
    // removed. The button has a fixed height of 36 dp, and its width follows the label's intrinsic
    // width.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(18.dp))
            .width(IntrinsicSize.Max)
            .height(36.dp),
        enabled = true,
        border = null,
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
    ) {
        val textColor = if (selected) {
            MaterialTheme.customScheme.colorBg_1.copy(alpha = 0.8f)
        } else {
            MaterialTheme.customScheme.colorLine
        }
        Body1_Color(
            label,
            Modifier,
            textColor,
        )
    }
}


// 枠画像
fun getLineImage(colorType: Int, weight: Int, type: Int, errorHand: () -> (Unit)): Int {
    // The table is indexed as [type][colour][weight], with 4 × 2 × 3 raw resources.
    try {
        // color -> 0:黒／1:白
        // weight -> 0:細／1:中／2:太
        // type -> 0:NORMAL／1:実際①／2:実際②／3:ぼけ
        val lineImages = arrayOf(
            arrayOf( // NORMAL
                arrayOf(
                    R.raw.mat_border_normal_black_regular,
                    R.raw.mat_border_normal_black_narrow,
                    R.raw.mat_border_normal_black_bold
                ),
                arrayOf(
                    R.raw.mat_border_normal_white_regular, // 細
                    R.raw.mat_border_normal_white_narrow,  // 中
                    R.raw.mat_border_normal_white_bold     // 太
                )
            ),
            arrayOf( // 実際①
                arrayOf(
                    R.raw.mat_border_reala_black_regular, // 細
                    R.raw.mat_border_reala_black_narrow,  // 中
                    R.raw.mat_border_reala_black_bold     // 太
                ),
                arrayOf(
                    R.raw.mat_border_reala_white_regular, // 細
                    R.raw.mat_border_reala_white_narrow,  // 中
                    R.raw.mat_border_reala_white_bold     // 太
                )
            ),
            arrayOf( // 実際②
                arrayOf(
                    R.raw.mat_border_realb_black_regular, // 細
                    R.raw.mat_border_realb_black_narrow,  // 中
                    R.raw.mat_border_realb_black_bold     // 太
                ),
                arrayOf(
                    R.raw.mat_border_realb_white_regular, // 細
                    R.raw.mat_border_realb_white_narrow,  // 中
                    R.raw.mat_border_realb_white_bold     // 太

                )
            ),
            arrayOf( // ぼけ
                arrayOf(
                    R.raw.mat_border_boke_black_regular, // 細
                    R.raw.mat_border_boke_black_narrow,  // 中
                    R.raw.mat_border_boke_black_bold     // 太
                ),
                arrayOf(
                    R.raw.mat_border_boke_white_regular,  // 細
                    R.raw.mat_border_boke_white_narrow,   // 中
                    R.raw.mat_border_boke_white_bold      // 太
                )
            ),
        )
        // Each when block maps any unlisted code to 0, so every index stays within its array and
        // out-of-range input falls back to the first entry. For example, type 7, colour −1 and
        // weight 5 give lineImages[0][0][0], while colour 1, weight 2 and type 3 give
        // lineImages[3][1][2].
        val imageType: Int = when (type) {
            1 -> 1 // 実際①
            2 -> 2 // 実際②
            3 -> 3 // ぼけ
            else -> 0 // NORMAL
        }
        val imageColor: Int = when (colorType) {
            1 -> 1 //白
            else -> 0 //黒
        }
        val imageWeight: Int = when (weight) {
            1 -> 1 // 中
            2 -> 2 // 太
            else -> 0 // 細
        }

        // 画像IDを取得
        return lineImages[imageType][imageColor][imageWeight]

    } catch (e: IOException) {
        // Imageの取り扱いエラー
        errorHand()
        // In the IOException branch, errorHand is called first, and then the first resource of the
        // table is returned, so callers still receive a usable ID.
        return R.raw.mat_border_normal_black_regular
    }
}
