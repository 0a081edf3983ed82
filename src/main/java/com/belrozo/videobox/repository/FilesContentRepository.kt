/*
 * Keeps a session's file and folder lists in LiveData holders handed in by the caller, and changes
 * them by copying the current list, editing the copy and posting it. bindLiveData must run before
 * any other method, because the fields are lateinit and reading them first throws. File changes
 * all go through updateOrAddOrDeleteContentFiles. It resolves each web ID through PTApp's file
 * content manager, checks visibility against the session and the erase-time flow, and then merges
 * the file into the list or removes it. Folder methods only edit the held list by node ID.
 */
package com.belrozo.videobox.repository

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.view.mm.MMZoomFile

import kotlinx.coroutines.flow.StateFlow

import us.zoom.androidlib.util.ZMLog

class FilesContentRepository {
    private lateinit var foldersLiveData: MutableLiveData<List<ZmFolder>>
    private lateinit var filesLiveData: MutableLiveData<List<MMZoomFile>>
    /**
     * Its current value is the cutoff used by isFileVisible: files last shared at or before it are
     * hidden.
     */
    private lateinit var eraseTimeLiveData: StateFlow<Long>

    fun bindLiveData(
        foldersLiveData: MutableLiveData<List<ZmFolder>>,
        filesLiveData: MutableLiveData<List<MMZoomFile>>,
        _eraseTimeLiveData: StateFlow<Long>
    ) {
        this.foldersLiveData = foldersLiveData
        this.filesLiveData = filesLiveData
        this.eraseTimeLiveData = _eraseTimeLiveData
    }

    /**
     * Returns null when there is no content manager or it has no file for this ID; otherwise wraps
     * the file together with the manager.
     */
    fun getFileByWebId(fileId: String): MMZoomFile? {
        val app = PTApp.getInstance()
        app.zoomFileContentMgr?.let { fileContentMgr ->
            val file = fileContentMgr.getFileWithWebFileID(fileId)
            if (file != null) {
                return MMZoomFile.initWithZoomFile(file, fileContentMgr)
            }
        }

        return null
    }

    fun deleteContentFile(fileId: String) {
        if (fileId.isEmpty()) {
            return
        }
        val items = ArrayList<MMZoomFile>()
        items.addAll(filesLiveData.value ?: emptyList())
        // removeAll is true only when some entry matched, so an unknown ID posts nothing.
        if (items.removeAll { it.webID == fileId }) {
            filesLiveData.postValue(items)
        }
    }

    fun deleteContentFolder(fileId: String) {
        if (fileId.isEmpty()) {
            return
        }
        val items = ArrayList<ZmFolder>()
        items.addAll(foldersLiveData.value ?: emptyList())
        // The argument is matched against the folder's nodeId.
        if (items.removeAll { it.nodeId == fileId }) {
            foldersLiveData.postValue(items)
        }
    }

    /**
     * Returns the web IDs of held files whose ownerJid equals jid, in list order.
     */
    fun getFileIdsByOwnerJid(jid: String): List<String> {
        if (jid.isBlank()) {
            return emptyList()
        }

        // make a copy
        val items = ArrayList<MMZoomFile>()
        items.addAll(filesLiveData.value ?: emptyList())

        if (items.isEmpty()) {
            return emptyList()
        }

        return items.filter {
            TextUtils.equals(it.ownerJid, jid)
        }.map { it.webID }
    }

    /**
     * A file is visible only if it is not pending deletion, has a positive last share time in this
     * session, was shared strictly after the erase time, and its fileType is not 6. With an erase
     * time of 100, a share time of 100 hides the file and 101 passes this check.
     */
    private fun isFileVisible(fileItem: MMZoomFile, sessionId: String): Boolean {
        if (fileItem.isDeletePending) {
            return false
        }
        val lastedShareTime = fileItem.getLastedShareTime(sessionId)
        if (lastedShareTime <= 0L) {
            return false
        }
        if (lastedShareTime <= eraseTimeLiveData.value) {
            return false
        }

        return fileItem.fileType != 6
    }

    fun renameFolder(name: String, id: String) {
        ZMLog.d(TAG, "rename a folder $name")

        // make a copy
        val items = ArrayList<ZmFolder>()
        items.addAll(foldersLiveData.value ?: emptyList())

        // A renamed folder is moved to the front, and a missing id leaves the list unposted.
        if (items.removeAll { it.nodeId == id }) {
            items.add(0, ZmFolder(id, name))
            foldersLiveData.postValue(items)
        }
    }

    fun updateOrAddOrDeleteContentFile(
        webFileID: String,
        sessionId: String,
        reason: String,
        sort: Boolean = false
    ) {
        // An empty ID or session is ignored before anything is logged.
        if (webFileID.isEmpty() || sessionId.isEmpty()) return
        ZMLog.d(TAG, "updateOrAddOrDeleteContentFile $reason")
        val ids = listOf(webFileID)
        updateOrAddOrDeleteContentFiles(ids, sessionId, sort)
    }

