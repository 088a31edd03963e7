package com.belnotra.sysdk.entity

/**
 * The init answer. Each mode is a flag of 1 (on) or 0 (off).
 */
class InitEntity(
    val h5_pay_mode: Int,
    val to_mwsy: Int,
    val under_age_mod: Int,
    val visitor_mod: Int,
    val force_real_name: Int,
    val privacy_agreement: String
) {
    /**
     * Only exactly 1 turns a mode on; any other value counts as off.
     */
    fun isH5PayMode() = h5_pay_mode == 1
    fun isToMwsy() = to_mwsy == 1
    fun isUnderAgeMod() = under_age_mod == 1
    fun isVisitorMod() = visitor_mod == 1
    fun isForceRealName() = force_real_name == 1
}
