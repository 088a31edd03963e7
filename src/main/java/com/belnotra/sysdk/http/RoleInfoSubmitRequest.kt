package com.belnotra.sysdk.http

/**
 * A form to post to an address that the server gave.
 */
class RoleInfoSubmitRequest(val callback: RoleInfoSubmitCallback, val url: String, val params: Map<String, String?>)
