/*
 * Posts a RoleInfoSubmitRequest's form through RetrofitClient's shared OkHttp client, so
 * ParamInterceptor also sees it, and only logs the outcome.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.utils.Logger

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

object Network {

    /**
     * Posts the params as a form, a null value as "", and logs the answer.
     */
    fun request(request: RoleInfoSubmitRequest) {
        val body = FormBody.Builder()
        // A null value is sent as "", so the field is still present in the form.
        request.params.forEach { (name, value) -> body.add(name, value ?: "") }
        // The url is used as given and is not resolved against BASE_URL.
        val call = RetrofitClient.client.newCall(Request.Builder().url(request.url).post(body.build()).build())
        // Both callbacks run on OkHttp's thread, not the main thread, so they do no more than log.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger.i("Network", "${request.url} failed: $e")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after its body is read as a string.
                response.use { Logger.i("Network", "${request.url}: ${it.body()?.string()}") }
            }
        })
    }
}
