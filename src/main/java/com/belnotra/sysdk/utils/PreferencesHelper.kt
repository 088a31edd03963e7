package com.belnotra.sysdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's stored choices. init is called with the game's activity before any other member.
 */
object PreferencesHelper {
    private const val KEY_AGREE_PRIVATE = "agree_private"
    /**
     * Unset until init; any other member throws before then.
     */
    private lateinit var mPreferences: SharedPreferences

    fun init(context: Context) {
        mPreferences = context.getSharedPreferences("mw_sdk", Context.MODE_PRIVATE)
    }

    fun isAgreePrivate() = mPreferences.getBoolean(KEY_AGREE_PRIVATE, false)

    fun setAgreePrivate(agree: Boolean) {
        // apply saves in the background, but the new value reads back at once.
        mPreferences.edit().putBoolean(KEY_AGREE_PRIVATE, agree).apply()
    }
}
