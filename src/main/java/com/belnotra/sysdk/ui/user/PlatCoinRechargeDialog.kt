/*
 * Runs a recharge dialog where the user picks a preset denomination or types an amount, picks one
 * of four pay types, and then pays through a page in an embedded WebView. initData fetches the
 * denomination list, and handleDenomination fills the six amount views and reveals the pay panel,
 * which stays invisible until then. The listeners share two values: a preset tap sets
 * mDenomination and mDiscount, while typing sets the typed value and zeroes the discount. pay()
 * signs those values and posts the order, then loadPayUrl swaps the pay panel for a freshly built
 * WebView. Dismissal destroys that WebView and calls the optional dismiss listener.
 */
package com.belnotra.sysdk.ui.user

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.DenominationEntity
import com.belnotra.sysdk.entity.PayEntity
import com.belnotra.sysdk.ext.addTextChangedListenerDsl
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.invisible
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.PlatcoinPayInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.PlatCoinAmountSelectView

/**
 * Views are found by resource name through lazy delegates, so no lookup happens before BaseDialog
 * has inflated the layout named by layoutName.
 */
class PlatCoinRechargeDialog : BaseDialog() {

    /**
     * Position matters: view N shows and selects mDenominationList[N], both in the click handlers
     * and in handleDenomination.
     */
    private val mAmount0: PlatCoinAmountSelectView by lazy { findView<PlatCoinAmountSelectView>("mw_as_0") }
    private val mAmount1: PlatCoinAmountSelectView by lazy { findView<PlatCoinAmountSelectView>("mw_as_1") }
    private val mAmount2: PlatCoinAmountSelectView by lazy { findView<PlatCoinAmountSelectView>("mw_as_2") }
    private val mAmount3: PlatCoinAmountSelectView by lazy { findView<PlatCoinAmountSelectView>("mw_as_3") }
    private val mAmount4: PlatCoinAmountSelectView by lazy { findView<PlatCoinAmountSelectView>("mw_as_4") }
    private val mAmount5: PlatCoinAmountSelectView by lazy { findView<PlatCoinAmountSelectView>("mw_as_5") }
    private val mIvWechatChecked: ImageView by lazy { findView<ImageView>("mw_iv_wechat_checked") }
    private val mIvWechatQrChecked: ImageView by lazy { findView<ImageView>("mw_iv_wechat_qr_checked") }
    private val mIvAliChecked: ImageView by lazy { findView<ImageView>("mw_iv_ali_checked") }
    private val mIvAliQrChecked: ImageView by lazy { findView<ImageView>("mw_iv_ali_qr_checked") }

    private val mFlWebContent: FrameLayout by lazy { findView<FrameLayout>("mw_fl_webView") }
    private val mLlWebContent: LinearLayout by lazy { findView<LinearLayout>("mw_fl_webview_content") }
    private val mLlPayContent: LinearLayout by lazy { findView<LinearLayout>("mw_ll_pay_content") }
    private val mTvState: TextView by lazy { findView<TextView>("mw_tv_state") }
    private val mEtAmount: EditText by lazy { findView<EditText>("mw_et_amount") }
    /**
     * Also read by onResume, which only returns from the web panel to the pay panel when this is
     * still the default wechat type.
     */
    private var mCurrentPayType: Int = PAY_TYPE_WECHAT
    /**
     * Filled once in initView in order 0 to 5; handleDenomination indexes it by list position, so
     * the server list must have at most six entries.
     */
    private val mAmountViewList by lazy { ArrayList<PlatCoinAmountSelectView>() }
    /**
     * Face value in whole units; 0 means nothing is chosen and pay() refuses to continue.
     */
    private var mDenomination = 0
    /**
     * 0 means no discount; otherwise pay() divides it by 10 to get the price multiplier, e.g. 8.5
     * gives 0.85.
     */
    private var mDiscount = 0f
    /**
     * Assigned only in handleDenomination; a preset click reads it by index, so it must be set and
     * long enough before any click.
     */
    lateinit var mDenominationList: List<DenominationEntity>
    private var mOrderId: String? = null
    private var mDismissListener: (() -> Unit)? = null

