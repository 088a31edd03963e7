package com.belnotra.sysdk.entity

/**
 * A platform-coin amount; discount is in tenths (9.5 is 9.5折), 0 for none.
 */
class DenominationEntity(val amount: Int, val discount: Float)
