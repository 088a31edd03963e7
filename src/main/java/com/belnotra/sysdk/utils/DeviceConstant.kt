package com.belnotra.sysdk.utils

import android.os.Build

object DeviceConstant {
    /**
     * Read once, when the object is first used.
     */
    val MAKER: String = Build.MANUFACTURER
    val MODEL: String = Build.MODEL
    val SDK_VERSION: String = Build.VERSION.RELEASE

    /**
     * The device id that init signs with, set through SdkRepositoryInterface.setMachineCode.
     */
    var machine_code = ""
}
