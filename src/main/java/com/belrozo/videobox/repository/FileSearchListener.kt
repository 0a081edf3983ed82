/*
 * Turns one asynchronous file search response into the result of a suspended coroutine. An
 * instance holds the request id returned when the search started. When a response with that id
 * arrives, it unregisters itself and resumes the continuation with the results, or with an
 * exception for a nonzero code or a missing result.
 */
package com.belrozo.videobox.repository

import com.belrozo.videobox.ptapp.IMCallbackUI
import com.belrozo.videobox.ptapp.IMProtos
import kotlinx.coroutines.CancellableContinuation
import us.zoom.androidlib.util.ZMLog
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FileSearchListener(val requestId: String?, val continuation: CancellableContinuation<IMProtos.FileFilterSearchResults>)
    : IMCallbackUI.SimpleIMCallbackUIListener() {
    override fun Indicate_SearchFileResponse(
        searchId: String?,
        code: Int,
        result: IMProtos.FileFilterSearchResults?
    ) {
        ZMLog.d("MMFileSearchRepository", "Indicate_SearchFileResponse return $searchId $code")
        // A null result is ignored only when code is zero.
        if (result == null && code == 0) {
            return
        }
        // Responses for other searches share this callback channel, so they are skipped and this
        // listener stays registered until its own id arrives.
        if (searchId != requestId) {
            return
        }
        // Removing the listener before resuming means a second response with the same id cannot
        // resume the continuation again.
        IMCallbackUI.getInstance().removeListener(this)
        ZMLog.d("MMFileSearchRepository", "result is $code")
        if (code == 0 && result != null) {
            continuation.resume(result)
        } else {
            continuation.resumeWithException(
                Exception(
                    "result is $code, expecting 0"
                )
            )
        }
    }
}
