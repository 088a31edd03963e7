package com.belnotra.sysdk.http

import android.os.Handler
import android.os.Looper

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.http.interceptor.ParamInterceptor

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One client for every request, made on first use from SdkConstants.BASE_URL. Answers are
 * handed back on the main thread, since the callbacks touch views.
 */
object RetrofitClient {
    /**
     * Network shares this client, so its posts carry ParamInterceptor too.
     */
    val client: OkHttpClient by lazy { OkHttpClient.Builder().addInterceptor(ParamInterceptor()).build() }

    /**
     * A BASE_URL set after the first use is never seen, and Retrofit needs it to end in "/".
     */
    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(SdkConstants.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiService::class.java)
    }
}
