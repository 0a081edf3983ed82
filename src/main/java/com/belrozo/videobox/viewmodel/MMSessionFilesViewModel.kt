/*
 * Presents the files and folders of one chat session as a paged, grouped list. It fetches pages of
 * results through MMFileSearchRepository and hands them to FilesContentRepository. That repository
 * publishes them into the folders and zoomFiles LiveData. The mediators built in init merge those
 * into listItems, then into grouped searchResults and emptyState for the UI. Paging runs in two
 * phases over one shared searchAfter cursor: folder results while hasMoreFiles is true, then file
 * results while hasMoreSearchResults is true. Messenger and file-storage callbacks keep the
 * repository in step by adding, updating or removing single items for the current session only.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.SessionHelper
import com.belrozo.videobox.lang.IdentityUtils
import com.belrozo.videobox.model.FileListItem
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.ZoomMessengerUI
import com.belrozo.videobox.ptapp.mm.ZoomBuddy
import com.belrozo.videobox.repository.FilesContentRepository
import com.belrozo.videobox.repository.MMFileSearchRepository
import com.belrozo.videobox.repository.other.Resource
import com.belrozo.videobox.view.adapter.filelist.FileListAdapter.ListItem
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import com.belrozo.videobox.view.mm.MMZoomFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import us.zoom.androidlib.util.ZMLog
import us.zoom.androidlib.utils.ZmLocaleUtils
import us.zoom.androidlib.utils.ZmStringUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Extends MMFileStorageViewModel, which supplies sessionId, rootFolder/_rootFolder, fileUrl,
 * loading and _errorType. Both listeners are registered in init and removed in onCleared, so each
 * instance must be cleared to stop receiving callbacks.
 */
class MMSessionFilesViewModel : MMFileStorageViewModel() {

    companion object {
        private const val TAG = "MMSessionFilesViewModel"
    }

    /**
     * Owns the item cache; it pushes into folders, zoomFiles and lastRemovedTime once bindLiveData
     * runs in init.
     */
    private val filesRepository: FilesContentRepository = FilesContentRepository()

    /**
     * Scope sent with each search. Any non-zero value skips the folder phase in clearSearchState
     * and changes how setSessionId picks a sort. It is plain state with no reload of its own, so
     * set it before setSessionId or a fresh reload.
     */
    private var filtersType = 0
    /**
     * Set only by selectFolder and never cleared here. Once true, fresh reloads search from the
     * selected rootFolder node, and root-node callbacks are ignored.
     */
    private var folderSelected = false
    /**
     * search results
     */
    private val searchResults: MediatorLiveData<Resource<List<ListItem>>> = MediatorLiveData()
    /**
     * Flat folder-then-file items rebuilt whenever either source changes; searchResults groups
     * them.
     */
    private val listItems: MediatorLiveData<List<FileListItem>> = MediatorLiveData()

    /**
     * Initial-load flag: set true at the start of a fresh reload and posted false when a search
     * response arrives. It feeds emptyState together with the base loading value.
     */
    private val isLoading = MutableLiveData<Boolean>()

    /**
     * true while either this list or the base storage view model is loading
     */
    private val emptyState: MediatorLiveData<Boolean> = MediatorLiveData()

    /**
     * sort type
     */
    private val sortType: MutableStateFlow<SearchContentResultSortType> =
        MutableStateFlow(SearchContentResultSortType.MOST_RELEVANT)

    /**
     * Last erase time reported for this session; -1 means none so far. It is bound into the
     * repository, which reads it in checkAllItemsForEraseTime.
     */
    private val lastRemovedTime = MutableStateFlow(-1L)
    /**
     * Paging cursor returned by the previous response and passed to the next request. It is empty
     * at the start of a reload, and an empty cursor starts a list from its first page.
     */
    private var searchAfter: String = ""
    /**
     * True while folder pages remain. continueToSearch passes it as isFilesSearch, so it also
     * chooses which phase the next request serves.
     */
    private var hasMoreFiles = true
    /**
     * True while file pages remain in the second phase. The list ends only when both this and
     * hasMoreFiles are false.
     */
    private var hasMoreSearchResults = true

    /**
     * search filter params
     */
    val defaultFilterParams: MMSearchFilterParams = MMSearchFilterParams().apply {
        // Default parameters that init places in filterParams. continueToSearch dereferences
        // filterParams with !!, so this value must be in place before any search.
        this.filtersType = 0
        this.fileType = 1
        isIgnoreSelectedSession = true
    }

