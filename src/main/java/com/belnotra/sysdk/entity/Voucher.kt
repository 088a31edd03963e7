/*
 * A voucher's name and amount, shown as "¥" plus amount by GameVoucherAdapter.
 */
package com.belnotra.sysdk.entity

class Voucher(val name: String, val amount: Int)
