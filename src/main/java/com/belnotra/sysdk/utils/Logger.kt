package com.belnotra.sysdk.utils

import android.util.Log

object Logger {
    @JvmStatic fun i(tag: String, msg: String?) {
        // A null message is logged as the text "null".
        Log.i(tag, msg.toString())
    }
}