    /**
     * Folders of the current list as published by the repository; reset to empty on every fresh
     * reload.
     */
    private val folders = MutableLiveData<List<ZmFolder>>()

    /**
     * files of the selected session
     */
    private val zoomFiles: MutableLiveData<List<MMZoomFile>> = MutableLiveData()

    /**
     * Current filters. setFilterParams replaces them and triggers a fresh reload.
     */
    private val filterParams: MutableLiveData<MMSearchFilterParams> = MutableLiveData()

    val searchResultsLiveData: LiveData<Resource<List<ListItem>>>
        get() = searchResults

    /**
     * search filter params
     */
    val filterParamsLiveData: LiveData<MMSearchFilterParams>
        get() = filterParams

    /**
     * Emits true while either load flag is true. postEmptyState treats a null flag as false.
     */
    val emptyStateLiveData: LiveData<Boolean>
        get() = emptyState

    /**
     * True while a next page is being fetched. It is cleared at the end of searchWithFilter and
     * drives the isLoading state of the trailing list entry.
     */
    private val isSearching = MutableLiveData<Boolean>()

    /**
     * sort type
     */
    val sortTypeState: StateFlow<SearchContentResultSortType>
        get() {
            // Exposes the flow read-only; setSortType is the only public way to change it.
            return sortType
        }

    /**
     * Result depends on the base-class check of the current session id and decides which branch
     * setSessionId uses.
     */
    fun isSearchingSession(): Boolean {
        return isSharePointChannel(sessionId.value)
    }

    /**
     * The shared instances returned by getInstance keep references to these listeners. Removing
     * them stops callbacks from reaching a view model that is being cleared.
     */
    override fun onCleared() {
        ZoomMessengerUI.getInstance().removeListener(messengerListener)
        EmbeddedFileIntegrationUICallback.getInstance()
            .removeListener(fileIntegrationListener)
        super.onCleared()
    }

    /**
     * Restores the sort type from the mode stored by continueToSearch, which uses the same codes
     * as sortTypeToServerValue (1 recent, 2 relevant, 3 name).
     */
    override fun setSessionId(sessionId: String) {
        super.setSessionId(sessionId)

        val isSearchingSession = isSearchingSession()

        val sortModeValues = SessionHelper.getSortMode()

        // When a scope is set, only MOST_RELEVANT (stored 2) is kept; any other stored mode falls
        // back to MOST_RECENTLY_ADDED.
        if (filtersType != 0) {
            if (sortModeValues == 2)
                sortType.value = SearchContentResultSortType.MOST_RELEVANT
            else
                sortType.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
            return
        }

        // Example: filtersType 0, stored mode 3 and a session where isSearchingSession is false
        // give NAME_A_TO_Z. The same stored 3 in a searching session also gives NAME_A_TO_Z,
        // through the else branch. Stored 2 gives MOST_RECENTLY_ADDED outside searching sessions
        // and NAME_A_TO_Z inside them.
        if (isSearchingSession) {
            if (sortModeValues == 1)
                sortType.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
             else
                sortType.value = SearchContentResultSortType.NAME_A_TO_Z
        } else {
            if (sortModeValues == 3)
                sortType.value = SearchContentResultSortType.NAME_A_TO_Z
            else
                sortType.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
        }
    }

    /**
     * get user's own Jid
     * @return jid
     */
    fun getMyJid(): String? {
        // Returns null when there is no messenger or no own buddy; callers must handle null.
        val messenger = PTApp.getInstance().zoomMessenger
        val jid = if (messenger != null) {
            val myself: ZoomBuddy? = messenger.myself
            myself?.jid
        } else {
            null
        }
        return jid
    }

    /**
     * Combines the local and base loading flags. Example: null and true give true; null and null
     * give false.
     */
    private fun postEmptyState(isLoading: Boolean?, isLoadingState: Boolean?) {
        emptyState.postValue(
            (isLoading ?: false) ||
                (isLoadingState ?: false)
        )
    }

    /**
     * Folders always come before files. Folders are keyed by nodeId and files by webID, and only
     * file items carry the MMZoomFile and session id. buildListItems relies on that for non-folder
     * items.
     */
    private fun buildFolderAndFileItems(
        folderList: List<ZmFolder>?,
        fileList: List<MMZoomFile>?
    ): List<FileListItem> {
        val items = ArrayList<FileListItem>()
        if (folderList != null) {
            items.addAll(folderList.map { folder ->
                FileListItem(folder.nodeId, true, folder = folder)
            })
        }
        if (fileList != null) {
            items.addAll(fileList.map { f ->
                FileListItem(f.webID, false, f, sessionId.value)
            })
        }
        return items
    }

