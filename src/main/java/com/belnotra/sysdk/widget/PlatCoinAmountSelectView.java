/*
 * A selectable coin-amount tile that inflates its layout into itself and lets the caller set the
 * amount text, a discount label and the selected look.
 */
package com.belnotra.sysdk.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnotra.sysdk.utils.ResourceUtils;

public class PlatCoinAmountSelectView extends FrameLayout {


    public TextView mTvAmount;
    public TextView mTvDiscount;

    public PlatCoinAmountSelectView(Context context) {
        super(context);
        initView(context);
    }

    public PlatCoinAmountSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlatCoinAmountSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // and the lookups search its children.
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "mw_plat_coin_amount_select_view"), this);
        mTvAmount = view.findViewById(ResourceUtils.getViewId(context,"mw_tv_amount"));
        mTvDiscount = view.findViewById(ResourceUtils.getViewId(context, "mw_tv_discount"));
    }


    public void setAmount(String amount) {
        mTvAmount.setText(amount);
    }


    public void setDiscount(float discount) {
        // A discount of 0 or less hides the label with INVISIBLE, keeping its space; the text is
        // still set, e.g. 8.5 gives "8.5折" and 8 gives "8.0折".
        mTvDiscount.setVisibility(discount > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvDiscount.setText(discount + "折");
    }

    public void setSelect(boolean select) {
        // Selection swaps the background drawable and the text colour, white when selected and
        // black otherwise, both looked up by resource name.
        mTvAmount.setBackgroundResource(select ? ResourceUtils.getDrawableId(getContext(),"mw_bg_plat_coin_amount_select") : ResourceUtils.getDrawableId(getContext(),"mw_bg_plat_coin_amount_nor"));
        mTvAmount.setTextColor(ContextCompat.getColor(getContext(), select ? ResourceUtils.getColorId(getContext(),"mw_white") : ResourceUtils.getColorId(getContext(),"mw_black")));
    }
}
