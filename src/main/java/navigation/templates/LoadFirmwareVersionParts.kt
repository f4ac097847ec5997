/*
 * Fetches the connected device's version from the data repository and splits it with
 * extractVersionParts. It writes the two numbers into caller-owned Compose int states, so anything
 * reading them recomposes. On an IOException, control passes to menuNavigationProcessor, which
 * routes to the system error sub-screen.
 */
package navigation.templates

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceVersion
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorParams

import java.io.IOException

import navigation.menuNavigationProcessor

import screens.menu.extractVersionParts

/**
 * Reads the connected device's firmware version into its integer and decimal parts;
 * an I/O failure leads to the system error screen.
 */
internal suspend fun loadFirmwareVersionParts(
    navigation: Navigation,
    localNavigationState: MutableState<NavigationState>,
    integerPart: MutableIntState,
    decimalPartAsInt: MutableIntState
) {
    try {
        // Only IOException is caught; any other exception from the fetch or the split propagates
        // to the calling coroutine.
        val (integerPartInt, decimalInt) = extractVersionParts(
            navigation.events.dataRepository.getConnectDeviceVersion()
        )
        integerPart.intValue = integerPartInt
        decimalPartAsInt.intValue = decimalInt
    } catch (e: IOException) {
        // Both states keep their previous values here, because the assignments above were skipped.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.SystemError,
            subScreenParamsData = SystemErrorParams("130", "1011")
        )
    }
}
