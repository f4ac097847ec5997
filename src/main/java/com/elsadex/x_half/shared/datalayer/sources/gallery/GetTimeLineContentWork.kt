/*
 * Wraps the manager's timeline content fetch so that a failure is logged instead of thrown to the
 * caller.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import com.elsadex.x_half.shared.utils.FFLog

class GetTimeLineContentWork(
    private val manager: GalleryManager,
    private val langUID: String,
    private val timeLineCardUID: String
) {
    fun invoke(): TimeLineContentResult {
        val timeLineContent = try {
            manager.fetchTimeLineContent(langUID, timeLineCardUID)
        } catch (e: Exception) {
            FFLog.e("getTimeLineContent", "fetchTimeLineContent error:  " + e.message + ", " + e + " \n")
            // Any Exception ends here, and the caller receives a result of four empty strings
            // instead of a throw.
            return TimeLineContentResult("", "", "", "")
        }
        return timeLineContent
    }
}