    /**
     * Sends every held file through the full pipeline, so files now at or before the erase time
     * drop out.
     */
    fun checkAllItemsForEraseTime(sessionId: String) {
        ZMLog.d(TAG, "checkAllItemsForEraseTime")
        val ids = filesLiveData.value?.map { it.webID } ?: emptyList()
        ZMLog.d(TAG, "debug size is ${ids.size}")
        updateOrAddOrDeleteContentFiles(ids, sessionId)
    }

    /**
     * IDs are split into kept and removed first; removals are applied to the copy before kept
     * files are merged in.
     */
    fun updateOrAddOrDeleteContentFiles(
        webIds: List<String>,
        sessionId: String,
        sort: Boolean = false,
        isSharingOutIn: Boolean = false
    ) {
        if (sessionId.isEmpty()) {
            return
        }
        val idsToRemove = ArrayList<String>()
        val endItems = ArrayList<MMZoomFile>()
        webIds.forEach {
            getFileByWebId(it)?.let { item ->
                if (isFileVisible(item, sessionId)) {
                    // When isSharingOutIn is false every visible file is kept; when it is true, a
                    // file with storage source 0 and type 7 is removed instead.
                    if (!isSharingOutIn
                        || item.fileStorageSource != 0
                        || item.fileType != 7
                    ) {
                        endItems.add(item)
                    } else {
                        idsToRemove.add(it)
                    }
                } else {
                    idsToRemove.add(it)
                }
            } ?: run {
                // IDs the manager cannot resolve are also removed from the list.
                idsToRemove.add(it)
            }
        }

        // make a copy
        val items = ArrayList<MMZoomFile>()
        items.addAll(filesLiveData.value ?: emptyList())

        // delete items
        idsToRemove.forEach { webId ->
            items.removeAll { it.webID == webId }
        }

        endItems.forEach {
            val oldData = it
            val shouldDownloadImgPreview =
                it.fileType == 1 ||
                        it.fileType == 1 ||
                        it.fileType == 4
            val fileContentMgr = PTApp.getInstance().zoomFileContentMgr
            // Preview downloads are asked for only while the local path is null or empty.
            if (shouldDownloadImgPreview && it.picturePreviewPath.isNullOrEmpty()) {
                fileContentMgr?.downloadImgPreview(it.webID)
            }

            if (it.isPlayableVideo && it.attachmentPreviewPath.isNullOrEmpty()) {
                fileContentMgr?.downloadPreviewAttachment(it.webID)
            }
            // syncFileInfoByFileID is called for every kept file, new or existing.
            fileContentMgr?.syncFileInfoByFileID(it.webID)

            // update or add it
            var items1 = items.find { it.webID == oldData.webID }
            // A new file is added at the end; an existing one is replaced at the same position.
            if (items1 == null) {
                items.add(it)
            } else {
                val updated = items.map { if (it.webID == oldData.webID) oldData else it }
                items.clear()
                items.addAll(updated)
            }
        }

        // Sorting is case-insensitive by name; otherwise the order is kept.
        if (sort) {
            if (items.size > 1) {
                items.sortWith(FileNameComparator())
            }
        }

        // The list is posted even when nothing changed.
        filesLiveData.postValue(items)
    }

    fun addFolder(name: String, id: String) {
        ZMLog.d(TAG, "adding a folder $name")

        // make a copy
        val items = ArrayList<ZmFolder>()
        items.addAll(foldersLiveData.value ?: emptyList())
        // New folders go to the front with no duplicate check, so adding an existing id gives two
        // entries.
        items.add(0, ZmFolder(id, name))
        foldersLiveData.postValue(items)
    }

    fun addFolderList(list: List<IMProtos.FileFilterSearchResult>) {
        ZMLog.d(TAG, "adding folder list size  ${list.size}")
        val folders = list.map { ZmFolder(it.folderId, it.folderName) }

        val items = ArrayList<ZmFolder>()
        items.addAll(foldersLiveData.value ?: emptyList())
        // Results are added after the current folders without removing duplicates.
        items.addAll(folders)

        foldersLiveData.postValue(items)
    }

    fun addFileList(
        response: IMProtos.FileFilterSearchResults,
        sessionId: String,
        isSharingOutIn: Boolean
    ) {
        ZMLog.d(TAG, "adding file list totalSize  ${response.totalSize}")

        val files = response.searchResultList.map {
            it.fileId
        }
        ZMLog.d(
            TAG,
            "response ${response.totalSize} ${response.searchResultList.size}"
        )
        // Passes sort false, so new files follow the existing ones in response order.
        updateOrAddOrDeleteContentFiles(files, sessionId, false, isSharingOutIn)
    }

    class FileNameComparator : Comparator<MMZoomFile> {
        /**
         * compareValues orders a null name before any non-null name, and lowercasing uses the
         * default locale.
         */
        override fun compare(o1: MMZoomFile, o2: MMZoomFile) =
            compareValues(o1.fileName?.toLowerCase(), o2.fileName?.toLowerCase())
    }

    companion object {
        private const val TAG = "FilesContentRepository"
    }
}
