/*
 * Tests the platform coin recharge dialog opened from the float menu. It has amount tiles, a
 * choice of WeChat or Alipay, and a pay button that posts a signed coin/pay and then loads the
 * order page in a WebView. amount reads the i-th tile, checked tells whether a method's tick shows
 * the selected image, and open waits until the last tile has its amount.
 */
package com.belnotra.sysdk.ui.user

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.belnotra.sysdk.click
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.openFromFloatMenu
import com.belnotra.sysdk.server
import com.belnotra.sysdk.ui.pay.PlatcoinPayInterface
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.waitUntil
import com.belnotra.sysdk.widget.PlatCoinAmountSelectView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlatCoinRechargeDialogTest {

    private fun PlatCoinRechargeDialog.amount(i: Int) = findView<PlatCoinAmountSelectView>("mw_as_$i")

    /**
     * Drawables loaded from one resource share a constant state, so equal states mean the tick
     * shows the selected image.
     */
    private fun PlatCoinRechargeDialog.checked(name: String) = findView<ImageView>("mw_iv_${name}_checked").drawable.constantState ==
        mActivity.getDrawable(ResourceUtils.getDrawableId(mActivity, "mw_ic_pay_selected"))!!.constantState

    private fun open(): PlatCoinRechargeDialog {
        val dialog = openFromFloatMenu("mw_tv_recharge", PlatCoinRechargeDialog::class.java).second
        waitUntil { dialog.amount(5).mTvAmount.text.isNotEmpty() }
        return dialog
    }

    @Test
    fun aChosenAmountPaidByAlipayLoadsTheUnpaidOrdersPage() {
        val dialog = open()
        // There are six tiles. Tile 1 shows a 9.5 discount label, and tile 0 keeps its discount
        // view invisible.
        assertEquals(listOf("6", "30", "68", "128", "328", "648"), (0..5).map { dialog.amount(it).mTvAmount.text.toString() })
        assertEquals("9.5折" to View.VISIBLE, dialog.amount(1).mTvDiscount.text.toString() to dialog.amount(1).mTvDiscount.visibility)
        assertEquals(View.INVISIBLE, dialog.amount(0).mTvDiscount.visibility)
        assertTrue(dialog.checked("wechat"))

        dialog.click("mw_as_1")
        // The chosen tile's amount turns white while the next one stays black.
        assertEquals(listOf(Color.WHITE, Color.BLACK), (1..2).map { dialog.amount(it).mTvAmount.currentTextColor })
        dialog.click("mw_ll_ali")
        assertEquals(listOf(false, true), listOf("wechat", "ali").map { dialog.checked(it) })
        var dismissed = false
        dialog.setDismissListener { dismissed = true }
        dialog.click("mw_tv_pay")

        val pay = server.last("coin/pay")
        // The sign covers these seven fields in this order plus the client key. The amount 28.5 is
        // the denomination 30 times the 9.5 discount over ten, and payType 2 follows the Alipay
        // choice.
        val sign = "appid=10001&channel=example&uid=80001&denomination=30&amount=28.5&discount=9.5&payType=2" + SdkConstants.CLIENT_KEY
        assertEquals(listOf("28.5", "30", "9.5", "2", MD5Util.getMD5(sign)),
            listOf("amount", "denomination", "discount", "payType", "sign").map { pay[it] })
        val web = dialog.findView<FrameLayout>("mw_fl_webView")
        waitUntil { web.childCount > 0 }
        val page = shadowOf(web.getChildAt(0) as WebView)
        assertTrue(page.getJavascriptInterface("PlatcoinPay") is PlatcoinPayInterface)
        // The server names orders by its order count, so the newest is MW followed by that count.
        val orderId = "MW${server.orders.size}"
        assertEquals("unpaid", server.orders[orderId])
        // The page loads the new unpaid order from pay/order by its id and shows the web title
        // bar.
        assertEquals(server.url + "pay/order?orderID=$orderId", page.lastLoadedUrl)
        assertEquals(View.VISIBLE, dialog.findView<View>("mw_rl_webview_title").visibility)

        (page.getJavascriptInterface("Android") as PlatCoinRechargeDialog.JSInterface)
            .closePlatformPay(false, orderId)
        // Calling closePlatformPay on the Android interface, as the page would, closes the dialog
        // and runs its dismiss listener.
        waitUntil { dismissed }
        assertFalse(dialog.isAdded)
    }

    @Test
    fun payWantsWeChatAndAnAmountAndATypedAmountDropsTheTileDiscount() {
        val dialog = open()
        val pays = server.received.count { it.path == "coin/pay" }
        // Paying with the default WeChat choice only shows the install toast.
        dialog.click("mw_tv_pay")
        assertEquals("请安装最新版微信", ShadowToast.getTextOfLatestToast())
        dialog.click("mw_ll_ali")
        // With Alipay chosen but no amount, pay shows the choose-amount toast. Neither attempt
        // posts coin/pay.
        dialog.click("mw_tv_pay")
        assertEquals("请选择或者输入要充值的面额", ShadowToast.getTextOfLatestToast())
        assertEquals(pays, server.received.count { it.path == "coin/pay" })

        dialog.click("mw_as_1")
        // A typed amount takes the place of the chosen tile and drops its discount, so amount and
        // denomination are both 100 and the discount is 0.0.
        dialog.findView<EditText>("mw_et_amount").setText("100")
        dialog.click("mw_tv_pay")
        assertEquals(listOf("100", "100", "0.0"), listOf("amount", "denomination", "discount").map { server.last("coin/pay")[it] })
    }
}
