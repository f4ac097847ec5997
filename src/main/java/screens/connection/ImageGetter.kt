/*
 * Hands a path to viewModel.getImage without suspending and returns its bytes, or null.
 */
package screens.connection

import unnamed.ConnectViewModel

internal class ImageGetter(private val viewModel: ConnectViewModel) : (String) -> ByteArray? {
    override fun invoke(path: String): ByteArray? {
        return viewModel.getImage(path)
    }
}
