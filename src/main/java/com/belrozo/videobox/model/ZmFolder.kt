package com.belrozo.videobox.model

import java.io.Serializable

/**
 * Serializable, so any added property type must also be serializable; only nodeId is required.
 */
data class ZmFolder(
    val nodeId: String,
    val name: String? = null,
    val isZoomNormalSearchWithout3rdPartyFileIntegration: Boolean? = null,
    val isRoot: Boolean = false
) : Serializable
