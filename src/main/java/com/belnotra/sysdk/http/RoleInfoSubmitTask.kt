package com.belnotra.sysdk.http

import android.app.Activity

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.RoleInfo
import com.belnotra.sysdk.entity.requestData

/**
 * Reports the game's role: fetches the server's addresses, then RoleInfoSubmitCallback posts the
 * role to the report address.
 */
class RoleInfoSubmitTask(val activity: Activity, val roleInfo: RoleInfo) : Runnable {

    override fun run() {
        // Errors are dropped; the role is posted only once the addresses arrive.
        RetrofitClient.api.getMapEntity(UserHelper.getUserInfo()?.uid ?: "")
            .requestData(null, success = RoleInfoSubmitCallback(this))
    }
}
