/*
 * The signed-in user's ids and token, held by UserHelper.
 */
package com.belnotra.sysdk.entity

class UserInfo(val uid: String, val app_uid: String, val token: String)
