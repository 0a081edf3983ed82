/*
 * Resolves the root folder of an embedded file storage channel and exposes the outcome as
 * LiveData. A caller sets sessionId first, then runs checkIs3rdFileStorageChannelThenUpdateNode,
 * which either posts a root folder with a blank id or hands off to getRootNodeInfoHelper. That
 * helper tries the repository cache, then the network, and routes the network result through
 * processFileStorageResponse, which turns a return code and OAuth link into errorType and fileUrl.
 * An auth listener is registered in init and removed in onCleared, and it clears fileUrl after a
 * successful authorization, while loading brackets each check.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.repository.EmbeddedFileIntegrationRepository
import com.belrozo.videobox.repository.SharePointChecker
import kotlinx.coroutines.flow.MutableStateFlow
import us.zoom.androidlib.util.ZMLog

/**
 * Resolves the root node of an embedded file storage channel and tracks the
 * resulting folder, file URL, loading state and error type.
 */
open class MMFileStorageViewModel() : ViewModel() {
	companion object {
		private const val TAG: String = "MMFileStorageViewModel"

		enum class CommonErrorType (val errorCode: Int) {
			NO_NETWORK(-50),
			DELETE_ERROR(-25),
			NO_ERROR(0),
			UNKNOWN_ERROR(-1),
			NO_PERMISSION(4011),
			APP_DISABLED_BY_ADMIN(4038),
			APP_DISABLED_BY_ZOOM(4039),
			APP_NOT_FOUND(4041),
			RESOURCE_NOT_EXIST(4044),
			RESOURCE_CONFLICTS(4091),
			SYSTEM_BUSY(10011),
			FILE_INTEGRATION_ERROR_NEED_OAUTH(40300),
			FILE_INTEGRATION_ERROR_FILE_NOT_FOUND(30003),
			FILE_INTEGRATION_ERROR_NAME_EXISTED(30004),
			FILE_INTEGRATION_ERROR_FILE_IS_OPENING(30006),
			;

			companion object CommonErrorTypeCompanion {
				/**
				 * Maps a raw return code to its entry by linear search. Any unlisted code, for
				 * example 12345, falls back to UNKNOWN_ERROR instead of throwing.
				 */
				fun fromErrorCode(errorCode: Int): CommonErrorType {
					return values().firstOrNull {
						errorCode == it.errorCode
					} ?: UNKNOWN_ERROR
				}
			}
		}
	}

	val repository = EmbeddedFileIntegrationRepository()
	private val sharePointChecker: SharePointChecker = SharePointChecker()
	/**
	 * The empty initial value makes isSharePointChannel return false until setSessionId has been
	 * called.
	 */
	val sessionId: MutableStateFlow<String> = MutableStateFlow("")
	val _rootFolder: MutableLiveData<ZmFolder> = MutableLiveData()

	val rootFolder: LiveData<ZmFolder>
		get() = _rootFolder

	/**
	 * Starts at NO_ERROR so observers get a defined value before any response is processed.
	 */
	val _errorType: MutableLiveData<CommonErrorType> =
		MutableLiveData<CommonErrorType>().apply {
			value = CommonErrorType.NO_ERROR
		}
	val errorType: LiveData<CommonErrorType>
		get() = _errorType

	val _fileUrl: MutableLiveData<String> = MutableLiveData()
	val fileUrl: LiveData<String>
		get() = _fileUrl
	private val _loading = MutableLiveData<Boolean>()
	val loading: LiveData<Boolean>
		get() = _loading
	/**
	 * Holds 0 only until init replaces it with the repository's storage type.
	 */
	private val _integrationStatus = MutableLiveData<Int>().apply {
		value = 0
	}
	val integrationStatus: LiveData<Int>
		get() = _integrationStatus

