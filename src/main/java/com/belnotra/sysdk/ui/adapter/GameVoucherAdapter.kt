/*
 * Feeds a fixed list of vouchers to an AdapterView, one row per voucher showing its amount and
 * name.
 */
package com.belnotra.sysdk.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belnotra.sysdk.entity.Voucher
import com.belnotra.sysdk.utils.ResourceUtils

class GameVoucherAdapter(private val activity: Activity, private val list: List<Voucher>) : BaseAdapter() {
    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    /**
     * The position serves as the id, which holds because the list never changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused when given; otherwise one is inflated without attaching, since
        // the AdapterView adds it itself.
        val view = convertView
            ?: LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "mw_item_voucher"), parent, false)
        // For example, an amount of 5 shows as "¥5".
        view.findViewById<TextView>(ResourceUtils.getViewId(activity, "mw_tv_voucher_amount"))!!.text = "¥" + list[position].amount
        view.findViewById<TextView>(ResourceUtils.getViewId(activity, "mw_tv_voucher_name"))!!.text = list[position].name
        return view
    }
}
