/*
 * Turns Retrofit's enqueue callback into three lambdas. complete always runs first. Then success
 * receives a non-null body, or error receives an ApiException. That exception is either converted
 * from the throwable or built when the body is empty.
 */
package com.belnotra.sysdk.ext

import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.http.exception.ThrowableHandler
import com.belnotra.sysdk.utils.Logger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.SocketException

const val TAG = "APICall"
fun <T> Call<T>.asyncCall(
    success: (T) -> Unit, error: (ApiException) -> Unit, complete: () -> Unit
) {
    this.enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            complete()
            val apiException = ThrowableHandler.handleThrowable(t)
            // A SocketException whose message says "Socket closed" is treated as a cancelled
            // request and reports nothing; complete has already run.
            if (t is SocketException && t.message?.contains("Socket closed") == true) {
                // 请求被取消导致的连接关闭，不回调错误
            } else {
                error(apiException)
            }
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            complete()
            val body = response.body()
            Logger.i(TAG, "response:body():$body")
            // Retrofit returns a null body for non-2xx responses, so those also end in
            // handleBodyNull with code "404", whatever the real status.
            body?.let {
                success(it)
            } ?: handleBodyNull()
        }

        private fun handleBodyNull() {
            val apiException = ApiException("404", "服务器异常，请稍后再试")
            error(apiException)
        }
    })
}
