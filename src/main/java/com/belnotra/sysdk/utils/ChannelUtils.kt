package com.belnotra.sysdk.utils

import android.app.Activity
import android.content.pm.PackageManager

/**
 * Missing meta-data, or a value that is not a string, gives "".
 */
object ChannelUtils {
    /**
     * The channel's ext string, carried by the game's package as the meta-data "mw_ext".
     */
    fun getExt(activity: Activity): String =
        activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("mw_ext") ?: ""
}
