package com.belrozo.videobox.repository.other

/**
 * A loaded value with its state (loading, loaded or failed) and, on failure, the message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?)
