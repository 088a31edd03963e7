/*
 * Gets the gift's code from the server, stores it in the gift and hands the gift to
 * GiftDetailInfoCallback to show it again.
 */
package com.belnotra.sysdk.ui.user

import android.view.View

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.entity.requestData
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.utils.ToastUtils

/**
 * Gets the gift's code from the server, then shows it through the callback.
 */
class GiftGetClickListener(private val callback: GiftDetailInfoCallback, private val gift: GiftEntity) : (View) -> Unit {

    override fun invoke(view: View) {
        // Runs through requestData directly, so no loading dialog shows; the toast on failure
        // shows the error's message.
        RetrofitClient.api.getGiftCode(gift.id, UserHelper.getUserInfo()?.uid ?: "").requestData({
            ToastUtils.showToast(view.context, it.msg)
        }) {
            // Changes the same GiftEntity the dialog holds, so the copy listener sees the new
            // code.
            gift.card = it
            callback(gift)
        }
    }
}
