package com.belnotra.sysdk.example

import android.app.Activity
import android.os.Bundle
import android.util.Log

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.RoleInfo
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.InitManager
import com.belnotra.sysdk.http.RoleInfoSubmitTask
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.stub.StandInServer

/**
 * The example game: the game's part of using the SDK. It sets the SDK's settings, signs a user in
 * (in place of the sign-in that this SDK does not hold), initialises the SDK, and once that
 * succeeds shows the float ball and reports its role.
 */
class ExampleGameActivity : Activity() {
    /** "success" or the failure message, for each answer to init. */
    val initResults = ArrayList<String>()

    /**
     * The role reported once init succeeds.
     */
    val role = RoleInfo().apply {
        dataType = "1"
        serverID = "s1"
        serverNAME = "一区"
        roleID = "r100"
        roleNAME = "剑客"
        roleLevel = "12"
        moneyNum = "600"
        vipLevel = "3"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The settings must be in place before init, because init's signed request is built from
        // APP_ID, CHANNEL_ID and CLIENT_KEY.
        configureSdk()
        InitManager.init(this, object : InitCallback {
            override fun onSuccess() {
                initResults.add("success")
                // The ball and the role report only follow a successful init; on failure neither
                // happens.
                FloatViewManager.getInstance().showFloatView(this@ExampleGameActivity)
                RoleInfoSubmitTask(this@ExampleGameActivity, role).run()
            }

            override fun onFailed(msg: String) {
                initResults.add(msg)
                Log.i("ExampleGame", "init failed: $msg")
            }
        })
    }

    companion object {
        /**
         * Shared with the tests that build the activity or send requests themselves, so every test
         * starts from the same settings and signed-in user.
         */
        fun configureSdk() {
            SdkConstants.APP_ID = "10001"
            SdkConstants.CLIENT_KEY = "example-client-key"
            SdkConstants.CHANNEL_ID = "example"
            SdkConstants.BASE_URL = StandInServer.shared.url
            // This uid and token later appear in signed requests, for example uid 80001 in the
            // voucher list sign.
            UserHelper.setUserInfo(UserInfo("80001", "game-42", "token-80001"))
        }
    }
}
