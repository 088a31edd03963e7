package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.manager.FloatViewManager

/**
 * The voucher has been read: the float ball stops announcing it.
 */
class ReadVoucherResultCallback(private val redPointEntity: RedPointNewEntity) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // Cleared locally, without asking the server again, before the ball redraws its badge.
        redPointEntity.new_voucher_status = 0
        FloatViewManager.getInstance().getFloatView().handleNewInfoUI()
    }
}