	// A successful authorization clears any pending file URL.
	private val authListener: EmbeddedFileIntegrationUICallback.IEmbeddedFileIntegrationUICallbackListener =
		object : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
			override fun onAuthResult(response: PTAppProtos.FileStorageAuthResult?) {
				// A null response or a false result leaves fileUrl untouched.
				if (response?.result == true) {
					_fileUrl.postValue(null)
				}
			}
		}

	init {
		EmbeddedFileIntegrationUICallback.getInstance().addListener(authListener)
		// Read once at construction, because nothing else writes _integrationStatus afterwards.
		_integrationStatus.value = repository.getCurrentFileStorageType()
	}

	override fun onCleared() {
		// Unregisters the listener so the singleton callback no longer holds a reference to this
		// ViewModel.
		EmbeddedFileIntegrationUICallback.getInstance().removeListener(authListener)
		super.onCleared()
	}

	/**
	 * Every update uses postValue, so this may run on any dispatcher. _loading stays true until
	 * either branch below or getRootNodeInfoHelper clears it.
	 */
	suspend fun checkIs3rdFileStorageChannelThenUpdateNode() {
		//check if it's sharepoint channel -> update info
		_loading.postValue(true)
		if (isSharePointChannel(sessionId.value)) {
			ZMLog.d(TAG, "checkIsSharePointChannelThenUpdateNode return true, is 3rdFileStorage")
			getRootNodeInfoHelper()
		} else {
			ZMLog.d(TAG,
				"checkIsSharePointChannelThenUpdateNode return false, not sharepoint, can skip root info and start search")
			// The same blank-id root folder is posted when the network lookup fails or throws, so
			// observers receive a folder on every path.
			_rootFolder.postValue(ZmFolder(nodeId = "", isRoot = true))
			_loading.postValue(false)
		}
	}

	open fun setSessionId(sessionId: String) {
		this.sessionId.value = sessionId
	}

	// Uses the cached root node when present, otherwise asks the network.
	suspend fun getRootNodeInfoHelper() {
		// A cache hit posts the folder without touching errorType or fileUrl. Only the network
		// path goes through processFileStorageResponse.
		val rootNodeInfoFromCache: PTAppProtos.FileStorageRootNodeInfo? =
			repository.getRootNodeInfoFromCache(this.sessionId.value)
		if (rootNodeInfoFromCache != null) {
			ZMLog.d(TAG, "MMFileStorageViewModel we have successful cache data ${rootNodeInfoFromCache.rootNodeId}")
			_rootFolder.postValue(ZmFolder(nodeId = rootNodeInfoFromCache.rootNodeId))
		} else {
			ZMLog.d(TAG, "getRootNodeInfoFromCache no result, trying network" )
			try {
				val resp: PTAppProtos.FileStorageGetRootNodeInfoResult =
					repository.getRootNodeInfoFromNetwork(this.sessionId.value)
				// Passing ignoreRootNodeCheck as false means a zero retCode with a blank
				// rootNodeId still sets UNKNOWN_ERROR, yet the branch below posts that blank id as
				// the folder.
				processFileStorageResponse(
					resp.baseResult.reqId,
					resp.baseResult.retCode.toInt(),
					resp.baseResult.errorMessage,
					resp.baseResult.oauthLink,
					resp.rootNodeInfo.rootNodeId,
					false
				)
				ZMLog.d(
					TAG,
					"getRootNodeInfoFromNetwork resp.baseResult.retCode is ${resp.baseResult.retCode}"
				)
				// retCode is a Long, hence 0L. A code such as 4011 posts a blank root folder after
				// errorType has become NO_PERMISSION.
				if (resp.baseResult.retCode==0L) {
					_rootFolder.postValue(ZmFolder(nodeId = resp.rootNodeInfo.rootNodeId))
				} else {
					_rootFolder.postValue(ZmFolder(nodeId = "", isRoot = true))
				}
			} catch (e: Exception) {
				// The exception is only logged, so errorType and fileUrl keep their previous
				// values.
				ZMLog.e("MMFileStorageViewModel", "MMFileStorageViewModel ${e}")
				_rootFolder.postValue(ZmFolder(nodeId = "", isRoot = true))
			}
		}
		// Runs after both the cache path and the network path, including after a caught exception.
		_loading.postValue(false)
	}


	fun processFileStorageResponse(
		reqId: String,
		retCode: Int,
		errMsg: String? = null,
		oauthLink: String? = null,
		rootNodeId: String? = null,
		ignoreRootNodeCheck: Boolean = false
	) {

		ZMLog.d(TAG, "$reqId processSharepointResponse $retCode errMsg: $errMsg")
		// A non-zero code or an OAuth link is reported as an error; otherwise the node id is checked.
		if (retCode != 0 || !(oauthLink==null || oauthLink.isBlank())) {
			// For example, retCode 40300 with a link posts the resolved link and
			// FILE_INTEGRATION_ERROR_NEED_OAUTH. A retCode of 0 with a non-blank link also lands
			// here and maps to NO_ERROR.
			if (oauthLink==null || oauthLink.isBlank()) {
				_fileUrl.postValue(null)
			} else {
				_fileUrl.postValue(resolveFileUrl(oauthLink))
			}
			_errorType.postValue(CommonErrorType.fromErrorCode(retCode))
		} else {
			// Delete responses pass ignoreRootNodeCheck as true because they carry no node id.
			if (!ignoreRootNodeCheck && (rootNodeId == null || rootNodeId.isBlank())) {
				ZMLog.d(TAG, "$reqId nodeId null/empty")
				_errorType.postValue(CommonErrorType.UNKNOWN_ERROR)
			} else {
                _fileUrl.postValue(null)
				_errorType.postValue(CommonErrorType.NO_ERROR)
			}

		}
	}

	fun resolveFileUrl(relativeUrl: String): String {
		return if (relativeUrl.isBlank()) {
			""
		} else {
			// A null link from the repository becomes "", so fileUrl can hold an empty string
			// rather than null.
			repository.getCorrectLink(relativeUrl) ?: ""
		}
	}


	fun isSharePointChannel(sessionId: String?): Boolean {
		// A null or blank id returns false without consulting the checker.
		return if (sessionId.isNullOrBlank()) {
			false
		} else sharePointChecker.isFileStorageSession(sessionId)
	}
}
