/*
 * Tests SDK initialisation against the server. A started game sends a signed sdk/init, copies the
 * answer's modes and entity into Config, and asks for the privacy agreement only until it is
 * confirmed. Other cases stop the server or strip the answer's data, then check the failure
 * message and the retry dialog that follows.
 */
package com.belnotra.sysdk.http

import android.provider.Settings
import android.view.View

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.example.ExampleGameActivity
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.server
import com.belnotra.sysdk.shown
import com.belnotra.sysdk.click
import com.belnotra.sysdk.startGame
import com.belnotra.sysdk.ui.login.UserPrivateAgreementDialog
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.waitUntil
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.widget.LoadingDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InitManagerTest {

    /**
     * Runs one more init on a game that has already started, and returns as soon as its first
     * answer arrives.
     */
    private fun initAgain(game: ExampleGameActivity): List<String> {
        val results = ArrayList<String>()
        InitManager.init(game, object : InitCallback {
            override fun onSuccess() {
                results.add("success")
            }

            override fun onFailed(msg: String) {
                results.add(msg)
            }
        })
        waitUntil { results.isNotEmpty() }
        return results
    }

    @Test
    fun initSignsTheRequestTakesTheServerModesAndAsksForTheAgreementOnce() {
        // The device id is set before the game starts, because init sends it as machine_code and
        // signs it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-9")
        val game = startGame().get()
        assertEquals(listOf("success"), game.initResults)
        assertFalse(ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single().isShowing)

        val init = server.last("sdk/init")
        // The sign is the MD5 of these fields, joined in this order, with the client key appended.
        // ext is sent empty and is not part of the sign.
        val sign = "appid=10001&channel=example&version=4.0&system=1&machine_code=device-9" + SdkConstants.CLIENT_KEY
        assertEquals(MD5Util.getMD5(sign), init["sign"])
        // Exactly one sign goes out, so the common-field interceptor keeps the sign that init made
        // and does not add a second one.
        assertEquals(1, init.count("sign"))
        assertEquals("device-9", init["machine_code"])
        assertEquals("", init["ext"])
        // The answer sets these five Config flags, and the expected values mix true and false,
        // which one shared default could not give.
        assertEquals(listOf(true, false, true, false, true),
            listOf(Config.PAY_MODE_H5, Config.IS_TO_MWSY, Config.UNDER_AGE_MODEL, Config.VISITOR_MODEL, Config.FORCE_REAL_NAME))
        assertEquals(server.initEntity!!.privacy_agreement, Config.initEntity!!.privacy_agreement)

        // Confirming the agreement dismisses it, and a second init must not show it again.
        game.shown(UserPrivateAgreementDialog::class.java)!!.click("mw_tv_confirm")
        assertNull(game.shown(UserPrivateAgreementDialog::class.java))
        assertEquals(listOf("success"), initAgain(game))
        assertNull(game.shown(UserPrivateAgreementDialog::class.java))
    }

    @Test
    fun aDownServerFailsInitUntilTheRetryDialogFindsItUp() {
        ExampleGameActivity.configureSdk()
        val port = server.port
        // The port is kept so the server can come back on the address that BASE_URL already holds.
        // The finally block restarts it even if the wait fails.
        server.stop()
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        try {
            waitUntil { game.initResults.isNotEmpty() }
        } finally {
            server.start(port)
        }
        // An unreachable server gives the network message, and init leaves a retry dialog that
        // cannot be cancelled and has its close button hidden.
        assertEquals(listOf("当前的网络不给力，请检查网络连接！"), game.initResults)
        val retry = game.shown(CommonDialog::class.java)!!
        assertFalse(retry.isCancelable)
        assertEquals(View.GONE, retry.findView<View>("mw_tv_close").visibility)
        assertEquals("初始化失败,请重试!", retry.findView<android.widget.TextView>("mw_tv_content").text)
        // Confirming the dialog runs init again against the restarted server, which adds a second
        // answer that succeeds.
        retry.click("mw_tv_confirm")
        waitUntil { game.initResults.size == 2 }
        assertEquals("success", game.initResults[1])
    }

    @Test
    fun anAnswerWithoutDataFailsInit() {
        val game = startGame().get()
        val initEntity = server.initEntity
        // With the entity set to null, the server answers without data and init reports the retry
        // message. The finally block restores the entity for later tests.
        server.initEntity = null
        try {
            assertEquals(listOf("初始化失败,请重试!"), initAgain(game))
        } finally {
            server.initEntity = initEntity
        }
    }
}
