/*
 * Draws the privacy settings screen: a header with a back action, then up to three labelled
 * switches, each with a dimmed description. The screen never changes settings itself. Each switch
 * only reports its new value through its callback, after logging a button tap, and the parent is
 * expected to update state, which drives what the switches show. Alongside the UI, it posts a
 * one-time batch of analytics events describing the current local settings, then clears a shared
 * first-open flag so the batch is not sent again. That batch can be sent from composition or from
 * turning analytics on, whichever comes first.
 */
package screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity.PrivacyAndSecurityState

import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.ButtonText
import screens.common.Body5
import screens.menu.analyzinginfo.Switch

import styling.customScheme

import util.stringResource

@Composable
fun PrivacyAndSecurityScreen(
    state: PrivacyAndSecurityState,
    country: Country,
    onAnalyzingInfoChange: (Boolean) -> Unit,
    onOpenIntroduction: (Boolean) -> Unit,
    onShowShootingPositionChange: (Boolean) -> Unit,
    errorHandling: () -> Unit,
    onBackClicked: () -> Unit,
) {
    // The flag is reset before errorHandling runs, so a later recomposition sees NO_ANOMALY and
    // does not call errorHandling a second time for the same error.
    if (state.exception == CustomException.IS_ABNORMAL) {
        state.exception = CustomException.NO_ANOMALY
        errorHandling()
    }

    // On the first opening with analytics enabled, post a one-time snapshot of the current settings
    if (state.analyzingInfo) {
        // Every settings read below goes through this one object's localSettings, so the events
        // describe the stored settings rather than the state passed in.
        val manager = FFSdkWrapperAndroidManager
        // This runs during composition, so it is checked again on every recomposition. Besides the
        // first-open flag, it also requires the stored residence country to be Japan. With any
        // other country, nothing is sent from here.
        if (
            manager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan &&
            manager.kmp.navigation.events.dataRepository.localSettings.isFirstOpenShareAnalyze
        ) {
            FFPostHogTool.eventLocationSyncPost(manager.kmp.navigation.events.dataRepository.localSettings.positionInterval)
            FFPostHogTool.eventEnableFFGuidancePost(manager.kmp.navigation.events.dataRepository.localSettings.isOpenIntroduction)
            FFPostHogTool.eventDisplayPhotoLocationPost(manager.kmp.navigation.events.dataRepository.localSettings.showShootingPosition)
            // Only SaveLocationTarget.INTERNAL is reported as "Main". Any other target is reported
            // as "SD".
            FFPostHogTool.eventImageSaveDestinationPost(if (manager.kmp.navigation.events.dataRepository.localSettings.saveLocationTarget == SaveLocationTarget.INTERNAL) "Main" else "SD")
            FFPostHogTool.eventAppearanceThemePost(manager.kmp.navigation.events.dataRepository.localSettings.theme.toCustomString())
            // fromCode can return null for a code it does not recognise. In that case the
            // frame-display event is skipped, and the other events are still sent.
            FrameDisplay.fromCode(
                manager.kmp.navigation.events.dataRepository.localSettings.frameDisplay
            )?.let { FFPostHogTool.eventFrameDisplayPost(it.toCustomString()) }
            FFPostHogTool.eventAddressSettingPost(manager.kmp.navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode())
            FFPostHogTool.eventShareSettingPost(manager.kmp.navigation.events.dataRepository.localSettings.showShareScreen)
            FFPostHogTool.eventAppStartupStatePost(startup = "Foreground")
            // Clearing the flag is what makes the batch one-time: every later composition and
            // every switch-on finds it false and sends nothing. For example, a Japan user with
            // analytics on opens the screen, the batch is sent, and turning analytics off and on
            // again then only logs the tap.
            manager.kmp.navigation.events.dataRepository.localSettings.isFirstOpenShareAnalyze = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back action first logs the tap and re-posts three settings: location sync, guidance
        // and photo location. It does this each time, with no first-open check, and only then
        // hands control to onBackClicked.
        Header_02(
            number = HeaderEnum02.HAVE_SELECT.number,
            name = stringResource(R.string.menu_privacy_and_security_title),
            onclick = {
                FFPostHogTool.notifyButton(name = "menu-privacySettings-01-001")
                val manager = FFSdkWrapperAndroidManager
                FFPostHogTool.eventLocationSyncPost(manager.kmp.navigation.events.dataRepository.localSettings.positionInterval)
                FFPostHogTool.eventEnableFFGuidancePost(manager.kmp.navigation.events.dataRepository.localSettings.isOpenIntroduction)
                FFPostHogTool.eventDisplayPhotoLocationPost(manager.kmp.navigation.events.dataRepository.localSettings.showShootingPosition)
                onBackClicked()
            }
        )

        Spacer(modifier = Modifier.height(50.dp))

        Column(
            modifier = Modifier.padding(start = 30.dp, end = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the label all the width left after the 8 dp gap and the fixed
                // 50 dp switch box, so long labels wrap instead of pushing the switch off screen.
                ButtonText(
                    text = stringResource(R.string.menu_privacy_and_security_analytics),
                    modifier = Modifier.weight(1f),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier.width(50.dp)
                ) {
                    // The switch shows state.analyzingInfo and does not change it. Only the
                    // parent, through onAnalyzingInfoChange, can flip what it displays.
                    Switch(
                        checked = state.analyzingInfo,
                        onCheckedChange = {
                            FFPostHogTool.notifyButton(name = "menu-privacySettings-01-002")
                            if (it) {
                                // This path sends the same nine events as the composition-time
                                // block, in a different order. It checks only the first-open flag,
                                // not the residence country, so a user outside Japan can still
                                // trigger the batch by turning analytics on.
                                val manager = FFSdkWrapperAndroidManager
                                if (
                                    manager.kmp.navigation.events.dataRepository.localSettings.isFirstOpenShareAnalyze
                                ) {
                                    FFPostHogTool.eventImageSaveDestinationPost(if (manager.kmp.navigation.events.dataRepository.localSettings.saveLocationTarget == SaveLocationTarget.INTERNAL) "Main" else "SD")
                                    FFPostHogTool.eventAppearanceThemePost(manager.kmp.navigation.events.dataRepository.localSettings.theme.toCustomString())
                                    FrameDisplay.fromCode(
                                        manager.kmp.navigation.events.dataRepository.localSettings.frameDisplay
                                    )?.let { display -> FFPostHogTool.eventFrameDisplayPost(display.toCustomString()) }
                                    FFPostHogTool.eventAddressSettingPost(manager.kmp.navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode())
                                    FFPostHogTool.eventEnableFFGuidancePost(manager.kmp.navigation.events.dataRepository.localSettings.isOpenIntroduction)
                                    FFPostHogTool.eventDisplayPhotoLocationPost(manager.kmp.navigation.events.dataRepository.localSettings.showShootingPosition)
                                    FFPostHogTool.eventAppStartupStatePost(startup = "Foreground")
                                    FFPostHogTool.eventLocationSyncPost(manager.kmp.navigation.events.dataRepository.localSettings.positionInterval)
                                    // The flag is cleared here too, so whichever path sends the
                                    // batch first stops the other from sending it again.
                                    manager.kmp.navigation.events.dataRepository.localSettings.isFirstOpenShareAnalyze = false
                                }
                            }
                            onAnalyzingInfoChange(it)
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The description is drawn at 0.6 alpha so it reads as secondary to the label above.
            Body5(
                text = stringResource(R.string.menu_privacy_and_security_analytics_desc),
                modifier = Modifier.alpha(alpha = 0.6f),
            )

            Spacer(modifier = Modifier.height(50.dp))

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                ButtonText(
                    text = stringResource(R.string.menu_privacy_and_security_ads),
                    modifier = Modifier.weight(1f),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier.width(50.dp)
                ) {
                    // This switch is bound to state.isOpenIntroduction and reports through
                    // onOpenIntroduction. Apart from the tap log, it sends no settings events.
                    Switch(
                        checked = state.isOpenIntroduction,
                        onCheckedChange = {
                            FFPostHogTool.notifyButton(name = "menu-privacySettings-01-003")
                            onOpenIntroduction(it)
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Body5(
                text = stringResource(R.string.menu_privacy_and_security_ads_desc),
                modifier = Modifier.alpha(alpha = 0.6f),
            )

            // This uses the country parameter, not the stored residence country read above. For
            // Country.China, the whole block is left out: the third switch, its description and
            // its leading 50 dp gap.
            if (country != Country.China) {
                Spacer(modifier = Modifier.height(50.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // maxLines = 2 lets this label take two lines, while the weight keeps the
                    // switch at its fixed width.
                    ButtonText(
                        text = stringResource(R.string.menu_privacy_and_security_map),
                        modifier = Modifier.weight(1f),
                        maxLines = 2
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.width(50.dp)
                    ) {
                        // Like the other switches, it only logs the tap and forwards the new
                        // value. What it shows changes only when the parent updates
                        // state.showShootingPosition.
                        Switch(
                            checked = state.showShootingPosition,
                            onCheckedChange = {
                                FFPostHogTool.notifyButton(name = "menu-privacySettings-01-004")
                                onShowShootingPositionChange(it)
                            },
                        )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                Body5(
                    text = stringResource(R.string.menu_privacy_and_security_map_desc),
                    modifier = Modifier.alpha(alpha = 0.6f),
                )
            }
        }
    }
}
