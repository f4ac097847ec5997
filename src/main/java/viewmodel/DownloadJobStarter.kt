/*
 * Starts the download job only when it is not active, then releases the download-task mutex so
 * code waiting on that lock can proceed.
 */
package viewmodel

import com.elsadex.x_half.shared.utils.FFLog

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex

class DownloadJobStarter(
    private val downloadJob: Deferred<*>,
    private val downloadTaskLock: Mutex
) : () -> Unit {
    override fun invoke() {
        if (!downloadJob.isActive) {

            downloadJob.start()

            FFLog.d("FilmTransmitViewModel", "downloadTaskLock.unlock()")
            // Unlocking an unlocked mutex throws, so the state is checked before the call.
            if (downloadTaskLock.isLocked) {
                downloadTaskLock.unlock()
            } else {
                FFLog.w(
                    "FilmTransmitViewModel",
                    "start downloadTaskLock is not Locked"
                )
            }
        }
    }
}
