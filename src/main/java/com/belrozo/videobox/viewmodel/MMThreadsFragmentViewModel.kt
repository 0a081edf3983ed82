/*
 * Extends the file storage ViewModel for a threads screen, adding a delete action and an input
 * state fed from the pending file URL. deleteFile and checkAuthed launch in viewModelScope, so
 * they are cancelled when the ViewModel is cleared, while isInputEmpty reads fileUrl
 * synchronously.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.viewmodel.state.StateValue
import kotlinx.coroutines.launch
import us.zoom.androidlib.util.ZMLog

class MMThreadsFragmentViewModel: MMFileStorageViewModel() {
	companion object {
		private const val TAG: String = "MMThreadsFragmentViewModel"
	}

	private val _inputState: MutableLiveData<StateValue<String>> = MutableLiveData<StateValue<String>>().apply {
		value = StateValue("")
	}
	val inputState: LiveData<StateValue<String>>
		get() = _inputState

	/**
	 * Deletes the given node of the session and reports the result.
	 */
	fun deleteFile(sessionId: String, nodeId: String) {
		viewModelScope.launch {
			try {
				// With ignoreRootNodeCheck set to true, a zero retCode sets NO_ERROR and clears
				// fileUrl. An exception is only logged and leaves errorType unchanged.
				val resp =repository.deleteFile(sessionId, nodeId)
				processFileStorageResponse(
					resp.reqId,
					resp.retCode.toInt(),
					resp.errorMessage,
					resp.oauthLink,
					null,
					true
				)
				ZMLog.d(TAG, "deleteFile ret code ${resp.retCode}")
			} catch (e:Exception) {
				ZMLog.e(TAG, "deleteFile EXCEPTION ${e}")
			}
		}
	}

	fun checkAuthed() {
		viewModelScope.launch {
			checkIs3rdFileStorageChannelThenUpdateNode()
		}
	}

	/**
	 * Returns true when there is no file URL; otherwise publishes it as the input state.
	 */
	fun isInputEmpty():Boolean {
		// Reads fileUrl.value directly, so a URL that has been posted but not yet dispatched is
		// not seen. A blank string counts as empty.
		return if (fileUrl.value.isNullOrBlank()) {
			true
		} else {
			// Besides answering, a non-empty result pushes the URL into inputState.
			_inputState.postValue(StateValue(fileUrl.value ?: ""))
			false
		}
	}
}
