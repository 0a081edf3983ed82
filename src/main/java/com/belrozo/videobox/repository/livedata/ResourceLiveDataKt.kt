/*
 * Extension setters that post a Resource wrapped in a ResourceEvent through postValue, so any
 * thread can report success, loading or error on the same LiveData.
 */
package com.belrozo.videobox.repository.livedata

import androidx.lifecycle.MutableLiveData
import com.belrozo.videobox.repository.other.Resource
import com.belrozo.videobox.repository.other.ResourceEvent
import com.belrozo.videobox.repository.other.Status

fun <T> MutableLiveData<ResourceEvent<Resource<T>>>.setSuccess(data: T? = null) {
    postValue(ResourceEvent(Resource(Status.SUCCESS, data, null)))
}

fun <T> MutableLiveData<ResourceEvent<Resource<T>>>.setLoading() {
    // Loading and error keep the data from the last value already set; a value still pending from
    // postValue is not visible here.
    postValue(ResourceEvent(Resource(Status.LOADING, value?.content?.data, null)))
}

fun <T> MutableLiveData<ResourceEvent<Resource<T>>>.setError(message: String? = null) {
    postValue(ResourceEvent(Resource(Status.ERROR, value?.content?.data, message)))
}
