/*
 * Shows a dialog that lists the game vouchers the current user can claim, using a LoadMoreListView
 * fed by a GameVoucherAdapter over mVoucherDataList. On setup it reports the float view's newest
 * voucher as read. Each onResume fetches the list again with an MD5-signed request. The success
 * branch either refills the list or shows an empty-state message. mTvState and getVoucherList are
 * internal, so other code in the module can reach them.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.Voucher
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.adapter.GameVoucherAdapter
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.LoadMoreListView

class FloatVoucherDialog : BaseDialog() {

    private val mwListView: LoadMoreListView by lazy { findView("mw_listView") as LoadMoreListView }
    internal val mTvState: TextView by lazy { findView("mw_tv_state") as TextView }

    /**
     * The dialog owns this list and shares it with the adapter; results clear and refill this same
     * instance in place, then notify the adapter, so the adapter never needs a new list.
     */
    val mVoucherDataList = ArrayList<Voucher>()
    /**
     * Built lazily on first access, which is in initView, so mActivity must be set by then.
     */
    private val mVoucherAdapter: GameVoucherAdapter by lazy {
        GameVoucherAdapter(
            mActivity,
            mVoucherDataList
        )
    }

    override val dialogHeight: Int
        get() = ScreenUtils.dp2px(mActivity, 320f)

    override val layoutName: String
        get() = "mw_common_list"

    override fun initData() {
        readVoucher()
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_dismiss") { dismissAllowingStateLoss() }
    }

    override fun initView() {
        (findView("mw_tv_title") as TextView).text = "代金券领取"
        mwListView.adapter = mVoucherAdapter
        mTvState.visible()
        // This loading text stays until the request result hides it or replaces it.
        mTvState.text = "加载中..."
    }

    /**
     * The float home dialog is opened before the base back handling runs, so leaving this list
     * with back shows that dialog.
     */
    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on every resume, not only on the first show, so it stays current when
        // the dialog comes back to the foreground.
        getVoucherList()
    }

    internal fun getVoucherList() {
        // Request signature: the query parameters followed by the client key, MD5-hashed
        val str =
            "appid=" + SdkConstants.APP_ID + "&token=" + UserHelper.getUserInfo()?.token + "&uid=" + UserHelper.getUserInfo()?.uid + SdkConstants.CLIENT_KEY
        // Only the hash is sent; in the signed string appid, token and uid come in alphabetical
        // order, then the key.
        val call = RetrofitClient.api.getGameVoucherList(MD5Util.getMD5(str))
        request(
            call,
            VoucherListErrorCallback(this),
            false
        ) {
            // An empty result clears the list, keeps the state text visible with its own message
            // and drops any click handler left on it, so tapping it does nothing.
            if (it.isEmpty()) {
                mVoucherDataList.clear()
                mVoucherAdapter.notifyDataSetChanged()
                mTvState.text = "暂无代金券"
                mTvState.visibility = View.VISIBLE
                mTvState.setOnClickListener (null)
            } else {
                mTvState.visibility = View.GONE
                mVoucherDataList.clear()
                mVoucherDataList.addAll(it)
                mVoucherAdapter.notifyDataSetChanged()
            }
        }
    }

    // Reports the newest voucher shown by the float view's red point as read
    private fun readVoucher() {
        val redPointEntity = FloatViewManager.getInstance().getFloatView().redPointEntity ?: return
        LogUtils.i("readVoucher:${redPointEntity.new_voucher_status}")
        // Only a positive id is reported; zero or negative ids skip the request entirely.
        if (redPointEntity.new_voucher_id > 0) {
            // The value 4 is passed as type and is also written into the signed string, so both
            // must change together.
            val call = RetrofitClient.api.readActivity(
                target_id = redPointEntity.new_voucher_id.toString(),
                type = 4,
                sign = MD5Util.getMD5("appid=" + SdkConstants.APP_ID + "&target_id=" + redPointEntity.new_voucher_id + "&type=4&uid=" + UserHelper.getUserInfo()?.uid + SdkConstants.CLIENT_KEY)
            )
            // No error callback is given; the result goes to ReadVoucherResultCallback with the
            // red point entity it came from.
            request(call, null, false, false,
                ReadVoucherResultCallback(redPointEntity)
            )
        }
    }
}
