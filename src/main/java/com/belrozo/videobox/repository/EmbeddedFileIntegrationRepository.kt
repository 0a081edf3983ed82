/*
 * Turns the embedded file integration manager from PTApp into plain lookups and suspend calls. The
 * synchronous methods ask the manager directly and return null or 0 when it is absent. Each
 * suspend method sends a request and gets a request id back. It then registers a listener on the
 * EmbeddedFileIntegrationUICallback singleton and stays suspended until a callback carrying that
 * same id arrives. The listener removes itself when it resumes the caller, and cancellation also
 * removes it, so no listener stays registered once the call ends either way.
 */
package com.belrozo.videobox.repository

import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageBaseResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageDeleteFileParam
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetRootNodeInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetShareInfoParam
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetShareInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageSupportedTypeResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import us.zoom.androidlib.util.ZMLog
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class EmbeddedFileIntegrationRepository {


    companion object {
        private const val LOG_TAG = "EmbeddedFileIntegrationRepository"
    }

    /**
     * Returns null when the manager is absent, so callers must handle a missing link.
     */
    fun getCorrectLink(relativeUrl: String): String? {
        return PTApp.getInstance().embeddedFileIntegrationMgr?.getCorrectLink(relativeUrl)
    }

    fun getRootNodeInfoFromCache(sessionId: String): PTAppProtos.FileStorageRootNodeInfo? {
        // An empty session id returns null without calling the manager.
        return if (sessionId.isEmpty()) {
            null
        } else {
            PTApp.getInstance().embeddedFileIntegrationMgr?.getRootNodeInfoFromCache(sessionId)
        }
    }

    fun getCurrentFileStorageType(): Int {
        // Falls back to 0 when the manager is null.
        return PTApp.getInstance().embeddedFileIntegrationMgr?.currentFileStorageType()
            ?: 0
    }

    /**
     * This code sets no timeout. If no matching callback arrives, the caller stays suspended until
     * its coroutine is cancelled.
     */
    suspend fun getFileStorageSupportedTypes(): FileStorageSupportedTypeResult =
        suspendCancellableCoroutine {
            val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
            if (mgr != null) {
                val requestId = mgr.fileStorageSupportedTypes
                // A null or blank id means there is nothing to match a callback against. The early
                // return leaves the lambda so that no listener is registered.
                if (requestId.isNullOrBlank()) {
                    it.resumeWithException(Exception("request failed"))
                    return@suspendCancellableCoroutine
                }
                val listener = SupportedTypesListener(requestId, it)
                // The request is sent before the listener is added. A result that comes back
                // before addListener runs would therefore not reach this listener.
                EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
                // Without this removal, a cancelled call would leave the listener registered,
                // holding the dead continuation until a matching result arrived.
                it.invokeOnCancellation {
                    EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
                }
            } else {
                it.resumeWithException(Exception("mgr null"))
            }
        }

    suspend fun getRootNodeInfoFromNetwork(sessionId: String): FileStorageGetRootNodeInfoResult =
        suspendCancellableCoroutine {
            // isEmpty only rejects "", so a whitespace-only id such as " " still goes to the
            // manager.
            if (sessionId.isEmpty()) {
                it.resumeWithException(Exception("invalid/empty sessionId"))
            } else {
                val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
                if (mgr != null) {
                    val requestId = mgr.getRootNodeInfo(sessionId)
                    // Same guard as in getFileStorageSupportedTypes. The call fails at once and no
                    // listener is registered.
                    if (requestId.isNullOrBlank()) {
                        it.resumeWithException(Exception("request failed"))
                        return@suspendCancellableCoroutine
                    }
                    val listener = RootNodeInfoListener(requestId, it)
                    EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
                    it.invokeOnCancellation {
                        EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
                    }
                } else {
                    it.resumeWithException(Exception("mgr null"))
                }
            }
        }

    suspend fun deleteFile(imChannelId: String, nodeId: String): FileStorageBaseResult =
        suspendCancellableCoroutine {
            // The two ids are checked differently. An imChannelId of " " passes because only
            // isEmpty is tested, while a nodeId of " " fails the isBlank test.
            if (imChannelId.isEmpty() || nodeId.isBlank()) {
                it.resumeWithException(Exception("invalid deleteFile input"))
            } else {
                val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
                if (mgr != null) {
                    // Both ids are packed into one protobuf parameter, and the manager takes only
                    // that message.
                    val param = FileStorageDeleteFileParam.newBuilder()
                        .setImChannelId(imChannelId)
                        .setNodeId(nodeId)
                        .build()
                    val requestId = mgr.deleteFile(param)
                    if (requestId.isNullOrBlank()) {
                        it.resumeWithException(Exception("deleteFile request failed"))
                        return@suspendCancellableCoroutine
                    }
                    val listener = DeleteFileListener(requestId, it)
                    EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
                    // Unlike the other suspend methods, this one logs an error on cancellation.
                    // The ex argument is not used.
                    it.invokeOnCancellation { ex ->
                        ZMLog.e(LOG_TAG, "deleteFile EXCEPTION invokeOnCancellation")
                        EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
                    }
                } else {
                    it.resumeWithException(Exception("mgr null"))
                }
            }
        }

    suspend fun getShareInfo(
        sourceImChannelId: String,
        nodeId: String,
        targetImChannelId: String
    ): FileStorageGetShareInfoResult =
        suspendCancellableCoroutine {
            // sourceImChannelId is tested with isEmpty, while nodeId and targetImChannelId are
            // tested with isBlank. For example, a source of " " passes but a target of " " fails.
            if (sourceImChannelId.isEmpty() || nodeId.isBlank() || targetImChannelId.isBlank()) {
                it.resumeWithException(Exception("invalid getShareInfo input"))
            } else {
                val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
                if (mgr != null) {
                    // All three ids travel together in one parameter message.
                    val param = FileStorageGetShareInfoParam.newBuilder()
                        .setSourceImChannelId(sourceImChannelId)
                        .setNodeId(nodeId)
                        .setTargetImChannelId(targetImChannelId)
                        .build()
                    val requestId = mgr.getShareInfo(param)
                    if (requestId.isNullOrBlank()) {
                        it.resumeWithException(Exception("request failed"))
                        return@suspendCancellableCoroutine
                    }
                    val listener = ShareInfoListener(requestId, it)
                    EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
                    it.invokeOnCancellation {
                        EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
                    }
                } else {
                    it.resumeWithException(Exception("mgr null"))
                }
            }
        }

    /**
     * Each call creates its own listener instance, so several concurrent requests can share the
     * callback singleton. Each one resumes only on its own request id.
     */
    class SupportedTypesListener(
        private val requestId: String?,
        private val continuation: CancellableContinuation<FileStorageSupportedTypeResult>
    ) : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {

        override fun onFileStorageSupportedTypeResult(result: FileStorageSupportedTypeResult?) {
            // Null results and results for other request ids are ignored, and the listener stays
            // registered for them.
            if (result != null && result.baseResult.reqId == requestId) {
                // The listener is removed before resuming. A second callback with the same id then
                // cannot resume the continuation twice, which would throw IllegalStateException.
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }

    class RootNodeInfoListener(
        private val requestId: String?,
        private val continuation: CancellableContinuation<FileStorageGetRootNodeInfoResult>
    ) : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {

        override fun onGetRootNodeInfo(result: FileStorageGetRootNodeInfoResult?) {
            // Logs every incoming result, including ones for other requests, before the id check.
            ZMLog.d("onGetRootNodeInfo","onGetRootNodeInfo $requestId ${result?.baseResult?.reqId} ${result?.baseResult?.retCode} ${result?.baseResult?.errorMessage}")
            // The match rule is the same as in SupportedTypesListener: non-null result and equal
            // reqId.
            if (result != null && result.baseResult.reqId == requestId) {
                ZMLog.d("onGetRootNodeInfo","onGetRootNodeInfo success")
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }

    class DeleteFileListener(
        private val requestId: String?,
        private val continuation: CancellableContinuation<FileStorageBaseResult>
    ) : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {

        override fun onFileStorageDeleteFileResult(result: FileStorageBaseResult?) {
            // A delete result is itself a FileStorageBaseResult, so reqId is read directly rather
            // than through baseResult.
            if (result != null && result.reqId == requestId) {
                // Deregistering first makes a repeated delete callback for this id a no-op.
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }

    class ShareInfoListener(
        private val requestId: String?,
        private val continuation: CancellableContinuation<FileStorageGetShareInfoResult>
    ) : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {

        override fun onGetShareInfo(result: FileStorageGetShareInfoResult?) {
            // Matches on baseResult.reqId. Other results leave this listener registered until its
            // own result arrives or the call is cancelled.
            if (result != null && result.baseResult.reqId == requestId) {
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }
}
