package screens.connection

import unnamed.ConnectViewModel

/**
 * Suspending wrapper passing the handle string to viewModel.loadImage.
 */
internal class ImageLoader(private val viewModel: ConnectViewModel) : suspend (String) -> Any {
    override suspend fun invoke(handle: String): Any {
        return viewModel.loadImage(handle)
    }
}
