/*
 * Checks the interceptor on RetrofitClient's client. Raw OkHttp requests go to a probe path, and
 * the test reads what the server received. Form posts gain the common fields and a sign, and other
 * bodies arrive as they were sent.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.example.ExampleGameActivity
import com.belnotra.sysdk.server
import com.belnotra.sysdk.utils.ParamsUtils

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParamInterceptorTest {

    /**
     * The response is closed unread, and only the server's record of the request is returned.
     */
    private fun send(request: Request.Builder) = RetrofitClient.client.newCall(request.url(server.url + "probe").build())
        .execute().close().let { server.last("probe") }

    @Test
    fun formPostsGetTheCommonFieldsAndOneSign() {
        ExampleGameActivity.configureSdk()
        val unsigned = send(Request.Builder().post(FormBody.Builder().add("uid", "7").add("sdk_version", "9").build()))
        // The caller's fields come first and the common ones follow. A field the caller already
        // sent, such as sdk_version, is not added again.
        assertEquals(listOf("uid", "sdk_version", "appid", "channel", "system", "maker", "mobile_model", "sdk_version_code",
            "machine_code", "system_version", "sign"), unsigned.fields.map { it.first })
        assertEquals("10001", unsigned["appid"])
        // The sign covers every sent field except sdk_version, sdk_version_code and sign itself.
        val signed = unsigned.fields.filter { it.first !in listOf("sdk_version", "sdk_version_code", "sign") }.toMap()
        assertEquals(ParamsUtils.getSign(signed), unsigned["sign"])

        // A form that already carries a sign keeps its own and gets no second one.
        val presigned = send(Request.Builder().post(FormBody.Builder().add("sign", "mine").build()))
        assertEquals(1, presigned.count("sign"))
        assertEquals("mine", presigned["sign"])
    }

    @Test
    fun otherRequestsPassUntouched() {
        assertEquals(emptyList<Pair<String, String>>(), send(Request.Builder().get()).fields)
        // A JSON body passes through unchanged even when its text looks like form fields.
        val json = send(Request.Builder().post(RequestBody.create(MediaType.parse("application/json"), "uid=7")))
        assertEquals(listOf("uid" to "7"), json.fields)
    }
}
