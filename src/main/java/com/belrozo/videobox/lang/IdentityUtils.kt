package com.belrozo.videobox.lang

object IdentityUtils {
    @JvmStatic
    fun <T> identity(value: T): T {
        return value
    }
}
