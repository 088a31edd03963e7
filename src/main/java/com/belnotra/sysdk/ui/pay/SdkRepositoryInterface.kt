package com.belnotra.sysdk.ui.pay

import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.LogUtils

interface SdkRepositoryInterface {
    fun setMachineCode(code: String)
    fun init(initEntity: InitEntity)

    companion object {
        // Hands out the single private implementation; callers see only the interface.
        @JvmStatic fun getInstance(): SdkRepositoryInterface = SdkRepository
    }
}

/**
 * The machine code given here is the one that ParamInterceptor sends with every request.
 */
private object SdkRepository : SdkRepositoryInterface {
    override fun setMachineCode(code: String) {
        // Overwrites any earlier code.
        DeviceConstant.machine_code = code
    }

    /**
     * Only logs the H5 pay flag; nothing is stored.
     */
    override fun init(initEntity: InitEntity) {
        LogUtils.d("SdkRepository init, h5 pay: ${initEntity.isH5PayMode()}")
    }
}