    /**
     * Maps the sort to the integer stored by SessionHelper and sent as the search sort;
     * setSessionId reads the same codes back. The when is exhaustive over the enum, so a new sort
     * value must be added here.
     */
    private fun sortTypeToServerValue(sortType: SearchContentResultSortType): Int {
        return IdentityUtils.identity(
            when (sortType) {
                SearchContentResultSortType.MOST_RELEVANT -> 2
                SearchContentResultSortType.NAME_A_TO_Z -> 3
                SearchContentResultSortType.MOST_RECENTLY_ADDED -> 1
            }
        )
    }

    /**
     * load the folders/files list; a fresh reload starts over, otherwise the next page is loaded
     */
    fun loadListData(reason: String, isFreshReload: Boolean) {
        // Logs the caller's reason; setFilterParams, setSortType and the automatic phase switch
        // each pass their own.
        ZMLog.d(TAG, "loadListData with reason $reason $isFreshReload")

        // Without a session there is nothing to query, so no loading flags are touched.
        if (sessionId.value.isBlank()) return

        viewModelScope.launch(Dispatchers.IO) {
            // A fresh reload resets the cursor, both has-more flags and the published lists before
            // the first request, so stale items are not mixed with the new page.
            if (isFreshReload) {
                clearSearchState()
                isLoading.postValue(true)

                // With a chosen folder the search starts from its node. Otherwise the base class
                // resolves the node first, and a rootFolder with a null nodeId makes this branch
                // send no request.
                if (folderSelected) {
                    val nodeId = rootFolder.value?.nodeId
                    nodeId?.let { continueToSearch(it) }
                } else {
                    checkIs3rdFileStorageChannelThenUpdateNode()
                }
            } else if (!hasMoreFiles && !hasMoreSearchResults) {
                // Both phases are exhausted, so further scroll requests make no network call.
                ZMLog.d(TAG, "Reach the end of the list")
            } else {
                // Marks a next-page fetch so the trailing list entry can show progress until
                // searchWithFilter clears it.
                isSearching.postValue(true)
                val nodeId = rootFolder.value?.nodeId
                nodeId?.let { continueToSearch(it) }
            }
        }
    }

    /**
     * Runs at the start of every fresh reload, before any request.
     */
    private fun clearSearchState() {
        searchAfter = ""
        // With a non-zero scope the folder phase is skipped and the first request serves the file
        // phase.
        hasMoreFiles = filtersType == 0
        hasMoreSearchResults = true
        folders.postValue(listOf())
        zoomFiles.postValue(listOf())
    }

    /**
     * Fetches one page of up to 40 results. The shared cursor and the has-more flag for the phase
     * served are updated from the response, and the page is handed to the repository.
     * isFilesSearch true sends results to addFolderList; false sends them to addFileList. On an
     * exception it posts an error that keeps the previous message and data, so the list on screen
     * survives. isSearching is posted false after either outcome.
     */
    @Suppress("LongParameterList")
    suspend fun searchWithFilter(
        sessionId: String,
        filterParams: MMSearchFilterParams,
        isFilesSearch: Boolean,
        searchAfter: String?,
        sortType: Int,
        nodeId: String? = null
    ) {
        // The blank-session check comes before isSearching is posted false, so it is skipped on
        // this path.
        if (sessionId.isBlank()) return
        try {
            val fileSearchRepository = MMFileSearchRepository()
            val searchResultResponse: IMProtos.FileFilterSearchResults = fileSearchRepository.webSearchFile(
                sortType,
                from2AddOnlineFile = false,
                filterParams,
                isFilesSearch,
                pageSize = 40,
                searchAfter = searchAfter,
                sessionId = sessionId,
                nodeId = nodeId,
                scope = filtersType,
                folderSelected = folderSelected,
                isWebUrl = fileUrl.value.isNullOrBlank()
            )
            ZMLog.d(
                TAG,
                "robin websearch file response totalSize ${searchResultResponse.totalSize} searchAfter ${searchResultResponse.searchAfter}"
            )

            isLoading.postValue(false)
            this.searchAfter = searchResultResponse.searchAfter
            // A folder-phase page with an empty cursor ends the folder phase and must chain
            // straight into the file phase. Otherwise the user would see only folders until the
            // next scroll.
            val needSearchContinue = searchResultResponse.searchAfter.isNullOrBlank() && isFilesSearch

            if (isFilesSearch) {
                // Example: a folder page returning an empty cursor sets hasMoreFiles false. The
                // chained loadListData then calls continueToSearch with isFilesSearch false and
                // the now-empty cursor, so the file phase starts at its first page.
                hasMoreFiles = searchResultResponse.searchAfter.isNotBlank()
                filesRepository.addFolderList(searchResultResponse.searchResultList)
            } else {
                hasMoreSearchResults = searchResultResponse.searchAfter.isNotBlank()
                // The last argument is true only when the filter's fileType is 2.
                filesRepository.addFileList(searchResultResponse, sessionId, filterParams.fileType == 2)
            }

            // Non-fresh call: it reaches continueToSearch unless both has-more flags are already
            // false.
            if (needSearchContinue) loadListData("auto loading files", false)

        } catch (e: Exception) {
            ZMLog.e(TAG, "MMSessionFilesViewModel $e")
            searchResults.postValue(
                Resource.error(
                    searchResults.value?.message ?: "load failed",
                    searchResults.value?.data
                )
            )
        }
        isSearching.postValue(false)
    }

