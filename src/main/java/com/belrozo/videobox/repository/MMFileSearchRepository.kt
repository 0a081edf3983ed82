/*
 * Builds file search filters from the UI filter parameters and passes them to the PTApp search
 * manager. searchFiles only starts a search and returns its request id, or null when the manager,
 * the messenger or the current user is missing, or when no id comes back. webSearchFile suspends
 * instead. It starts the search, registers a FileSearchListener keyed on the returned id, and
 * resumes when the matching response arrives, failing with an exception at each missing
 * dependency. The session-file overload maps scope onto fileFilterMode and from2AddOnlineFile onto
 * isOwnerMode.
 */
package com.belrozo.videobox.repository

import android.text.TextUtils
import com.belrozo.videobox.ptapp.IMCallbackUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import kotlinx.coroutines.suspendCancellableCoroutine
import us.zoom.androidlib.util.ZMLog
import us.zoom.androidlib.utils.ZmStringUtils
import kotlin.coroutines.resumeWithException

class MMFileSearchRepository {
    companion object {
        private const val TAG = "MMFileSearchRepository"

        const val TYPE_NONE = 0

        const val TYPE_FILE = 1

        const val TYPE_FOLDER = 2

        /**
         * Neither search method here reads this value; both take pageSize as an argument.
         */
        const val PAGE_SIZE = 40
    }
    /**
     * Starts a search and returns its request id without waiting for results, so a caller must
     * listen for the response itself and match on this id. Unlike webSearchFile, it needs the
     * current user even when not in owner mode.
     */
    fun searchFiles(
        filter: String,
        sortType: Int,
        isOwnerMode: Boolean,
        searchFilterParams: MMSearchFilterParams,
        pageSize: Int,
        searchAfter: String = "",
        parentId: String? = null,
        channelTypes: List<Int>? = null,
    ): String? {
        ZMLog.d(
            TAG,
            "sam websearchold file request searchAfter " +
                    "$searchAfter parentId $parentId sort type is " +
                    sortType + " mIsOwnerMode " + isOwnerMode + " searchFilterParams " +
                    searchFilterParams + ", page size " + pageSize + " session id is " +
                    searchFilterParams.searchInSelectedSessionId + " " +
                    searchFilterParams.isIgnoreSelectedSession
        )
        // This may hold one of the all-sessions or starred sentinel ids rather than a real session
        // id.
        val searchSessionId = searchFilterParams.searchInSelectedSessionId
        val searchMgr = PTApp.getInstance().searchMgr
        if (searchMgr != null) {
            val app = PTApp.getInstance().zoomMessenger
            if (app == null) {
                return null
            }
            val myself = app.myself
            if (myself == null) {
                return null
            }
            val filterBuilder = IMProtos.FileSearchFilter.newBuilder()
            filterBuilder.keyWord = filter
            filterBuilder.searchAfter = searchAfter
            filterBuilder.pageSize = pageSize
            filterBuilder.type = 1
            filterBuilder.resourceType = 0
            filterBuilder.sortType = sortType
            filterBuilder.fileType = searchFilterParams.fileType
            filterBuilder.startTime = searchFilterParams.startTime
            filterBuilder.endTime = searchFilterParams.endTime
            // With no channel types given, channel 0 is sent alone. Otherwise the whole list is
            // sent, so listOf(2, 4) adds both.
            if (channelTypes.isNullOrEmpty()) {
                filterBuilder.addChannelType(0)
            } else {
                filterBuilder.addAllChannelType(channelTypes)
            }
            // A null or blank parentId such as "  " leaves the field unset, so the search is not
            // narrowed to a folder.
            if (parentId.isNullOrBlank().not()) {
                filterBuilder.parentId = parentId
            }
            // The two sentinel ids do not name a single session. A real id is looked up: a group
            // sets sessionId, and a one-to-one chat sets senderJid with onlyP2P. An id with no
            // matching session adds no session limit.
            if (!TextUtils.isEmpty(searchSessionId)) {
                if (!ZmStringUtils.isSameStringForNotAllowNull(
                        searchSessionId,
                        "filter_selected_type_all_session_id"
                    )
                    && !ZmStringUtils.isSameStringForNotAllowNull(
                        searchSessionId,
                        "filter_selected_type_starred_session_id"
                    )
                ) {
                    val sessionById = app.getSessionById(searchSessionId)
                    if (sessionById != null) {
                        if (sessionById.isGroup) {
                            filterBuilder.onlyP2P = false
                            filterBuilder.sessionId = searchSessionId
                        } else {
                            filterBuilder.onlyP2P = true
                            filterBuilder.senderJid = searchSessionId
                        }
                    }
                }
            }
            // Owner mode always filters by the current user's jid and ignores any selected sender.
            // Otherwise, a selected sender other than the anyone sentinel is used.
            if (isOwnerMode) {
                filterBuilder.sendbyId = myself.jid
            } else if (!ZmStringUtils.isEmptyOrNull(searchFilterParams.sentBySelectedJid)
                && !ZmStringUtils.isSameStringForNotAllowNull(
                    searchFilterParams.sentBySelectedJid,
                    "search_member_selected_type_anyone_jid"
                )
            ) {
                filterBuilder.sendbyId = searchFilterParams.sentBySelectedJid
            }
            // True only when the session id is the starred sentinel, so the all-sessions sentinel
            // or a real session id gives false.
            filterBuilder.isStarred =
                ZmStringUtils.isSameStringForNotAllowNull(
                    searchSessionId,
                    "filter_selected_type_starred_session_id"
                )
            val filter1 = filterBuilder.build()
            val searchFilesContent = searchMgr.searchFilesContent(filter1)
            // A blank request id is treated like a failed start and reported as null.
            if (!searchFilesContent.isNullOrBlank()) {
                return searchFilesContent
            }
            return null
        }
        return null
    }

