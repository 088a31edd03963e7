/*
 * Lets a caller attach a TextWatcher by giving a block for afterTextChanged only, while the two
 * other callbacks do nothing.
 */
package com.belnotra.sysdk.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class TextWatcherDsl : TextWatcher {
    private var mAfterTextChanged: ((Editable?) -> Unit)? = null

    /**
     * A later call replaces the earlier block, so only the last one runs.
     */
    fun afterTextChanged(block: (Editable?) -> Unit) {
        mAfterTextChanged = block
    }

    override fun afterTextChanged(s: Editable?) {
        mAfterTextChanged?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

/**
 * Adds a new watcher each time, beside any watchers the field already has.
 */
fun EditText.addTextChangedListenerDsl(init: TextWatcherDsl.() -> Unit) {
    addTextChangedListener(TextWatcherDsl().apply(init))
}
