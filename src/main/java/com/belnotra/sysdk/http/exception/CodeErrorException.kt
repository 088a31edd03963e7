package com.belnotra.sysdk.http.exception

/**
 * An answer whose code is not the success code.
 */
class CodeErrorException(val code: String, val msg: String) : Exception(msg)
