/*
 * Suspending lookup that passes a handle string to viewModel.loadImage and returns its bytes, or
 * null.
 */
package screens.connection

import unnamed.ConnectViewModel

internal class ImageLoader(private val viewModel: ConnectViewModel) : suspend (String) -> ByteArray? {
    override suspend fun invoke(handle: String): ByteArray? {
        return viewModel.loadImage(handle)
    }
}
