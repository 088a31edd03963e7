/*
 * Adds shared app and device parameters to POST requests with a form body, and signs them when the
 * caller did not. The original fields are copied into a new builder and the shared fields are
 * appended. A snapshot of that body becomes an ordered map for ParamsUtils.getSign, and the
 * request is rebuilt from the builder's final body. Other methods and body types pass through
 * unchanged.
 */
package com.belnotra.sysdk.http.interceptor

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.ParamsUtils

import java.util.LinkedHashMap

class ParamInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method() == "POST") {
            val requestBody = request.body()

            //只对FormBody的参数进行签名处理
            if (requestBody is FormBody) {
                val builder = FormBody.Builder()
                var hasSign = false

                // Copying keeps the caller's fields first and in order; any field already named
                // sign turns off signing below.
                for (i in 0 until requestBody.size()) {
                    val name = requestBody.name(i)
                    builder.add(name, requestBody.value(i))
                    if (name == "sign") {
                        hasSign = true
                    }
                }

                builder.add("appid", SdkConstants.APP_ID)
                builder.add("channel", SdkConstants.getChannelId())
                builder.add("system", "1")
                builder.add("maker", DeviceConstant.MAKER)
                builder.add("mobile_model", DeviceConstant.MODEL)
                builder.add("sdk_version_code", "5")
                builder.add("machine_code", DeviceConstant.machine_code)
                builder.add("system_version", DeviceConstant.SDK_VERSION)

                val paramMap = LinkedHashMap<String, String>()
                val builded = builder.build()
                for (i in 0 until builded.size()) {

                    // Keys named here are left out of the signed map but are still sent in the
                    // body.
                    if (builded.name(i) == "sdk_version" || builded.name(i) == "source" || builded.name(i) == "sdk_version_code"){
                            continue
                    }
                    // A duplicate name keeps its first position but takes the last value, e.g. a
                    // caller appid "a" followed by the added appid "b" is signed as appid=b.
                    paramMap[builded.name(i)] = builded.value(i)
                }
                if (!hasSign){
                    builder.add("sign",ParamsUtils.getSign(paramMap))
                }

                // Building again here includes the sign added just above, which the snapshot used
                // for the map did not have.
                request = request.newBuilder()
                        .method(request.method(), builder.build())
                        .build()
            }

        }
        return chain.proceed(request)
    }
}