    companion object {
        const val KEY_PAY_PARAMS = "key_pay_params"
        const val PAY_TYPE_ALI_QR = 1
        const val PAY_TYPE_ALI = 2
        const val PAY_TYPE_WECHAT_QR = 3
        const val PAY_TYPE_WECHAT = 4
        const val PAY_TYPE_PLAT_COIN = 10

        /**
         * The amount travels under "hint_amount" and is read back in initListener, where only a
         * positive value prefills the input field.
         */
        fun newInstance(amount: Float): PlatCoinRechargeDialog {
            val platCoinRechargeDialog = PlatCoinRechargeDialog()
            val bundle = Bundle()
            bundle.putFloat("hint_amount", amount)
            platCoinRechargeDialog.arguments = bundle
            return platCoinRechargeDialog
        }
    }

    override fun initData() {
        getDenominationList()
    }

    /**
     * The pay panel is made invisible rather than gone, so it keeps its space while the status
     * text shows during loading.
     */
    override fun initView() {
        mAmountViewList.addAll(
            arrayListOf(
                mAmount0, mAmount1, mAmount2, mAmount3, mAmount4, mAmount5
            )
        )
        mLlPayContent.invisible()
        mLlWebContent.gone()
        mTvState.visible()
    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            dismissAllowingStateLoss()
        }
        setClickListener("mw_ll_wechat") {
            selectPayType(PAY_TYPE_WECHAT)
        }
        setClickListener("mw_ll_wechat_qr") {
            selectPayType(PAY_TYPE_WECHAT_QR)
        }
        setClickListener("mw_ll_ali") {
            selectPayType(PAY_TYPE_ALI)
        }
        setClickListener("mw_ll_ali_qr") {
            selectPayType(PAY_TYPE_ALI_QR)
        }
        setClickListener("mw_as_0") {
            // The selection is marked after setSelectAmount returns, because setSelectAmount
            // clears every selection, including this one.
            setSelectAmount(mDenominationList[0])
            mAmount0.setSelect(true)
        }
        setClickListener("mw_as_1") {
            setSelectAmount(mDenominationList[1])
            mAmount1.setSelect(true)
        }
        setClickListener("mw_as_2") {
            setSelectAmount(mDenominationList[2])
            mAmount2.setSelect(true)
        }
        setClickListener("mw_as_3") {
            setSelectAmount(mDenominationList[3])
            mAmount3.setSelect(true)
        }
        setClickListener("mw_as_4") {
            setSelectAmount(mDenominationList[4])
            mAmount4.setSelect(true)
        }
        setClickListener("mw_as_5") {
            setSelectAmount(mDenominationList[5])
            mAmount5.setSelect(true)
        }
        setClickListener("mw_tv_pay") {
            pay()
        }
        setClickListener("mw_pay_iv_back") {
            dismissAllowingStateLoss()
        }

