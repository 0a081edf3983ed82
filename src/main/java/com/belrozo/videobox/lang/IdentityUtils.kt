package com.belrozo.videobox.lang

object IdentityUtils {
    @JvmStatic
    fun <T> identity(value: T): T {
        return value
    }

    /** Makes a when an expression, so the compiler checks that it covers every case. */
    fun <T> exhaustive(value: T): T = value
}
