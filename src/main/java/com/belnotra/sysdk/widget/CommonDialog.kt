/*
 * A titled message with a confirm button and an optional close button. newInstance stores the
 * texts and flags in fields, which initView then applies. The confirm listener decides what
 * confirming does, including whether the dialog closes.
 */
package com.belnotra.sysdk.widget

import android.view.View
import android.widget.TextView

import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * A message with one confirm button. When it cannot be closed, its close button is hidden.
 */
class CommonDialog : BaseDialog() {
    private var mTitle = ""
    private var mContent = ""
    private var mConfirmText = ""
    private var mIsCanClose = true
    private var mConfirmListener: ((View, CommonDialog) -> Unit)? = null

    override val layoutName = "mw_dialog_common"

    companion object {
        fun newInstance(
            title: String, content: String, isCanCancel: Boolean = true, isCanClose: Boolean = true, confirmText: String = "确定"
        ) = CommonDialog().apply {
            mTitle = title
            mContent = content
            mConfirmText = confirmText
            mIsCanClose = isCanClose
            isCancelable = isCanCancel
        }
    }

    /**
     * Set this before the dialog is shown; the listener gets the dialog so it can dismiss it.
     */
    fun setConfirmListener(listener: (View, CommonDialog) -> Unit) {
        mConfirmListener = listener
    }

    override fun initView() {
        findView<TextView>("mw_tv_title").text = mTitle
        findView<TextView>("mw_tv_content").text = mContent
        findView<TextView>("mw_tv_confirm").text = mConfirmText
        // Hiding the close button only applies when closing is not allowed; otherwise the layout's
        // own visibility stays.
        if (!mIsCanClose) findView<View>("mw_tv_close").gone()
    }

    override fun initListener() {
        // Without a listener, tapping confirm does nothing and the dialog stays open.
        setClickListener("mw_tv_confirm") { mConfirmListener?.invoke(it, this) }
        setClickListener("mw_tv_close") { dismissAllowingStateLoss() }
    }
}