    /**
     * The session files form: the scope is the file filter mode and the node is the parent folder.
     */
    @Suppress("LongParameterList", "UNUSED_PARAMETER")
    @JvmName("webSearchSessionFile")
    suspend fun webSearchFile(
        sortType: Int,
        from2AddOnlineFile: Boolean,
        searchFilterParams: MMSearchFilterParams,
        isFolder: Boolean,
        pageSize: Int,
        searchAfter: String?,
        sessionId: String,
        nodeId: String?,
        scope: Int,
        folderSelected: Boolean,
        isWebUrl: Boolean
    ): IMProtos.FileFilterSearchResults = webSearchFile(
        sortType, from2AddOnlineFile, searchFilterParams, isFolder, pageSize, searchAfter ?: "",
        sessionId, nodeId, scope
    )

    /**
     * Suspends until the response carrying this search's request id arrives. It fails at once when
     * the search manager or messenger is missing, when the current user is missing in owner mode,
     * or when the search returns a blank id. Unlike searchFiles, session scoping uses the
     * sessionId argument, not searchFilterParams.searchInSelectedSessionId.
     */
    suspend fun webSearchFile(
        sortType: Int,
        isOwnerMode: Boolean,
        searchFilterParams: MMSearchFilterParams,
        isFolder: Boolean,
        pageSize: Int,
        searchAfter: String = "",
        sessionId: String,
        parentId: String? = null,
        fileFilterMode: Int,
        useMeetingChannels: Boolean = false,
        useDefaultChannel: Boolean = false,
    ): IMProtos.FileFilterSearchResults =
        suspendCancellableCoroutine { cont ->
            ZMLog.d(
                TAG,
                "sam websearch file request isFolder $isFolder" +
                        " searchAfter $searchAfter parentId $parentId sort type is " +
                        sortType + " mIsOwnerMode " + isOwnerMode + " searchFilterParams " +
                        searchFilterParams + ", page size " + pageSize + " session id is " +
                        searchFilterParams.searchInSelectedSessionId + " " +
                        searchFilterParams.isIgnoreSelectedSession
            )
            val searchMgr = PTApp.getInstance().searchMgr
            if (searchMgr != null) {
                val app = PTApp.getInstance().zoomMessenger
                if (app == null) {
                    cont.resumeWithException(Exception("zoomMessenger is null"))
                    return@suspendCancellableCoroutine
                }
                val filterBuilder = IMProtos.FileSearchFilter.newBuilder()
                // resourceType 1 asks for folders and 0 for files.
                if (isFolder) {
                    filterBuilder.resourceType = 1
                } else {
                    filterBuilder.resourceType = 0
                }
                if (parentId.isNullOrBlank().not()) {
                    filterBuilder.parentId = parentId
                }
                // fileFilterMode 2 takes precedence over both flags, and useMeetingChannels takes
                // precedence over useDefaultChannel. For example, mode 1 with both flags false
                // adds channels 4 and 2.
                if (fileFilterMode == 2) {
                    filterBuilder.addChannelType(1)
                } else if (useMeetingChannels) {
                    filterBuilder.addChannelType(3)
                    filterBuilder.addChannelType(5)
                } else if (useDefaultChannel) {
                    filterBuilder.addChannelType(0)
                } else {
                    filterBuilder.addChannelType(4)
                    filterBuilder.addChannelType(2)
                }

                filterBuilder.searchAfter = searchAfter
                filterBuilder.pageSize = pageSize
                filterBuilder.type = 1
                filterBuilder.sortType = sortType
                // fileFilterMode overrides the file type from the params: mode 1 sends 2, mode 2
                // sends 7, and any other mode keeps searchFilterParams.fileType.
                filterBuilder.fileType = when (fileFilterMode) {
                    1 -> 2
                    2 -> 7
                    else -> searchFilterParams.fileType
                }
                filterBuilder.startTime = searchFilterParams.startTime
                filterBuilder.endTime = searchFilterParams.endTime

                // Same session scoping as in searchFiles: sentinel ids add no session limit, a
                // group sets sessionId, and a one-to-one chat sets senderJid with onlyP2P.
                if (!TextUtils.isEmpty(sessionId)) {
                    if (!ZmStringUtils.isSameStringForNotAllowNull(
                            sessionId,
                            "filter_selected_type_all_session_id"
                        )
                        && !ZmStringUtils.isSameStringForNotAllowNull(
                            sessionId,
                            "filter_selected_type_starred_session_id"
                        )
                    ) {
                        val sessionById = app.getSessionById(sessionId)
                        if (sessionById != null) {
                            if (sessionById.isGroup) {
                                filterBuilder.onlyP2P = false
                                filterBuilder.sessionId = sessionId
                            } else {
                                filterBuilder.onlyP2P = true
                                filterBuilder.senderJid = sessionId
                            }
                        }
                    }
                }
                // The current user is required only here, so a missing user fails the call only in
                // owner mode.
                if (isOwnerMode) {
                    val myself = app.myself
                    if (myself == null) {
                        cont.resumeWithException(Exception("myself is null"))
                        return@suspendCancellableCoroutine
                    }
                    filterBuilder.sendbyId = myself.jid
                } else if (!ZmStringUtils.isEmptyOrNull(searchFilterParams.sentBySelectedJid)
                    && !ZmStringUtils.isSameStringForNotAllowNull(
                        searchFilterParams.sentBySelectedJid,
                        "search_member_selected_type_anyone_jid"
                    )
                ) {
                    filterBuilder.sendbyId = searchFilterParams.sentBySelectedJid
                }
                filterBuilder.isStarred =
                    ZmStringUtils.isSameStringForNotAllowNull(
                        sessionId,
                        "filter_selected_type_starred_session_id"
                    )
                val filter1 = filterBuilder.build()
                val searchFilesContent = searchMgr.searchFilesContent(filter1)
                // No listener is registered in this case, so the coroutine must be resumed here or
                // it would never complete.
                if (searchFilesContent.isNullOrBlank()) {
                    cont.resumeWithException(Exception("request failed"))
                    return@suspendCancellableCoroutine
                }
                ZMLog.d(TAG, "running searchFilesContent and $searchFilesContent")
                // The listener matches responses against the id just returned, so concurrent
                // searches each resume only their own continuation.
                val searchRequestCallback = FileSearchListener(searchFilesContent, cont)
                IMCallbackUI.getInstance().addListener(searchRequestCallback)
                // On normal completion the listener removes itself. This covers cancellation, so
                // no stale listener keeps receiving responses.
                cont.invokeOnCancellation {
                    ZMLog.e(TAG, "web search removing listener")
                    IMCallbackUI.getInstance().removeListener(searchRequestCallback)
                }
            } else {
                // Without a search manager, nothing is started and the caller gets an exception.
                cont.resumeWithException(Exception("searchMgr is null"))
            }
        }
}
