package com.belnotra.sysdk.http.exception

/**
 * The error handed to a request's error callback: the server's code, or "" for a local failure.
 */
class ApiException(var code: String = "", var msg: String = "") : Exception()
