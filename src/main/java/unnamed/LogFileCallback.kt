/*
 * Receives the result of fetching a log file from the camera. On success, it saves the file
 * through the view model. It then stores the value returned by reading that file into the content
 * provider in the shared ObjectRef, where the caller can read it after the callback has run. On
 * failure, it only logs the handle and the result code.
 */
package unnamed

import android.content.Context

import com.elsadex.x_half.shared.common.ContentProviderHelper
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

import kotlin.jvm.internal.Ref

class LogFileCallback (
    private val viewModel: ConnectViewModel,
    private val context: Context,
    private val insertAndInsertResult: Ref.ObjectRef<Any?>,
    private val contentProviderHelper: ContentProviderHelper
) : (ResultCode, UInt, String) -> Unit {
    override fun invoke(fileResult: ResultCode, logHandle: UInt, fileName: String) {
        if (fileResult == ResultCode.RESULT_SUCCESS) {
            FFLog.d(
                viewModel.TAG,
                "Successfully retrieved log file: $fileName for log handle: ${
                    logHandle.toString()
                }"
            )
            viewModel.saveLogFile(context, fileName)
            // The ref is written only on success; after a failure it keeps its previous value.
            insertAndInsertResult.element = contentProviderHelper.readOneLogAndInsert(context, fileName)
        } else {
            FFLog.d(
                viewModel.TAG,
                "Failed to retrieve log file for log handle: ${
                    logHandle.toString()
                }. Result code: $fileResult"
            )
        }
    }
}
