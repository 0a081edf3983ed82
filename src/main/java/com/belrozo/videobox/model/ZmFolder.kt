package com.belrozo.videobox.model

import java.io.Serializable

/**
 * Serializable, so any added property type must also be serializable; only id is required.
 */
data class ZmFolder(
    val id: String,
    val name: String? = null,
    val isZoomNormalSearchWithout3rdPartyFileIntegration: Boolean? = null
) : Serializable
