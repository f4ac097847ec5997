/*
 * Draws one of four overlays chosen by the integer `status`, and draws nothing for any other
 * value. Statuses 1 and 3 are hint overlays: an arrow image with a caption, pointing left from the
 * left side or right from the right side. Statuses 4 and 5 are full-screen prompts. Their
 * headline, body and button text switch on whether the device runs Android 13 or later, and their
 * button logs an analytics event and then opens the app's settings page. `isNull`,
 * `galleryOrAlbum` and `onClick` are read only by status 1.
 */
package screens.menu

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.extension.openAppInfoSetting
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.botton.UnifyButton
import screens.common.ButtonLabel
import screens.common.Body1
import screens.common.Header1
import screens.common.Header3
import styling.customScheme
import util.stringResource

/**
 * `isNull` picks status 1's background and hides its button when true. `galleryOrAlbum` picks
 * gallery text and event names when true and album ones when false. `onClick` runs only after
 * status 1's button has logged its event.
 */
@Composable
fun NoPairingAndNoPicturesScreen(
    status: Int, isNull: Boolean = true, galleryOrAlbum: Boolean = true, onClick: () -> Unit = {}
) {
    // The context is read here, in composable scope, because the button lambdas below are not
    // composable and cannot read `LocalContext` themselves.
    val context = LocalContext.current
    // TIRAMISU is API 33, so on API 32 and below the `a11` string variants are shown. The check is
    // computed once per composition and shared by statuses 4 and 5.
    val isAndroid13OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    // Unlisted values such as 0 or 2 match no branch, so the screen emits no UI for them.
    when (status) {
        // Left-pointing hint whose caption and button depend on `galleryOrAlbum`.
        1 -> {
            // The background is opaque secondary when `isNull` is true and translucent otherwise.
            // The clickable with an empty handler takes taps on the overlay so they do nothing.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .background(
                        if (isNull) MaterialTheme.customScheme.colorSecondary else MaterialTheme.customScheme.colorTranslucency
                    )
                    .clickable(onClick = { })
            ) {
                // The Row has no size of its own, so the overlay covers the available space
                // through this column's fillMaxWidth and fillMaxHeight.
                Column(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The 30dp start padding lines up the arrow with the caption's 30dp start
                    // padding below it.
                    Row(
                        modifier = Modifier.padding(start = 30.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Image(
                            painter = painterResource(MaterialTheme.customScheme.left_arrow),
                            contentDescription = null,
                            modifier = Modifier.width(60.dp).height(84.dp)
                        )
                    }
                    // The 160dp end padding keeps the caption in the left part of the screen, next
                    // to the arrow.
                    Header3(
                        if (galleryOrAlbum) {
                            stringResource(R.string.galbum_unpaired_gallery_a_01)
                        } else {
                            stringResource(R.string.galbum_unpaired_album_a_01)
                        }, modifier = Modifier.padding(start = 30.dp, end = 160.dp, top = 15.dp)
                    )

                    // The action button appears only in the translucent variant, that is, when
                    // `isNull` is false.
                    if (!isNull) {
                        // fillMaxSize with BottomCenter alignment and 100dp bottom padding places
                        // the button centred, 100dp above the bottom edge.
                        Box(
                            contentAlignment = Alignment.BottomCenter,
                            modifier = Modifier.fillMaxSize().padding(bottom = 100.dp)
                        ) {
                            // 按钮
                            Button(
                                onClick = {
                                    if (galleryOrAlbum) {
                                        // The analytics event is sent before `onClick` runs, so
                                        // the event is logged even if the callback navigates away.
                                        FFPostHogTool.notifyButton(
                                            name = "gallery-pairingTutorial-02-005"
                                        )
                                    } else {
                                        FFPostHogTool.notifyButton(
                                            name = "album-pairingTutorialUnPaired-02-009"
                                        )
                                    }
                                    onClick.invoke()
                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.customScheme.colorBg_1
                                ),
                                shape = RectangleShape,
                                modifier = Modifier.height(48.dp).width(305F.dp),
                                border = BorderStroke(
                                    width = 1.dp,
                                    color = MaterialTheme.customScheme.colorGray_5,
                                ),
                            ) {
                                // The label follows the same `galleryOrAlbum` choice as the
                                // caption above.
                                ButtonLabel(
                                    text = if (galleryOrAlbum) stringResource(
                                        R.string.galbum_unpaired_gallery_a_02
                                    ) else stringResource(
                                        R.string.galbum_unpaired_album_a_02
                                    ),
                                    modifier = Modifier
                                )
                            }
                        }
                    }
                }
            }
        }

        // Mirror image of status 1: a right-pointing arrow with a fixed caption, always on a
        // translucent background, with no button.
        3 -> {
            // The empty clickable swallows taps on this overlay, as in status 1.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.background(MaterialTheme.customScheme.colorTranslucency).clickable(onClick = { })
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The arrow row is laid out from the right instead of the left.
                    Row(
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The weighted spacer takes all free width, which pushes the arrow to the
                        // right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(MaterialTheme.customScheme.right_arrow),
                            contentDescription = null,
                            modifier = Modifier.width(60.dp).height(84.dp)
                        )
                        // This empty 30dp box keeps the arrow 30dp from the right edge, matching
                        // status 1's 30dp start padding.
                        Box(
                            modifier = Modifier.width(30.dp)
                        )
                    }
                    // The 165dp start padding keeps the caption in the right part of the screen,
                    // under the arrow.
                    Header3(
                        stringResource(R.string.galbum_unpaired_tool_01),
                        modifier = Modifier.padding(start = 165.dp, end = 30.dp, top = 15.dp)
                    )
                }

            }
        }

        // Gallery permission prompt. Its text has an Android 13+ variant and an older-version
        // variant.
        4 -> {
            //no pictures, go to allow access your gallery
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.fillMaxSize().background(MaterialTheme.customScheme.colorSecondary)
                    .clickable(onClick = { })
            ) {
                // The fixed 300dp height and the Row's CenterVertically alignment keep this block
                // vertically centred on the full screen.
                Column(
                    modifier = Modifier.height(300.dp).padding(start = 35.dp, end = 35.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // `align(CenterHorizontally)` overrides the column's Start alignment for this
                    // headline only.
                    Header1(
                        if (isAndroid13OrLater) {
                            stringResource(R.string.galbum_not_allow_gallery_photos_a13_01)
                        } else {
                            stringResource(R.string.galbum_not_allow_gallery_photos_a11_01)
                        }, modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                    // `maxLines` of Int.MAX_VALUE effectively removes the line limit, so the
                    // explanation is never cut off.
                    Body1(
                        text = if (isAndroid13OrLater) {
                            stringResource(R.string.galbum_not_allow_gallery_photos_a13_02)
                        } else {
                            stringResource(R.string.galbum_not_allow_gallery_photos_a11_02)
                        },
                        color = MaterialTheme.customScheme.colorText_2,
                        modifier = Modifier.padding(top = 15.dp).align(Alignment.CenterHorizontally),
                        maxLines = 2147483647
                    )
                    // The trailing lambda is the button's click action.
                    UnifyButton(
                        if (isAndroid13OrLater) {
                            stringResource(R.string.galbum_not_allow_gallery_photos_a13_03)
                        } else {
                            stringResource(R.string.galbum_not_allow_gallery_photos_a11_03)
                        }
                    ) {
                        // The event is logged first; then `openAppInfoSetting` is called on the
                        // context captured at composition.
                        FFPostHogTool.notifyButton(name = "gallery-noPhotoAccessMermission-01-005")
                        context.openAppInfoSetting()
                    }
                }
            }
        }

        // Same layout as status 4, with album strings and a different analytics event name.
        5 -> {
            //no pictures, go to allow access your album
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.fillMaxSize().background(MaterialTheme.customScheme.colorSecondary)
                    .clickable(onClick = { })
            ) {
                Column(
                    modifier = Modifier.height(300.dp).padding(start = 35.dp, end = 35.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Header1(
                        if (isAndroid13OrLater) {
                            stringResource(R.string.galbum_not_allow_album_photos_a13_01)
                        } else {
                            stringResource(R.string.galbum_not_allow_album_photos_a11_01)
                        }, modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                    Body1(
                        text = if (isAndroid13OrLater) {
                            stringResource(R.string.galbum_not_allow_album_photos_a13_02)
                        } else {
                            stringResource(R.string.galbum_not_allow_album_photos_a11_02)
                        },
                        color = MaterialTheme.customScheme.colorText_2,
                        modifier = Modifier.padding(top = 15.dp).align(Alignment.CenterHorizontally),
                        maxLines = 2147483647
                    )
                    UnifyButton(
                        if (isAndroid13OrLater) {
                            stringResource(R.string.galbum_not_allow_album_photos_a13_03)
                        } else {
                            stringResource(R.string.galbum_not_allow_album_photos_a11_03)
                        }
                    ) {
                        // Logs the album event, then opens the app settings through the same
                        // extension as status 4.
                        FFPostHogTool.notifyButton(name = "album-noPhotoAccessMermission-01-010")
                        context.openAppInfoSetting()
                    }
                }
            }
        }
    }
}
