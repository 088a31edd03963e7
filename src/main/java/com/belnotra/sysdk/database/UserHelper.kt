package com.belnotra.sysdk.database

import com.belnotra.sysdk.entity.UserInfo

/**
 * The signed-in user, set by the sign-in.
 */
object UserHelper {
    private var mUserInfo: UserInfo? = null

    /**
     * Null before sign-in, and then callers send an empty uid.
     */
    @JvmStatic fun getUserInfo() = mUserInfo

    @JvmStatic fun setUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
    }
}
