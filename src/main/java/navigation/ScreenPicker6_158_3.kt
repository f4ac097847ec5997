/*
 * Suspending Navigation helper that forwards the image save arguments to saveImage, along with
 * events and the locally configured save-location target, and returns saveImage's result.
 */
package navigation

import com.elsadex.x_half.shared.datalayer.functions.saveImage
import com.elsadex.x_half.shared.viewmodel.Navigation

private suspend fun Navigation.screenPicker6_158_3(
    name: String,
    folder: String,
    extension: String,
    suffix: String,
    overwrite: Boolean
) =
    saveImage(events, name, folder, extension, suffix, overwrite, stateManager.dataRepository.localSettings.saveLocationTarget)
