/*
 * Drives the asyncCall extension on a Retrofit call without a network. A dynamic proxy implements
 * Call and answers enqueue at once through the given lambda, and run records the order in which
 * the success, error and complete callbacks fire.
 */
package com.belnotra.sysdk.ext

import com.belnotra.sysdk.http.exception.ApiException

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.lang.reflect.Proxy
import java.net.SocketException

@RunWith(RobolectricTestRunner::class)
class RetrofitCallExtTest {

    /** A call whose enqueue answers at once through answer. */
    @Suppress("UNCHECKED_CAST")
    private fun call(answer: (Call<String>, Callback<String>) -> Unit): Call<String> =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { proxy, method, args ->
            if (method.name == "enqueue") answer(proxy as Call<String>, args[0] as Callback<String>)
            // Every method, enqueue included, returns null, so the proxy suits only code that
            // calls nothing on it but enqueue.
            null
        } as Call<String>

    private fun run(call: Call<String>): List<String> {
        val events = ArrayList<String>()
        call.asyncCall({ events.add("success") }, { e: ApiException -> events.add("error ${e.code} ${e.msg}") }, { events.add("complete") })
        return events
    }

    @Test
    fun aNullBodyIsAnError() {
        // A successful response with no body becomes an error with code 404, and complete is
        // reported before that error.
        assertEquals(listOf("complete", "error 404 服务器异常，请稍后再试"), run(call { c, cb -> cb.onResponse(c, Response.success(null)) }))
    }

    @Test
    fun aClosedSocketOnlyCompletes() {
        // A SocketException whose message is exactly Socket closed ends with complete alone. One
        // with any other message becomes the timeout error with an empty code, which is why the
        // expected text has a double space.
        assertEquals(listOf("complete"), run(call { c, cb -> cb.onFailure(c, SocketException("Socket closed")) }))
        assertEquals(listOf("complete", "error  网络连接超时,请稍候再试！"), run(call { c, cb -> cb.onFailure(c, SocketException("reset")) }))
    }
}
