package com.belnotra.sysdk.http

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.entity.requestData

/**
 * Asks the server what is new for the signed-in user, for the float ball's badge.
 */
object FloatRedPointManager {

    @JvmStatic fun getNewInfo(callback: NewInfoCallback) {
        // Before sign-in the uid is ""; failures are dropped, so callback runs only on success.
        RetrofitClient.api.getRedPointInfo(UserHelper.getUserInfo()?.uid ?: "").requestData(null) {
            callback.getNewInfo(it)
        }
    }

    interface NewInfoCallback {
        fun getNewInfo(redPointEntity: RedPointNewEntity)
    }
}
