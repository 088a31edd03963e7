/*
 * Logs under one SDK tag: debug goes straight to Log, info through Logger.
 */
package com.belnotra.sysdk.utils

import android.util.Log

object LogUtils {
    private const val TAG = "BelnoTraSDK"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Logger.i(TAG, msg)
    }
}
