/*
 * Shows a short toast, for callers that hold only a context.
 */
package com.belnotra.sysdk.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
