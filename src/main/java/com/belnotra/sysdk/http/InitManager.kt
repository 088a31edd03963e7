/*
 * Runs SDK start-up. It stores preferences and the machine code, signs the request parameters with
 * MD5, and posts the init request while a loading dialog is shown. On success, it copies feature
 * flags from the returned entity into Config, hands the entity to the repository, may show the
 * privacy dialog, and then reports to InitCallback. On network failure, it shows a non-cancellable
 * retry dialog that runs the whole sequence again.
 */
package com.belnotra.sysdk.http

import android.app.Activity

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.http.exception.ThrowableHandler
import com.belnotra.sysdk.ui.login.UserPrivateAgreementDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.ChannelUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.widget.LoadingDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 初始化
 *
 */
object InitManager {

    @JvmStatic fun init(activity: Activity, initCallback: InitCallback) {
        LogUtils.d("魔玩初始化InitManager开始")
        // Must run before showPrivateAgreeDialog reads isAgreePrivate later in the flow.
        PreferencesHelper.init(activity)
        LogUtils.d("魔玩初始化machineCode开始")
        val machineCode = AppTool.getImei(activity)
        LogUtils.d("machineCode:$machineCode")
        val sdkRepository: SdkRepositoryInterface = SdkRepositoryInterface.getInstance()
        sdkRepository.setMachineCode(machineCode)
        LogUtils.d("魔玩初始化machineCode结束")
        LogUtils.d("魔玩初始化Channel开始")
        val channel = SdkConstants.getChannelId()
        LogUtils.d("channel:$channel")
        LogUtils.d("魔玩初始化Channel结束")
        LogUtils.d("魔玩初始化ext开始")
        val ext = ChannelUtils.getExt(activity)
        LogUtils.d("ext:$ext")
        LogUtils.d("魔玩初始化ext结束")
        // The client key is appended straight after the machine code with no separator. Any change
        // to field order, literals or formatting changes the digest sent as the signature.
        val sign =
            "appid=${SdkConstants.APP_ID}&channel=${channel}&version=4.0&system=1&machine_code=${machineCode}${SdkConstants.CLIENT_KEY}"

        // Dismissed in both onResponse and onFailure, so it never outlives the request.
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        /**
         * 调用初始化服务
         */
        RetrofitClient.api.doInit(ext, MD5Util.getMD5(sign))
            .enqueue(object : Callback<BaseResp<InitEntity>> {
                override fun onResponse(
                    call: Call<BaseResp<InitEntity>>, response: Response<BaseResp<InitEntity>>
                ) {

                    loadingDialog.dismiss()
                    LogUtils.d("魔玩初始化InitManager onSuccess start")
                    // A missing body and a body with null data are both reported through onFailed
                    // with the same message. No retry dialog is shown in either case.
                    if (response.body() != null && response.body()?.data != null) {
                        val body = response.body()
                        val data = body?.data

                        LogUtils.d("魔玩初始化InitManager onSuccess结束")
                        data?.let {
                            // The Config flags and initEntity are set before onSuccess, so
                            // callback code already sees the server's modes.
                            Config.PAY_MODE_H5 = data.isH5PayMode()
                            Config.IS_TO_MWSY = data.isToMwsy()
                            Config.UNDER_AGE_MODEL = data.isUnderAgeMod()
                            Config.VISITOR_MODEL = data.isVisitorMod()
                            Config.FORCE_REAL_NAME = data.isForceRealName()
                            Config.initEntity = it
                            // The privacy text is only logged by showPrivateAgreeDialog. The
                            // dialog is shown before onSuccess fires.
                            showPrivateAgreeDialog(activity,it.privacy_agreement)
                            sdkRepository.init(it)
                            initCallback.onSuccess()
                        } ?: kotlin.run {
                            initCallback.onFailed("初始化失败,请重试!")
                        }
                    } else {
                        initCallback.onFailed("初始化失败,请重试!")
                    }
                }

                override fun onFailure(call: Call<BaseResp<InitEntity>>, t: Throwable) {
                    loadingDialog.dismiss()
                    LogUtils.d("魔玩初始化InitManager onFailure start")
                    val apiException = ThrowableHandler.handleThrowable(t)
                    // The retry dialog is shown and onFailed is also called. A caller can
                    // therefore receive onFailed once per failed attempt while the user keeps
                    // retrying.
                    CommonDialog.newInstance(
                        "初始化", "初始化失败,请重试!", isCanCancel = false, isCanClose = false, confirmText = "重试"
                    ).apply {
                        setConfirmListener { _, commonDialog ->
                            commonDialog.dismissAllowingStateLoss()
                            // Retrying repeats every setup step, including a new loading dialog
                            // and a new signed request.
                            init(activity, initCallback)
                        }
                    }.show(activity)
                    initCallback.onFailed(apiException.msg)
                    LogUtils.d("魔玩初始化InitManager onFailure结束")
                }

            })
    }

    /**
     * 显示隐私协议弹窗
     */
    fun showPrivateAgreeDialog(activity: Activity, private_agree: String = "") {
        LogUtils.i("showPrivateAgreeDialog->${private_agree}")
        // Once agreement is recorded, the dialog is skipped on every later init.
        if (PreferencesHelper.isAgreePrivate()) {
            return
        }
        UserPrivateAgreementDialog().show(activity)
    }
}
