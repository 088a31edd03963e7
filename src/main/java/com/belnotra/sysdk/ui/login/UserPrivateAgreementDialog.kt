/*
 * Shows the privacy text from the stored init answer in the common dialog layout, leaving agreeing
 * as the only way to close it.
 */
package com.belnotra.sysdk.ui.login

import android.widget.TextView

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.PreferencesHelper

/**
 * The privacy agreement from the init answer. Agreeing is stored, so it is not shown again.
 */
class UserPrivateAgreementDialog : BaseDialog() {
    override val layoutName = "mw_dialog_common"

    override fun initView() {
        // With this off, BaseDialog's key listener ignores back, and a touch outside does not
        // close the dialog.
        isCancelable = false
        findView<TextView>("mw_tv_title").text = "隐私协议"
        // Shows empty text when no init answer has been stored.
        findView<TextView>("mw_tv_content").text = Config.initEntity?.privacy_agreement
        findView<TextView>("mw_tv_confirm").text = "同意"
        findView<TextView>("mw_tv_close").gone()
    }

    override fun initListener() {
        setClickListener("mw_tv_confirm") {
            // PreferencesHelper.init must have run first, since this writes to its preferences.
            PreferencesHelper.setAgreePrivate(true)
            dismissAllowingStateLoss()
        }
    }
}
