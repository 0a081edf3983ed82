package com.belrozo.videobox.view.adapter.filelist

import com.belrozo.videobox.model.FileListItem

class FileListAdapter {
    /**
     * A row of the session files list: type 0 is a section label, 1 a folder or file, 2 the
     * loading footer.
     */
    data class ListItem(
        val type: Int,
        val label: String? = null,
        val fileItem: FileListItem? = null,
        val isLoading: Boolean = false
    )
}
