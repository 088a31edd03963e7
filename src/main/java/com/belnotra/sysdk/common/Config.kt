package com.belnotra.sysdk.common

import com.belnotra.sysdk.entity.InitEntity

/**
 * The modes that the init answer sets.
 */
object Config {
    /**
     * Flags set from the init answer; everything reads them globally.
     */
    var PAY_MODE_H5 = false
    var IS_TO_MWSY = false
    var UNDER_AGE_MODEL = false
    var VISITOR_MODEL = false
    var FORCE_REAL_NAME = false
    /**
     * Null until set, so every reader must allow for null.
     */
    var initEntity: InitEntity? = null
}
