/*
 * Shows a page for renaming the phone, holding the edited name in local state until it is
 * confirmed. The field starts from phoneName, and each keystroke updates only the local text. The
 * bottom button reports text through changeName and then calls onBeforePage. The header's back
 * action calls onBeforePage without calling changeName, so unconfirmed edits are dropped. Tapping
 * the background clears focus, and each interaction sends a FFPostHogTool event.
 */
package screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool

import screens.bars.Header_02
import screens.bars.HeaderEnum02
import screens.botton.UnifyButton
import screens.common.Body2

import styling.customScheme

import util.stringResource

/**
 * Callers own the stored name: this composable never writes it back itself, and only passes the
 * final text to changeName.
 */
@Composable
fun PhoneNameChangeScreen(
    phoneName: String,
    onBeforePage: () -> Unit = {},
    changeName: (String) -> Unit = {},
){
    var isFocused by remember { mutableStateOf(false) }
    // 點擊其他區域，Focused 消失
    val focusRequester = remember { FocusRequester() }
    // Used by the background click to drop focus from the text field, which closes editing when
    // tapping outside it.
    val focusManager = LocalFocusManager.current

    // remember has no key, so text is seeded from phoneName only on first composition; a later
    // change to phoneName while the screen stays composed does not reset the field.
    var text by remember { mutableStateOf(phoneName) }
    // UnifyButton is the later child of this Box, so it is drawn over the Column wherever the two
    // overlap.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorSecondary)
            .clickable {
                // 這是點擊背景的 lambda
                focusManager.clearFocus()
            }
            ,contentAlignment = Alignment.TopStart
    ) {
        // Stacks the header above the form; the form's 400dp bottom padding keeps its content in
        // the upper part of the screen.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {
            // title
            Header_02(
                number = HeaderEnum02.HAVE_SELECT.number,
                name = stringResource(R.string.menu_app_name_title),
                onclick = {
                    FFPostHogTool.notifyButton("menu-smartphoneName-01-001")
                    onBeforePage()
                }
            )
            // Text, textfield...
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 32.dp,top= 0.dp,end=32.dp,bottom=400.dp)
                ,verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // Adds 32dp of space between the header and the description text.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp))
                Body2(stringResource(R.string.menu_app_name_01),
                    Modifier, MaterialTheme.customScheme.colorText2
                    )
                Spacer(modifier = Modifier.height(30.dp))
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart
                ){
                    // Any edit is accepted as is, including an empty or whitespace-only name, and
                    // that value reaches changeName unchanged.
                    OutlinedTextField(
                        value = text,
                        onValueChange = { newText -> text = newText },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .focusRequester(focusRequester)
                            .onFocusChanged {
                                // Runs on every focus change, both gaining and losing focus, so
                                // this event is not limited to taps that start editing.
                                FFPostHogTool.notifyButton("menu-smartphoneName-01-002")
                                isFocused = it.isFocused
                            }
                        ,
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.onSurface
                        ),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(

                            // 未聚焦狀態的框框線
                            unfocusedBorderColor = MaterialTheme.customScheme.colorGray2
                        )
                    )
                }


            }

        }
        // changeName runs before onBeforePage, so the new name is handed over before the screen is
        // left.
        UnifyButton(
            text = stringResource(R.string.menu_app_name_03),
            onClick = {
                FFPostHogTool.notifyButton("menu-smartphoneName-01-003")
                changeName(text)
                onBeforePage()
            })

    }


}
