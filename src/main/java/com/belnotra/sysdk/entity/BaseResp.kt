package com.belnotra.sysdk.entity

import com.belnotra.sysdk.ext.asyncCall
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.http.exception.CodeErrorException
import com.belnotra.sysdk.http.exception.DataErrorException
import com.belnotra.sysdk.http.exception.ThrowableHandler

import retrofit2.Call

/**
 * The server's envelope; code is text, so "200" is compared as a string.
 */
class BaseResp<T>(val code: String, val msg: String?, val data: T?) {
    companion object {
        const val SUCCESS_CODE = "200"
    }
}

/**
 * Runs the call through asyncCall and hands on the data of a success answer. A failure code
 * becomes a CodeErrorException, a success answer without data a DataErrorException.
 */
fun <T> Call<BaseResp<T>>.requestData(
    error: ((ApiException) -> Unit)?, complete: () -> Unit = {}, success: (T) -> Unit
) {
    asyncCall({
        val data = it.data
        when {
            // Any code but "200" fails, even when data is present.
            it.code != BaseResp.SUCCESS_CODE ->
                error?.invoke(ThrowableHandler.handleThrowable(CodeErrorException(it.code, it.msg ?: "")))
            // A success answer without data is an error, so success never receives null.
            data == null -> error?.invoke(ThrowableHandler.handleThrowable(DataErrorException()))
            else -> success(data)
        }
    }, { error?.invoke(it) }, complete)
}
