package screens.top

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import java.io.IOException
import screens.common.Body1_Color
import styling.customScheme

@Composable
fun CustomOutlinedButton(
    onClick: () -> Unit,
    isSelected: Boolean,
    text: String,
    modifier: Modifier = Modifier
) {
    // Selected and unselected states swap the same two scheme colors between background and text,
    // so the button inverts rather than introducing a new color.
    val backgroundColor = if (isSelected) {
        MaterialTheme.customScheme.colorLine
    } else {
        MaterialTheme.customScheme.colorBg_1
    }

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
        // Selected text uses colorBg_1 at 0.8 alpha, slightly muted against the colorLine
        // background.
        val textColor = if (isSelected) {
            MaterialTheme.customScheme.colorBg_1.copy(alpha = 0.8f)
        } else {
            MaterialTheme.customScheme.colorLine
        }
        Body1_Color(
            text,
            Modifier,
            textColor,
        )
    }
}


// 枠画像
fun getLineImage(colorType: Int, weight: Int, type: Int, errorHand: () -> (Unit)): Int {
    // The table is indexed [type][color][weight], the reverse of the parameter order; e.g. type 2,
    // color 1, weight 2 gives mat_border_realb_white_bold.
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
        // Out-of-range inputs are clamped, not rejected: any type other than 1, 2 or 3 falls back
        // to NORMAL (0), so the array index below is always in bounds.
        val imageType: Int = when (type) {
            1 -> 1 // 実際①
            2 -> 2 // 実際②
            3 -> 3 // ぼけ
            else -> 0 // NORMAL
        }
        // Only 1 selects white; every other value, including negatives, selects black, so the
        // index is always 0 or 1.
        val imageColor: Int = when (colorType) {
            1 -> 1 //白
            else -> 0 //黒
        }
        // Weight values outside 1 and 2 map to 細 (0); e.g. weight 5 gives index 0, never an
        // out-of-bounds read.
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
        // After errorHand runs, the caller still gets a usable resource ID, the NORMAL black 細
        // border, so it never has to handle a missing value.
        return R.raw.mat_border_normal_black_regular
    }
}
