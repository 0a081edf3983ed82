package com.belrozo.videobox.viewmodel.state

/**
 * A value posted to a state live data; a new instance is posted each time, so equal values still notify.
 */
class StateValue<T>(val value: T)
