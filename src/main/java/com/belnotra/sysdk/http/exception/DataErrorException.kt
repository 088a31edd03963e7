package com.belnotra.sysdk.http.exception

/**
 * A success answer that lacks the data its caller needs.
 */
class DataErrorException : Exception()
