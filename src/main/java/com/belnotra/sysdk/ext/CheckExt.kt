/*
 * Validates login form input: each check returns true when the text is acceptable, and otherwise
 * shows a toast explaining the problem and returns false.
 */
package com.belnotra.sysdk.ext

import android.content.Context

import com.belnotra.sysdk.utils.ToastUtils

fun CharSequence.checkPhoneNumLegal(context: Context): Boolean {
    val msg = when {
        this.isEmpty() -> {
            "请输入手机号"
        }
        // Only length is checked, not the characters, so "12345678901" and any longer text pass,
        // while "123" shows the second message.
        this.isNotEmpty() && this.length >= 11 -> {
            return true
        }
        else -> {
            "请输入正确的手机号"
        }
    }
    ToastUtils.showToast(context, msg)
    return false
}

fun CharSequence.checkPwdLegal(context: Context): Boolean {
    val msg = when {
        this.isEmpty() -> {
            "请输入密码"
        }
        // The threshold is inclusive: "abcdef" passes, and "abcde" shows the length message.
        this.length >= 6 -> {
            return true
        }
        else -> {
            "密码长度不能小于6位"
        }
    }
    ToastUtils.showToast(context, msg)
    return false
}

fun CharSequence.checkUsernameLegal(context: Context): Boolean {
    val msg = when {
        this.isEmpty() -> {
            "请输入用户名"
        }
        this.length >= 6 -> {
            return true
        }
        else -> {
            "用户名长度不能小于6位"
        }
    }
    ToastUtils.showToast(context, msg)
    return false
}
