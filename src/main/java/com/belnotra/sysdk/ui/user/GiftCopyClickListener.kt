/*
 * Copies a gift's code to the clipboard and confirms with a toast.
 */
package com.belnotra.sysdk.ui.user

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View

import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.utils.ToastUtils

/**
 * Copies the gift's code to the clipboard.
 */
class GiftCopyClickListener(private val callback: GiftDetailInfoCallback, private val gift: GiftEntity) : (View) -> Unit {

    override fun invoke(view: View) {
        val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies whatever is in card at the time of the click, so the code must have been got
        // first.
        clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", gift.card))
        ToastUtils.showToast(view.context, "礼包码已复制")
    }
}
