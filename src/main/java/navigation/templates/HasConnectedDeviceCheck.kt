/*
 * Returns the hasConnectedDevice setting, read fresh from local settings on every invocation.
 */
package navigation.templates

import com.elsadex.x_half.shared.viewmodel.Navigation

internal class HasConnectedDeviceCheck(
    private val navigation: Navigation,
) : () -> Boolean {
    override fun invoke(): Boolean = navigation.events.dataRepository.localSettings.hasConnectedDevice
}
