/*
 * Tests the gift detail dialog. It shows the newest gift's name, content, use and claim progress,
 * claims a code with the get button, and copies the code to the clipboard. Opening the gift again
 * shows the same code. The second case fails the first load, retries it, and checks a gift whose
 * progress is 0%.
 */
package com.belnotra.sysdk.ui.user

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.belnotra.sysdk.click
import com.belnotra.sysdk.openFromFloatMenu
import com.belnotra.sysdk.server
import com.belnotra.sysdk.open
import com.belnotra.sysdk.startGame
import com.belnotra.sysdk.waitUntil

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GiftDetailDialogTest {

    /**
     * Reads a view's text as a String, so it can be compared with plain strings.
     */
    private fun GiftDetailDialog.text(name: String) = findView<TextView>(name).text.toString()

    @Test
    fun theNewestGiftShowsItsPacksAndGetsItsCode() {
        val (controller, dialog) = openFromFloatMenu("mw_tv_gift", GiftDetailDialog::class.java)
        waitUntil { dialog.text("mw_tv_gift_name").isNotEmpty() }
        assertEquals(listOf("新手礼包", "金币x1000", "在游戏设置中兑换", "70%"),
            listOf("mw_tv_gift_name", "mw_tv_gift_content", "mw_tv_use_method", "mw_tv_progress").map { dialog.text(it) })
        val bar = dialog.findView<ProgressBar>("mw_pb_gift")
        // The 70% label and the bar agree: progress 70 out of a max of 100.
        assertEquals(70 to 100, bar.progress to bar.max)

        dialog.click("mw_tv_get")
        waitUntil { dialog.llGiftKey.visibility == View.VISIBLE }
        // The server keeps claimed codes by gift id and uid, here gift 3 for user 80001.
        val code = server.codes["3/80001"]!!
        assertEquals("礼包码：$code", dialog.text("mw_tv_gift_code"))
        // Once a code shows, the progress row is hidden.
        assertEquals(View.GONE, dialog.llGiftProgress.visibility)
        dialog.click("mw_tv_copy")
        val clipboard = controller.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast())

        dialog.click("mw_tv_dismiss")
        // Opening gift 3 in a new dialog shows the stored code without another tap on get.
        val again = controller.get().open(GiftDetailDialog.newInstance(3))
        waitUntil { again.llGiftKey.visibility == View.VISIBLE }
        assertEquals("礼包码：$code", again.text("mw_tv_gift_code"))
    }

    @Test
    fun aFailedLoadOffersRetryAndAGiftWithoutPacksShowsNone() {
        server.fail("gift/detail", "网络繁忙")
        val dialog = startGame().get().open(GiftDetailDialog.newInstance(4))
        // Because of the failure set above, the first load of gift 4 shows retry. The tap on retry
        // then loads the gift and hides retry again.
        waitUntil { dialog.mTvRetry.visibility == View.VISIBLE }
        dialog.click("mw_tv_retry")
        waitUntil { dialog.mTvRetry.visibility == View.GONE && dialog.text("mw_tv_gift_name").isNotEmpty() }
        assertEquals("0%", dialog.text("mw_tv_progress"))
    }
}
