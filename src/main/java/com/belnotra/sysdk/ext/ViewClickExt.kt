package com.belnotra.sysdk.ext

import android.view.View

/**
 * A click listener that ignores clicks coming within time ms of the last one it let through.
 */
fun <T : View> T.clickListener(time: Long, block: (T) -> Unit) {
    // Starts at 0, so the first click passes; each listener keeps its own time.
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= time) {
            lastClickTime = now
            block(this)
        }
    }
}
