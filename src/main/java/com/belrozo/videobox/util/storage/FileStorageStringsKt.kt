/*
 * Maps file storage channel numbers and error types to string resource ids for display. The share
 * title falls back to an empty-string resource, while the storage type and error lookups return
 * null when no resource applies, so callers of those two must handle null.
 */
package com.belrozo.videobox.util.storage

import com.belrozo.videobox.lang.IdentityUtils
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel
import us.zoom.videomeetings.R

/**
 * Only channels 1 to 5 have a share label; any other value, including 0 or a negative number,
 * gives zm_empty_string rather than null.
 */
fun getShareTitleRes(
    channel: Int,
): Int {
    return when (channel) {
        1 -> R.string.zm_btn_share_dropbox
        2 -> R.string.zm_btn_share_one_drive
        3 -> R.string.zm_btn_share_google_drive
        4 -> R.string.zm_btn_share_box
        5 -> R.string.zm_btn_share_share_point_139850
        else -> R.string.zm_empty_string
    }
}

/**
 * Only channels 3 and 2 have a type label here; every other channel, including 1, 4 and 5, returns
 * null.
 */
fun getFileStorageTypeRes(
    channel: Int
): Int? {
    return IdentityUtils.exhaustive(
        when (channel) {
            3 -> R.string.zm_file_storage_type_box_212554
            2 -> R.string.zm_file_storage_type_sharepoint_212554
            else -> null
        }
    )
}

/**
 * The when is used as a value and has no else branch, so the compiler requires a case for every
 * CommonErrorType; adding a type means adding a mapping here or the code will not build.
 */
fun MMFileStorageViewModel.Companion.CommonErrorType.getErrorMessageRes(): Int? {
    return IdentityUtils.exhaustive(
        when (this) {
            MMFileStorageViewModel.Companion.CommonErrorType.NO_NETWORK -> R.string.zm_msg_disconnected_try_again
            MMFileStorageViewModel.Companion.CommonErrorType.DELETE_ERROR -> R.string.zm_alert_unshare_file_failed
            MMFileStorageViewModel.Companion.CommonErrorType.UNKNOWN_ERROR -> R.string.zm_msg_error_message_unknown_error_212554
            MMFileStorageViewModel.Companion.CommonErrorType.NO_PERMISSION -> R.string.zm_msg_error_message_no_permission_212554
            MMFileStorageViewModel.Companion.CommonErrorType.APP_DISABLED_BY_ADMIN -> R.string.zm_msg_error_message_app_disabled_by_admin_212554
            MMFileStorageViewModel.Companion.CommonErrorType.APP_DISABLED_BY_ZOOM -> R.string.zm_msg_error_message_app_disabled_by_zoom_212554
            MMFileStorageViewModel.Companion.CommonErrorType.APP_NOT_FOUND -> R.string.zm_msg_error_message_app_not_found_212554
            MMFileStorageViewModel.Companion.CommonErrorType.RESOURCE_NOT_EXIST -> R.string.zm_msg_error_message_resource_not_exist_212554
            MMFileStorageViewModel.Companion.CommonErrorType.RESOURCE_CONFLICTS -> R.string.zm_msg_error_message_resource_conflicts_212554
            MMFileStorageViewModel.Companion.CommonErrorType.SYSTEM_BUSY -> R.string.zm_msg_error_message_system_busy_212554
            MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_FILE_NOT_FOUND -> R.string.zm_msg_error_message_perform_action_error_file_not_found_212554
            MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_NAME_EXISTED -> R.string.zm_msg_error_message_perform_action_error_file_name_existed_212554
            MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_FILE_IS_OPENING -> R.string.zm_msg_error_message_perform_action_error_file_is_open_212554
            // These two (sign-in needed, no error) map to null, so no message resource comes from here for them.
            MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_NEED_OAUTH, MMFileStorageViewModel.Companion.CommonErrorType.NO_ERROR -> null
        }
    )
}
