package screens.common

import androidx.compose.ui.text.font.FontFamily

/** The getter form of [hiraginoKakuGothicPro], as some callers name it. */
fun getHiraginoKakuGothicPro(): FontFamily = hiraginoKakuGothicPro
