/*
 * Snaps the drawer closed without animation, for the Bluetooth-permission branch of
 * MenuClickAction.
 */
package navigation.templates

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

internal suspend fun closeDrawerBluetoothPermission(drawerState: DrawerState) {
    drawerState.snapTo(DrawerValue.Closed)
}
