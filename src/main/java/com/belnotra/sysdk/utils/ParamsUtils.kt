package com.belnotra.sysdk.utils

import com.belnotra.sysdk.common.java.SdkConstants

/**
 * Example: {b=2, a=1} hashes "a=1&b=2" followed directly by CLIENT_KEY.
 */
object ParamsUtils {
    /**
     * MD5 of the fields sorted by name as k=v joined with "&", CLIENT_KEY appended directly.
     */
    fun getSign(params: Map<String, String>): String =
        MD5Util.getMD5(params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + SdkConstants.CLIENT_KEY)
}
