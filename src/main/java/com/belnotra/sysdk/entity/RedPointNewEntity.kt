package com.belnotra.sysdk.entity

/**
 * What is new for the float ball. A status of 1 means new; new_gift_id names the newest gift.
 */
class RedPointNewEntity(
    val new_voucher_id: Int,
    var new_voucher_status: Int,
    val new_gift_id: Int,
    val new_gift_status: Int,
    val new_activity_status: Int
) {
    /**
     * new_voucher_status is mutable so ReadVoucherResultCallback can clear the badge locally.
     */
    fun hasNewVoucher() = new_voucher_status == 1
    fun hasNewGift() = new_gift_status == 1
    fun hasNewActivity() = new_activity_status == 1
}
