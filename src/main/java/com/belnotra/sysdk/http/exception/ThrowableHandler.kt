/*
 * Turns any Throwable from a network call into an ApiException whose message is a user-facing text
 * chosen by exception type, after logging the exception's class name and message.
 */
package com.belnotra.sysdk.http.exception

import android.os.NetworkOnMainThreadException
import android.util.MalformedJsonException

import com.belnotra.sysdk.utils.Logger

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

object ThrowableHandler {

    fun handleThrowable(e: Throwable): ApiException {

        val apiException = ApiException()

        Logger.i("processException", "processException:" + e.javaClass.name + ":msg:" + e.message)
        // Connection failures, data or parse errors and socket errors each map to one fixed text;
        // anything unmatched gets the unknown-error text.
        apiException.msg = if (e is NetworkOnMainThreadException || e is ConnectException || e is UnknownHostException) {
            //连接错误
            "当前的网络不给力，请检查网络连接！"
        } else if (e is CodeErrorException) {  //这是接口存在，但是接口给我们报错了
            // Server-reported errors keep their own message and code and return early; every other
            // branch sets only msg and leaves code at ApiException's default.
            apiException.msg = e.msg
            apiException.code = e.code
            return apiException
        } else if (e is DataErrorException || e is JSONException || e is ParseException || e is MalformedJsonException) {
            "数据异常，请稍候再试！"
        } else if (e is SocketTimeoutException || e is SocketException) {
            "网络连接超时,请稍候再试！"
        } else {
            //未知错误
            "未知错误,请稍候再试！"
        }
        return apiException
    }
}
