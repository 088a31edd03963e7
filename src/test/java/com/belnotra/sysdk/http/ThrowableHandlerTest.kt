/*
 * Checks that ThrowableHandler maps each kind of failure to a message. Connection and unknown-host
 * errors share one message, data and JSON errors share another, and a timeout and any other
 * exception each get their own.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.http.exception.CodeErrorException
import com.belnotra.sysdk.http.exception.DataErrorException
import com.belnotra.sysdk.http.exception.ThrowableHandler

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class ThrowableHandlerTest {

    private fun msg(e: Throwable) = ThrowableHandler.handleThrowable(e).msg

    @Test
    fun eachKindOfFailureGetsItsMessage() {
        assertEquals("当前的网络不给力，请检查网络连接！", msg(ConnectException()))
        assertEquals("当前的网络不给力，请检查网络连接！", msg(UnknownHostException()))
        assertEquals("数据异常，请稍候再试！", msg(DataErrorException()))
        assertEquals("数据异常，请稍候再试！", msg(JSONException("x")))
        assertEquals("网络连接超时,请稍候再试！", msg(SocketTimeoutException()))
        assertEquals("未知错误,请稍候再试！", msg(IllegalStateException()))
        // A CodeErrorException keeps the server's own code and message instead of getting a fixed
        // one.
        val server = ThrowableHandler.handleThrowable(CodeErrorException("500", "服务器繁忙"))
        assertEquals("500" to "服务器繁忙", server.code to server.msg)
    }
}
