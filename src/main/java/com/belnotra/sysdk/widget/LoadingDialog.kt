package com.belnotra.sysdk.widget

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/**
 * A spinner shown while a request runs.
 */
class LoadingDialog(activity: Activity) : Dialog(activity) {
    init {
        // A bare spinner; whether it can be cancelled is set by BaseDialog.request.
        setContentView(ProgressBar(activity))
    }
}