    /**
     * Turns flat items into grouped rows for the current sort. Entries of type 1 carry an item,
     * entries of type 0 carry a group label inserted before the first item of its group, and one
     * type-2 entry with the searching flag closes any non-empty list. It assigns with setValue,
     * which LiveData allows only on the main thread; the mediator callbacks that call it run
     * there.
     */
    private fun buildListItems(
        fileListItems: List<FileListItem>?,
        isSearching: Boolean? = false
    ) {
        val allListItems = fileListItems ?: emptyList()
        ZMLog.d(TAG, "combine ${allListItems.size} ${Thread.currentThread().name}")

        val resultListItems: MutableList<ListItem> = mutableListOf()
        IdentityUtils.identity(
            when (sortType.value) {
                // No grouping: every item is a plain type-1 entry in input order.
                SearchContentResultSortType.MOST_RELEVANT -> {
                    allListItems.forEach {
                        resultListItems.add(ListItem(1, fileItem = it))
                    }
                }
                // Labels are emitted once per letter, at the first item whose name starts with it.
                // The grouping therefore follows whatever order the repository gives. Example:
                // "apple", "Avocado", "bird" yields A, apple, Avocado, B, bird.
                SearchContentResultSortType.NAME_A_TO_Z -> {
                    val groupLabels = HashMap<Char, Boolean>()
                    // Pre-populate the HashMap with all English letters and set all values to false
                    for (letter in 'A'..'Z') {
                        groupLabels[letter] = false
                    }

                    allListItems.forEach {
                        // Folders, blank names and names not starting with an ASCII letter get no
                        // label; the blank check also keeps name[0] from throwing.
                        if (it.isFolder || it.name.isBlank() || !it.name[0].isAsciiLetter()) {
                            resultListItems.add(ListItem(1, fileItem = it))
                        } else {
                            // Upper-casing merges "apple" and "Apple" under the same label A.
                            val firstChar = it.name[0].uppercaseChar()
                            // Every ASCII capital is pre-seeded as false, so the key check always
                            // passes here and the false check alone decides whether a label is
                            // new.
                            if (groupLabels.containsKey(firstChar)
                                && groupLabels[firstChar] == false
                            ) {
                                groupLabels[firstChar] = true
                                val word = firstChar.toString()
                                resultListItems.add(ListItem(0, word))
                            }

                            resultListItems.add(ListItem(1, fileItem = it))
                        }
                    }
                }
                // Groups files by the month of their last share into this session. Folders are
                // listed without a label because they have no share time.
                SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                    val groupLabels = mutableSetOf<String>()
                    allListItems.forEach { it ->
                        if (it.isFolder) {
                            resultListItems.add(ListItem(1, fileItem = it))
                        } else {
                            // The !! holds because buildFolderAndFileItems attaches an MMZoomFile
                            // to every non-folder item.
                            val from2AddTime = it.file!!.getLastedShareTime(sessionId.value)
                            // Labels repeat only on the first occurrence of a month, so items from
                            // one month are grouped together only when they are adjacent in the
                            // input.
                            val word = formatMonth(from2AddTime)
                            if (!groupLabels.contains(word)) {
                                groupLabels.add(word)
                                resultListItems.add(ListItem(0, word))
                            }
                            resultListItems.add(ListItem(1, fileItem = it))
                        }
                    }
                }
            }
        )

