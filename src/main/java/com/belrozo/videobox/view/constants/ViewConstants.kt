/*
 * Holds a shared compile-time constant for the default view type.
 */
package com.belrozo.videobox.view.constants

const val DEFAULT_VIEW_TYPE = 3
