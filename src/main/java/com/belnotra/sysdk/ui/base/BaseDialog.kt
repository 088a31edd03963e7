package com.belnotra.sysdk.ui.base

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.requestData
import com.belnotra.sysdk.http.CallStores
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.LoadingDialog

import retrofit2.Call

/**
 * A dialog whose layout is found by name. initView, initListener and initData run once the
 * view is made; the requests it starts are cancelled when its view goes.
 */
abstract class BaseDialog : DialogFragment() {
    /**
     * Set in onAttach; reading it earlier throws.
     */
    lateinit var mActivity: Activity
    private val mCallStores = CallStores()

    abstract val layoutName: String
    /**
     * 300 dp by default; read in onStart, when mActivity is already set.
     */
    open val dialogWidth: Int
        get() = ScreenUtils.dp2px(mActivity, 300f)
    open val dialogHeight: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Set in the constructor so it applies before the dialog is created.
     */
    init {
        setStyle(STYLE_NO_TITLE, 0)
    }

    open fun initView() {}
    open fun initListener() {}
    open fun initData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an Activity; any other context fails this cast.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(ResourceUtils.getLayoutId(mActivity, layoutName), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: listeners and data may use views set up in initView.
        initView()
        initListener()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart because the window exists only once the dialog is made.
        dialog?.window?.setLayout(dialogWidth, dialogHeight)
        // The back key goes to onBackPressed while the dialog may be cancelled.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && isCancelable) {
                onBackPressed()
                true
            } else false
        }
    }

    override fun onDestroyView() {
        // Requests go with the view, not the fragment, since their callbacks touch views.
        mCallStores.clear()
        super.onDestroyView()
    }

    /**
     * Valid only while the view exists; !! throws outside that or for an unknown name.
     */
    fun <T : View> findView(name: String): T = view!!.findViewById(ResourceUtils.getViewId(mActivity, name))!!

    fun setClickListener(name: String, listener: (View) -> Unit) {
        findView<View>(name).setOnClickListener(listener)
    }

    open fun onBackPressed() {
        // Allows state loss so a dismiss after onSaveInstanceState does not throw.
        dismissAllowingStateLoss()
    }

    fun showToast(msg: String) {
        ToastUtils.showToast(mActivity, msg)
    }

    fun show(activity: Activity) {
        // Tagged with the class's simple name, so a shown dialog can be found by type.
        show(activity.fragmentManager, javaClass.simpleName)
    }

    /**
     * Runs the call, with a loading dialog when asked, and hands the data of a success answer to
     * success, or the error to error when there is one.
     */
    fun <T> request(
        call: Call<BaseResp<T>>,
        error: ((ApiException) -> Unit)?,
        isShowLoading: Boolean = true,
        isCancelable: Boolean = true,
        success: (T) -> Unit
    ) {
        // The loading dialog is dismissed in complete, after success or error alike.
        val loadingDialog = if (isShowLoading) LoadingDialog(mActivity) else null
        loadingDialog?.setCancelable(isCancelable)
        loadingDialog?.show()
        // Stored so onDestroyView can cancel it.
        mCallStores.add(call)
        call.requestData(error, { loadingDialog?.dismiss() }, success)
    }
}
