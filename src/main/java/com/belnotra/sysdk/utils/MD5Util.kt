package com.belnotra.sysdk.utils

import java.security.MessageDigest

/**
 * Each byte gives two hex digits, so results are 32 characters.
 */
object MD5Util {
    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    fun getMD5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
