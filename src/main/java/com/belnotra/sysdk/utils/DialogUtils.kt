/*
 * Opens the float ball's menu dialog, as a static call for Java callers.
 */
package com.belnotra.sysdk.utils

import android.app.Activity

import com.belnotra.sysdk.ui.user.FloatHomeDialog

object DialogUtils {
    @JvmStatic fun showFloatHomeDialog(activity: Activity) {
        FloatHomeDialog().show(activity)
    }
}
