/*
 * Tests the voucher dialog opened from the float ball's menu. It loads the user's vouchers with a
 * signed voucher/list request, marks the newest as read, and fetches again when the game returns
 * to the front. A second case makes the list fail, then taps the state text until an empty list
 * shows. state finds the view that holds the error or empty message.
 */
package com.belnotra.sysdk.ui.user

import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.belnotra.sysdk.click
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.Voucher
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.openFromFloatMenu
import com.belnotra.sysdk.server
import com.belnotra.sysdk.shown
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.waitUntil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatVoucherDialogTest {

    private fun FloatVoucherDialog.state() = findView<TextView>("mw_tv_state")

    @Test
    fun theMenuShowsTheUsersVouchersAndMarksTheNewOneRead() {
        val (controller, dialog) = openFromFloatMenu("mw_tv_voucher", FloatVoucherDialog::class.java)
        val game = controller.get()
        assertEquals("代金券领取", dialog.findView<TextView>("mw_tv_title").text)
        val list = dialog.findView<ListView>("mw_listView")
        waitUntil { list.adapter.count > 0 }
        assertEquals(server.vouchers.map { it.name }, dialog.mVoucherDataList.map { it.name })
        assertEquals(View.GONE, dialog.state().visibility)
        // The list sign covers only appid, token and uid, in this order, plus the client key.
        val sign = "appid=10001&token=token-80001&uid=80001" + SdkConstants.CLIENT_KEY
        assertEquals(MD5Util.getMD5(sign), server.last("voucher/list")["sign"])

        val read = server.last("activity/read")
        // Opening the dialog reports voucher 7 read with type 4. After that the ball's red point
        // must stop reporting a new voucher.
        assertEquals("7" to "4", read["target_id"] to read["type"])
        val ball = FloatViewManager.getInstance().getFloatView()
        waitUntil { !ball.redPointEntity.hasNewVoucher() }

        server.vouchers.add(Voucher("满500减100", 100))
        try {
            // Cycling the activity through pause and resume makes the dialog fetch again, so the
            // added voucher becomes the third row. Removing index 2 in the finally block restores
            // the two vouchers that were there before.
            controller.pause().stop().restart().start().resume()
            waitUntil { list.adapter.count >= 3 }
            assertEquals(3, list.adapter.count)
        } finally {
            server.vouchers.removeAt(2)
        }

        // Back brings the menu dialog back and leaves the voucher dialog no longer added.
        dialog.onBackPressed()
        waitUntil { game.shown(FloatHomeDialog::class.java) != null }
        game.shown(FloatVoucherDialog::class.java)?.let { assertFalse(it.isAdded) }
    }

    @Test
    fun aServerErrorShowsAndATapLoadsAgainUntilThereAreNone() {
        // The failure is set before opening, so the very first load shows the server's message.
        server.fail("voucher/list", "服务器繁忙")
        val vouchers = ArrayList<Voucher>(server.vouchers)
        val (controller, dialog) = openFromFloatMenu("mw_tv_voucher", FloatVoucherDialog::class.java)
        waitUntil { dialog.state().text == "服务器繁忙" }
        server.vouchers.clear()
        try {
            dialog.state().performClick()
            waitUntil { dialog.state().text == "暂无代金券" }
        } finally {
            server.vouchers.addAll(vouchers)
        }
        // Once the empty message shows, the state text no longer takes taps.
        assertFalse(dialog.state().hasOnClickListeners())
        dialog.click("mw_tv_dismiss")
        assertNull(controller.get().shown(FloatVoucherDialog::class.java))
    }
}
