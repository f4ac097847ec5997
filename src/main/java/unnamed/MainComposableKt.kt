/*
 * Composable entry point that delegates to the Router extension on the model's navigation.
 */
package unnamed

import androidx.compose.runtime.Composable

import com.elsadex.x_half.shared.viewmodel.DKMPViewModel

import navigation.Router

@Composable
fun MainComposable(model: DKMPViewModel) {
    model.navigation.Router()
}
