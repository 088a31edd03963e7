/*
 * Tells whether WeChat is installed by looking up its package name.
 */
package com.belnotra.sysdk.utils

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    /**
     * Whether WeChat is installed.
     */
    fun isWeixinAvailable(context: Context) = try {
        // Throws NameNotFoundException when the package is absent, which gives false.
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
