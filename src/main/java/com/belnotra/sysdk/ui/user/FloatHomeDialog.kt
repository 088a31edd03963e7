/*
 * The float ball's menu: each entry closes the menu and opens its own dialog on the same activity.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * The float ball's menu.
 */
class FloatHomeDialog : BaseDialog() {
    override val layoutName = "mw_dialog_float_home"

    override fun initListener() {
        setClickListener("mw_tv_voucher") { open(FloatVoucherDialog()) }
        setClickListener("mw_tv_recharge") { open(PlatCoinRechargeDialog.newInstance(0f)) }
        setClickListener("mw_tv_gift") {
            // Takes the gift id from the float ball's latest news, or 0 when no news has been
            // fetched yet.
            val redPointEntity = FloatViewManager.getInstance().getFloatView().redPointEntity
            open(GiftDetailDialog.newInstance(redPointEntity?.new_gift_id ?: 0))
        }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    /**
     * The menu is dismissed first, so it is gone before the next dialog shows.
     */
    private fun open(dialog: BaseDialog) {
        dismissAllowingStateLoss()
        dialog.show(mActivity)
    }
}