        // An empty result gets no trailing entry, leaving the list truly empty.
        if (resultListItems.size > 0) {
            resultListItems.add(ListItem(2, isLoading = isSearching ?: false))
        }
        searchResults.value = Resource.success(resultListItems)
    }

    /**
     * Pattern "yyyy-M" leaves the month unpadded, so the ninth month gives a label ending in "-9",
     * not "-09". It uses the device default locale and time zone.
     */
    private fun formatMonth(time: Long): String {
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-M",
            ZmLocaleUtils.getLocalDefault()
        )
        return simpleDateFormat.format(Date(time))
    }

    /**
     * Sorting is applied by a fresh reload, which refetches from the first page.
     */
    fun setSortType(type: SearchContentResultSortType) {
        sortType.value = type
        loadListData("sort type changed", true)
    }

    /**
     * continue to search on given nodeId
     */
    fun continueToSearch(nodeId: String?) {
        // Sends the next request for nodeId in a coroutine. It also stores the current sort as the
        // remembered mode, so a later setSessionId restores it.
        ZMLog.d(TAG, "continueToSearchCall nodeId is $nodeId")
        if (sessionId.value.isBlank()) return

        // Reads the flow's current value; a sort changed just before this call is the one sent.
        val sortModeValue = sortTypeToServerValue(sortTypeState.value)
        SessionHelper.setSortMode(sortModeValue)

        // The folder phase runs only with a node and no active filters. A blank node, or one or
        // more filters, jumps straight to the file phase.
        if (!nodeId.isNullOrBlank()) {
            if (filterParams.value!!.filtersCount > 0) {
                hasMoreFiles = false
            }
        } else {
            hasMoreFiles = false
        }
        // Reads filterParams with !!; init sets it before any caller can get here.
        viewModelScope.launch {
            searchWithFilter(
                sessionId.value,
                filterParams.value!!,
                hasMoreFiles,
                searchAfter,
                sortModeValue,
                nodeId
            )
        }
    }

    /**
     * Deletes on the server first and removes the item locally only when the delete returns a
     * non-blank result. Offline, it posts NO_NETWORK and attempts nothing; an empty result posts
     * DELETE_ERROR. A blank id or a missing messenger or content manager does nothing.
     */
    fun deleteFileWithSDK(fileId: String) {
        viewModelScope.launch {
            if (fileId.isBlank()) return@launch

            val zoomMessenger = PTApp.getInstance().zoomMessenger
            if (zoomMessenger != null) {
                if (!zoomMessenger.isConnectionGood) {
                    _errorType.postValue(MMFileStorageViewModel.Companion.CommonErrorType.NO_NETWORK)
                    return@launch
                }
                val zoomFileContentMgr = PTApp.getInstance().zoomFileContentMgr
                if (zoomFileContentMgr != null) {
                    val zoomFile = filesRepository.getFileByWebId(fileId)
                    val result =
                        zoomFileContentMgr.deleteFile(zoomFile, sessionId.value)
                    if (result.isNullOrBlank()) {
                        _errorType.postValue(MMFileStorageViewModel.Companion.CommonErrorType.DELETE_ERROR)
                    } else {
                        filesRepository.deleteContentFile(fileId)
                    }
                }
            }
        }
    }

    /**
     * Removes the item from the local list only; no server call is made.
     */
    fun removeWebFile(webFileID: String) {
        filesRepository.deleteContentFile(webFileID)
    }

    /**
     * Assigns with setValue, so it must be called on the main thread; the fresh reload it starts
     * refetches from the first page.
     */
    fun setFilterParams(filterParams: MMSearchFilterParams) {
        ZMLog.d(TAG, filterParams.toString())
        this.filterParams.value = filterParams
        loadListData("setFilterParamsAndReload", true)
    }

    /**
     * Applies an action-status callback to one cached file: remove it, refresh it, or keep it only
     * if it is shared into this session.
     */
    private fun handleFileActionStatus(actionType: Int, fileId: String) {
        ZMLog.d(
            TAG,
            "onIndicateFileActionStatus actionType $actionType fileId $fileId"
        )
        val file = filesRepository.getFileByWebId(fileId)
        // A file not in the cache cannot be refreshed, so it is removed the same way as actionType
        // 1.
        if (file == null || actionType == 1) {
            // delete
            ZMLog.d(
                TAG,
                "file is null or action is delete, we want to delete right away, actionType $actionType fileId $fileId"
            )
            filesRepository.deleteContentFile(fileId)
            return
        }
        var isShareToSelectedSession = false
        // For actionType 2 the file stays only when one of its share actions targets the current
        // session; otherwise it no longer belongs to this list.
        when (actionType) {
            2 -> {
                ZMLog.d(
                    TAG,
                    "333onIndicateFileActionStatus actionType $actionType fileId $fileId"
                )

                for (action in file.shareAction) {
                    val sharee = action.sharee
                    if (ZmStringUtils.isSameString(sharee, sessionId.value)) {
                        isShareToSelectedSession = true
                        break
                    }
                }

                if (isShareToSelectedSession) {
                    filesRepository.updateOrAddOrDeleteContentFile(
                        fileId,
                        sessionId.value,
                        "onIndicateFileActionStatus 1"
                    )
                    ZMLog.d(
                        TAG,
                        "444onIndicateFileActionStatus actionType $actionType fileId $fileId"
                    )
                } else {
                    filesRepository.deleteContentFile(fileId)
                    ZMLog.d(
                        TAG,
                        "555onIndicateFileActionStatus actionType $actionType fileId $fileId"
                    )
                }
            }

            else -> {
                // Any other action type refreshes the entry from current data.
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileId,
                    sessionId.value,
                    "onIndicateFileActionStatus 2"
                )
                ZMLog.d(
                    TAG,
                    "666onIndicateFileActionStatus actionType $actionType fileId $fileId"
                )
            }
        }
    }

    /**
     * Takes effect on the next fresh reload or setSessionId; it starts no reload itself.
     */
    fun setFiltersType(type: Int) {
        this.filtersType = type
    }

    /**
     * Sets the folder with setValue, so the call must be made on the main thread. A reload is
     * still needed for the folder's contents to load.
     */
    fun selectFolder(folder: ZmFolder) {
        this.folderSelected = true
        _rootFolder.value = folder
    }

    /**
     * Limited to A–Z and a–z so that only letters with a pre-seeded label are grouped.
     */
    private fun Char.isAsciiLetter(): Boolean {
        return this in 'a'..'z' || this in 'A'..'Z'
    }

    /**
     * Applies messenger callbacks for the current session to the repository cache. Each handler
     * returns early on a non-zero error code or a null file id.
     */
    private val messengerListener: ZoomMessengerUI.IZoomMessengerUIListener =
                object : ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Suppress("LongMethod")
        override fun Indicate_ThirdPartyFileStorageEvent(resp: IMProtos.FileEventInfoRsp) {
            // Captures the sort once so that every branch of this event passes the same name-sort
            // flag to the repository.
            val sortType = sortType.value
            ZMLog.d(
                TAG,
                "robin call back Indicate_ThirdPartyFileStorageEvent ${resp.action}"
            )
            // Events for other sessions are ignored.
            if (resp.sessionId.isNullOrBlank() || resp.sessionId != sessionId.value) return
            when (resp.action) {
                // Action 15 changes the list only when the event names the shown root as the new
                // parent or the former one; other moves are ignored.
                15 -> {
                    val nodeId = _rootFolder.value?.nodeId
                    if (nodeId.isNullOrBlank()) return

                    if (nodeId == resp.parentId) { // move in
                        filesRepository.updateOrAddOrDeleteContentFile(
                            resp.fileId,
                            sessionId.value,
                            "ZoomMSGNotifyAction_MoveFile",
                            sortType == SearchContentResultSortType.NAME_A_TO_Z
                        )
                    } else if (nodeId == resp.originalParentId) { // move out
                        filesRepository.deleteContentFile(resp.fileId)
                        filesRepository.deleteContentFolder(resp.fileId)
                    }
                }

                1 -> {
                    // nodetype 1 routes to file calls and nodetype 2 to folder calls; any other
                    // node type is ignored. Actions 3, 0 and 7 follow the same split.
                    if (resp.nodetype == 1) {
                        filesRepository.deleteContentFile(resp.fileId)
                    } else if (resp.nodetype == 2) {
                        filesRepository.deleteContentFolder(resp.fileId)
                    }
                }

                3 -> {
                    if (resp.nodetype == 1) {
                        filesRepository.updateOrAddOrDeleteContentFile(
                            resp.fileId,
                            sessionId.value,
                            "ZoomMsgNotifyAction_AddFile",
                            sortType == SearchContentResultSortType.NAME_A_TO_Z
                        )
                    } else if (resp.nodetype == 2) {
                        filesRepository.addFolder(resp.name, resp.fileId)
                    }
                }

                0 -> {
                    if (resp.nodetype == 1) {
                        filesRepository.updateOrAddOrDeleteContentFile(
                            resp.fileId,
                            sessionId.value,
                            "ZoomMSGNotifyAction_RenameFile",
                            sortType == SearchContentResultSortType.NAME_A_TO_Z
                        )
                    } else if (resp.nodetype == 2) {
                        filesRepository.renameFolder(resp.name, resp.fileId)
                    }
                }

                7 -> {
                    if (resp.nodetype == 1) {
                        filesRepository.updateOrAddOrDeleteContentFile(
                            resp.fileId,
                            sessionId.value,
                            "ZoomMsgNotifyAction_EditFile",
                            sortType == SearchContentResultSortType.NAME_A_TO_Z
                        )
                    }
                }
            }
        }

        override fun NotifyOutdatedHistoryRemoved(errorType: List<String>?, eraseTime: Long) {
            ZMLog.d(TAG, "call back NotifyOutdatedHistoryRemoved")
            // Despite its name, the list holds session ids; the erase applies here only when it
            // contains the current session.
            if (errorType.isNullOrEmpty() || !errorType.contains(sessionId.value)) return
            if (eraseTime < 0) return
            // The time is stored before the check because the repository reads it through the flow
            // bound in init.
            lastRemovedTime.value = eraseTime

            filesRepository.checkAllItemsForEraseTime(sessionId.value)
        }

        // update the file information when some one share the file
        override fun Indicate_FileShared(
            reqID: String,
            fileID: String?,
            sharee: String,
            newSession: String,
            newMsgXmppID: String,
            errorCode: Int
        ) {
            ZMLog.d(TAG, "call back Indicate_FileShared")
            // Failed operations leave the cached item unchanged; the other result callbacks follow
            // the same rule.
            if (errorCode != 0) return

            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "Indicate_FileShared"
                )
            }
        }

        // update the file information when delete the file
        override fun Indicate_FileDeleted(reqID: String, fileID: String?, errorCode: Int) {
            // The id may belong to a file or a folder, so both removals are attempted.
            ZMLog.d(TAG, "call back Indicate_FileDeleted")
            if (errorCode != 0) return

            if (fileID != null) {
                filesRepository.deleteContentFile(fileID)
                filesRepository.deleteContentFolder(fileID)
            }
        }

        // update the file information when rename
        override fun Indicate_RenameFileResponse(
            operationID: Int,
            reqId: String,
            fileID: String?,
            newName: String
        ) {
            ZMLog.d(TAG, "call back Indicate_RenameFileResponse")
            // Here the success check uses operationID, not an error code.
            if (operationID != 0) return

            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "Indicate_RenameFileResponse"
                )
            }
        }

        // update the file information when the file is unshared
        override fun Indicate_FileUnshared(reqId: String, fileID: String?, errorCode: Int) {
            ZMLog.d(TAG, "call back Indicate_FileUnshared")
            if (errorCode != 0) return

            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "Indicate_FileUnshared"
                )
            }
        }

        //download thumbnail successfully and update information
        override fun Indicate_PreviewDownloaded(reqId: String, fileID: String?, errorCode: Int) {
            ZMLog.d(
                TAG,
                "call back Indicate_PreviewDownloaded $fileID $reqId $errorCode"
            )
            // The cached entry is refreshed so that the downloaded preview can be shown.
            if (errorCode != 0) return

            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "Indicate_PreviewDownloaded"
                )
            }
        }

        // update the file information on download progress
        override fun FT_DownloadByFileID_OnProgress(
            reqId: String,
            fileID: String?,
            totalSize: Int,
            downSize: Int,
            status: Int
        ) {
            ZMLog.d(TAG, "call back FT_DownloadByFileID_OnProgress")
            // There is no status check, so every progress tick refreshes the entry.
            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "FT_DownloadByFileID_OnProgress"
                )
            }
        }

        // download the file successfully and update information
        override fun Indicate_FileDownloaded(reqID: String, fileID: String?, errorCode: Int) {
            ZMLog.d(TAG, "call back Indicate_FileDownloaded")
            if (errorCode != 0) return

            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "Indicate_FileDownloaded"
                )
            }
        }

        // This response is only logged; the list is not updated.
        override fun Indicate_QuerySessionFilesResponse(
            reqId: String,
            session: String,
            errorCode: Int,
            myFiles: MutableList<String>?,
            queryTS: Long,
            queryNextPageTS: Long
        ) {
            ZMLog.d(TAG, "call back Indicate_QuerySessionFilesResponse $reqId")
        }

        // A new share by someone else goes through the same add-or-update path as the other file
        // events.
        override fun Indicate_NewFileSharedByOthers(fileID: String?) {
            ZMLog.d(TAG, "call back Indicate_NewFileSharedByOthers")
            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "Indicate_NewFileSharedByOthers"
                )
            }
        }

        override fun Indicate_FileActionStatus(
            actionType: Int,
            fileID: String?,
            reason: String?,
            fromFileId: String?,
            to2: String?,
            toFileId: String?
        ) {
            ZMLog.d(TAG, "call back Indicate_FileActionStatus")
            // Only actions whose target is the current session are handled.
            if (to2 == sessionId.value) {
                if (fileID != null) {
                    handleFileActionStatus(actionType, fileID)
                }
            }
        }

        override fun Indicate_FileAttachInfoUpdate(
            reqID: String,
            fileID: String?,
            errorCode: Int
        ) {
            ZMLog.d(TAG, "call back Indicate_FileAttachInfoUpdate")
            if (errorCode != 0) return
            if (fileID != null) {
                filesRepository.updateOrAddOrDeleteContentFile(
                    fileID,
                    sessionId.value,
                    "Indicate_FileAttachInfoUpdate"
                )
            }
        }

        // Refreshes every cached file owned by that user, for example after their profile info
        // changes.
        override fun onIndicateInfoUpdatedWithJID(jid: String) {
            ZMLog.d(TAG, "call back onIndicateInfoUpdatedWithJID")
            if (jid.isEmpty()) return

            val fileIds = filesRepository.getFileIdsByOwnerJid(jid)
            filesRepository.updateOrAddOrDeleteContentFiles(fileIds, sessionId.value)
        }
            }

    /**
     * Supplies the root node when no folder has been chosen, for lists that start at the session's
     * root.
     */
    private var fileIntegrationListener: EmbeddedFileIntegrationUICallback.IEmbeddedFileIntegrationUICallbackListener =
        object : EmbeddedFileIntegrationUICallback
    .SimpleEmbeddedFileIntegrationUICallbackListener() {

        override fun onGetRootNodeInfo(resp: PTAppProtos.FileStorageGetRootNodeInfoResult?) {
            val sessionId = resp?.sessionId
            val rootNodeId = resp?.rootNodeInfo?.rootNodeId
            // The chosen folder wins over the session root, and answers for other sessions are
            // ignored.
            if (!folderSelected && this@MMSessionFilesViewModel.sessionId.value == sessionId) {
                // The root is set only while none is known, so later answers do not replace it.
                // postValue is used because the callback thread is not guaranteed.
                if (!rootNodeId.isNullOrEmpty() && _rootFolder.value?.nodeId.isNullOrBlank()) {
                    _rootFolder.postValue(ZmFolder(rootNodeId))
                }
            }
        }
    }

    /**
     * This block runs after the property initializers above it, so both listeners already exist
     * when they are registered. Moving it above them would register null.
     */
    init {
        ZoomMessengerUI.getInstance().addListener(messengerListener)
        EmbeddedFileIntegrationUICallback.getInstance()
            .addListener(fileIntegrationListener)
        // Binding first lets the repository publish into these LiveData before any search result
        // arrives.
        filesRepository.bindLiveData(folders, zoomFiles, lastRemovedTime)

        // Builds the chain folders/zoomFiles → listItems → searchResults and the two emptyState
        // sources. addSource must run on the main thread, which viewModelScope's default
        // dispatcher provides.
        viewModelScope.launch {
            // Observers for the data sources
            listItems.addSource(folders) { folderList ->
                listItems.postValue(buildFolderAndFileItems(folderList, zoomFiles.value))
            }

            listItems.addSource(zoomFiles) { zoomFilesList ->
                listItems.postValue(buildFolderAndFileItems(folders.value, zoomFilesList))
            }

            // Either source rebuilds the grouped list. A change in isSearching alone redraws the
            // trailing progress entry without new data.
            searchResults.addSource(listItems) { listItems ->
                buildListItems(listItems, isSearching = isSearching.value)
            }

            searchResults.addSource(isSearching) { isSearchingDone ->
                buildListItems(listItems.value, isSearching = isSearchingDone)
            }

            // Each source passes its own new value and reads the other's current value.
            emptyState.addSource(isLoading) { loading ->
                postEmptyState(loading, this@MMSessionFilesViewModel.loading.value)
            }

            emptyState.addSource(loading) { loading ->
                postEmptyState(isLoading.value, loading)
            }
        }

        // Set last, and before any search, so the !! reads in continueToSearch always find a
        // value.
        filterParams.value = defaultFilterParams
    }
}