        // Runs before the focus and text listeners are attached, so setText and requestFocus here
        // do not reset the value; e.g. 49.9 becomes mDenomination 49 with the field showing "49"
        // and no discount.
        val amount = arguments?.getFloat("hint_amount") ?: 0f
        if (amount > 0) {
            resetAllSelectAmountView()
            LogUtils.i("resetAllSelectAmountView->" + amount.toInt())
            mDenomination = amount.toInt()
            mEtAmount.setText("${mDenomination}")
            mEtAmount.requestFocus()
            mEtAmount.setSelection(mEtAmount.length())
        }
        // Gaining focus drops any preset and zeroes the amount until the next edit; losing focus
        // clears the field, which leaves mDenomination as it was because the text watcher ignores
        // empty text.
        mEtAmount.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                resetAllSelectAmountView()
                mDenomination = 0
            } else {
                mEtAmount.setText("")
            }
        }
        // Any edit clears the preset highlights; non-numeric text parses to 0, and empty text
        // keeps the current value so a preset chosen just before survives the clearing.
        mEtAmount.addTextChangedListenerDsl {
            afterTextChanged {
                resetAllSelectAmountView()
                if (it != null && it.isNotEmpty()) {
                    mDenomination = it.toString().trim().toIntOrNull() ?: 0
                    mDiscount = 0f
                }
            }
        }
    }

    private fun getDenominationList() {
        // The signed string is the query-style pair list with the client key appended directly;
        // with no user the uid part is empty.
        val sign =
            MD5Util.getMD5("appid=" + SdkConstants.APP_ID + "&uid=" + (UserHelper.getUserInfo()?.uid ?: "") + SdkConstants.CLIENT_KEY)
        // The lambda before the flag puts the status text back on screen; the final lambda
        // receives the parsed list.
        request(RetrofitClient.api.getDenominationList(sign = sign), {
            mTvState.visible()
        }, false) { list ->
            handleDenomination(list)
        }
    }

    private fun handleDenomination(list: List<DenominationEntity>) {
        mDenominationList = list
        mTvState.gone()
        mLlPayContent.visible()
        // Amounts are shown as their string form; slots beyond the list length keep whatever the
        // layout gives them.
        list.forEachIndexed { index, denominationEntity ->
            mAmountViewList[index].setAmount("" + denominationEntity.amount)
            mAmountViewList[index].setDiscount(denominationEntity.discount)
        }
    }

    private var mIsFirst = true;
    /**
     * The first resume is skipped so the dialog opens normally; later resumes with the wechat type
     * close the web panel, e.g. when the user comes back from an app that the payment page opened.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.i("mLlWebContent:" + (!mIsFirst && mCurrentPayType == PAY_TYPE_WECHAT))
        if (!mIsFirst && mCurrentPayType == PAY_TYPE_WECHAT) {
            mLlWebContent.gone()
            mLlPayContent.visible()
        }
        mIsFirst = false
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // The WebView exists only after a pay request succeeded, hence the initialized check
        // before destroying it.
        if (::webView.isInitialized) webView.destroy()
        mDismissListener?.invoke()
    }

    /**
     * SCREEN_TYPE 1 is the landscape layout: 300dp times 1.5 wide and 300dp high; otherwise 92
     * percent of the screen width, e.g. 1080 px gives 993 px, with wrapped height.
     */
    override val dialogWidth: Int
        get() = if (SdkConstants.SCREEN_TYPE != 1) (ScreenUtils.getScreenWidth(
            mActivity
        ) * 0.92f).toInt()
        else (ScreenUtils.dp2px(mActivity, 300f) * 1.5f).toInt()

    override val dialogHeight: Int
        get() = if (SdkConstants.SCREEN_TYPE != 1) ViewGroup.LayoutParams.WRAP_CONTENT
        else ScreenUtils.dp2px(mActivity, 300f)

    override val layoutName: String
        get() {
            return if (SdkConstants.SCREEN_TYPE != 1) "mw_dialog_plat_coin_recharge_portrait"
            else "mw_dialog_plat_coin_recharge_landscape"
        }

    /**
     * Registered as "Android" in initWebView; the page calls closePlatformPay to close the dialog,
     * and both arguments are ignored.
     */
    inner class JSInterface {
        @JavascriptInterface
        fun closePlatformPay(isQuery: Boolean, orderId: String) {
            dismissAllowingStateLoss()
        }
    }

    private fun pay() {
        if (mCurrentPayType == PAY_TYPE_WECHAT && !AppUtils.isWeixinAvailable(mActivity)) {
            showToast("请安装最新版微信")
            return;
        }
        if (mDenomination <= 0) {
            showToast("请选择或者输入要充值的面额")
            return;
        }
        // Example: denomination 100 with discount 8.5 gives 85.0; with no discount the Int 100 is
        // kept, so the string sent and signed is "100", not "100.0".
        val amount = if (mDiscount > 0) mDenomination * (mDiscount / 10) else mDenomination
        // The signed text uses the same string forms as the request, e.g.
        // "amount=85.0&discount=8.5"; a missing user puts "null" as the uid.
        val sign = MD5Util.getMD5(
            "appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}" +
                "&uid=${UserHelper.getUserInfo()?.uid}" +
                "&denomination=$mDenomination&amount=$amount" +
                "&discount=$mDiscount&payType=${mCurrentPayType}${SdkConstants.CLIENT_KEY}"
        )
        // The request cannot be cancelled by the user; the lambda before the success block shows
        // the pay panel again.
        request(
            RetrofitClient.api.platCoinPay(
                amount.toString(), mDenomination.toString(), mDiscount.toString(), mCurrentPayType,
                sign
            ), {
                mLlPayContent.visible()
            }, isCancelable = false
        ) { payEntity: PayEntity ->
            mOrderId = payEntity.orderID
            loadPayUrl(payEntity.url)
        }
    }

    private fun loadPayUrl(url: String?) {
        // The web title bar is shown only for the non-QR Alipay type.
        if (mCurrentPayType == PAY_TYPE_ALI) {
            findView<View>("mw_rl_webview_title").visible()
        } else {
            findView<View>("mw_rl_webview_title").gone()
        }
        mLlPayContent.invisible()
        mLlWebContent.visible()
        // Any earlier WebView is removed and destroyed before a new one is built, so only one page
        // is live at a time.
        mFlWebContent.removeAllViews()
        if (::webView.isInitialized) webView.destroy()
        webView = WebView(mActivity)
        initWebView();
        webView.loadUrl(url)
        // Inserted at index 0, so it sits under any other children the frame already holds.
        mFlWebContent.addView(webView, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Every URL is handled here and true is always returned, so the WebView never navigates on its
     * own.
     */
    inner class CustomerWebClient : WebViewClient() {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString();
            Logger.i("shouldOverrideUrlLoading", url)
            // Plain web links that do not end in ".apk" stay in this WebView; custom schemes and
            // apk links go to the system through ACTION_VIEW.
            if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk")) {
                view.loadUrl(url)
                return true
            }
            try {
                startActivity(Intent(Intent.ACTION_VIEW, request.url))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true;
        }


        /**
         * Older string-based overload for platforms that do not call the request version; it
         * applies the same routing rules.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.i("shouldOverrideUrlLoading", url)
            if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk")) {
                view.loadUrl(url)
                return true
            }
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true;
        }
    }

    private lateinit var webView: WebView

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        webView.clearCache(true)
        webView.clearHistory()

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.allowFileAccess = false
        webView.isDrawingCacheEnabled = false
        //缓存
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setAppCacheEnabled(true)
        settings.savePassword = true
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = false
        }

        settings.textZoom = 100
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false)
            settings.setAllowUniversalAccessFromFileURLs(false)
        }

        settings.setAllowContentAccess(true)
        settings.setAppCacheEnabled(false)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Two bridges are exposed to the page: the shared pay interface under "PlatcoinPay" and
        // this dialog's JSInterface under "Android".
        webView.addJavascriptInterface(PlatcoinPayInterface.getInstance(), "PlatcoinPay")
        webView.addJavascriptInterface(JSInterface(), "Android")
        webView.webViewClient = CustomerWebClient()
    }

    private fun selectPayType(payType: Int) {
        // Re-selecting the current type is a no-op; otherwise each of the four icons becomes
        // selected or normal based on the new type.
        if (mCurrentPayType == payType) return;
        mCurrentPayType = payType
        mIvWechatChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (payType == PAY_TYPE_WECHAT) "mw_ic_pay_selected"
                else "mw_ic_pay_select_nor"
            )
        )
        mIvWechatQrChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (payType == PAY_TYPE_WECHAT_QR) "mw_ic_pay_selected"
                else "mw_ic_pay_select_nor"
            )
        )
        mIvAliChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (payType == PAY_TYPE_ALI) "mw_ic_pay_selected"
                else "mw_ic_pay_select_nor"
            )
        )
        mIvAliQrChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (payType == PAY_TYPE_ALI_QR) "mw_ic_pay_selected"
                else "mw_ic_pay_select_nor"
            )
        )
    }

    private fun setSelectAmount(denominationEntity: DenominationEntity) {
        // A repeated tap on the same amount changes nothing here; the caller still marks the view
        // selected.
        if (denominationEntity.amount == mDenomination) return
        mDiscount = denominationEntity.discount
        mDenomination = denominationEntity.amount
        resetAllSelectAmountView()
        // Clearing the field fires the text watcher, which clears the highlights again but keeps
        // the amount just set, because the text is empty.
        mEtAmount.setText("")
    }

    private fun resetAllSelectAmountView() {
        mAmount0.setSelect(false)
        mAmount1.setSelect(false)
        mAmount2.setSelect(false)
        mAmount3.setSelect(false)
        mAmount4.setSelect(false)
        mAmount5.setSelect(false)
    }

    /**
     * Returns this so the call can be chained after newInstance; a later call replaces the earlier
     * listener.
     */
    fun setDismissListener(l: () -> Unit): PlatCoinRechargeDialog {
        mDismissListener = l
        return this
    }

}
