package com.belrozo.videobox.model

import com.belrozo.videobox.view.mm.MMZoomFile

/**
 * One folder or file of a session files list. A file item keeps the session id its share time is
 * read for.
 */
data class FileListItem(
    val id: String,
    val isFolder: Boolean,
    val file: MMZoomFile? = null,
    val sessionId: String? = null,
    val folder: ZmFolder? = null
) {
    val name: String
        get() = (if (isFolder) folder?.name else file?.fileName) ?: ""
}
