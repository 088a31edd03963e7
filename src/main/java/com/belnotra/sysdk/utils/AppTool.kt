package com.belnotra.sysdk.utils

import android.app.Activity
import android.provider.Settings

/**
 * ANDROID_ID needs no permission, being read from system settings.
 */
object AppTool {
    /**
     * The device id: the system's ANDROID_ID, "" where it has none.
     */
    fun getImei(activity: Activity): String =
        Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
