package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.exception.ApiException

/**
 * Shows the error on the state text; a tap on it loads the list again.
 */
class VoucherListErrorCallback(private val dialog: FloatVoucherDialog) : (ApiException) -> Unit {

    override fun invoke(e: ApiException) {
        dialog.mTvState.visible()
        dialog.mTvState.text = e.msg
        // Tapping the error retries; the listener is set anew on each failure.
        dialog.mTvState.setOnClickListener {
            dialog.mTvState.text = "加载中..."
            dialog.getVoucherList()
        }
    }
}
