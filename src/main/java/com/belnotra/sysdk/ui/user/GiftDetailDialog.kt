/*
 * Loads one gift by the id in its arguments and hands the answer to GiftDetailInfoCallback; a
 * failed load shows a retry text that loads it again.
 */
package com.belnotra.sysdk.ui.user

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * One gift, bound by GiftDetailInfoCallback.
 */
class GiftDetailDialog : BaseDialog() {
    /**
     * Looked up on first use, which must come after the view is made.
     */
    val mTvRetry: TextView by lazy { findView<TextView>("mw_tv_retry") }
    val llGiftKey: LinearLayout by lazy { findView<LinearLayout>("mw_ll_gift_key") }
    val llGiftProgress: LinearLayout by lazy { findView<LinearLayout>("mw_ll_gift_progress") }

    override val layoutName = "mw_dialog_gift_detail"

    companion object {
        /**
         * The id travels in arguments so that it survives the fragment being made again.
         */
        fun newInstance(giftId: Int) = GiftDetailDialog().apply {
            arguments = Bundle().apply { putInt("gift_id", giftId) }
        }
    }

    override fun initListener() {
        setClickListener("mw_tv_retry") { getGiftDetail() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    override fun initData() {
        getGiftDetail()
    }

    private fun getGiftDetail() {
        // Hidden at the start of each try and shown again only if that try fails.
        mTvRetry.gone()
        val giftId = arguments?.getInt("gift_id") ?: 0
        // Goes through BaseDialog.request, so a loading dialog shows and the call is cancelled
        // when the view goes.
        request(RetrofitClient.api.getGiftDetail(giftId, UserHelper.getUserInfo()?.uid ?: ""), {
            mTvRetry.visible()
        }, success = GiftDetailInfoCallback(this))
    }

    /**
     * Integer division drops the fraction, so 3 of 7 gives 300 / 7 = 42, shown as "42%".
     */
    fun getPercentStr(part: Int, total: Int) = "${part * 100 / total}%"
}
