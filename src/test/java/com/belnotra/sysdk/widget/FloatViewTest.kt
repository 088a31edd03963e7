/*
 * Tests the float ball: where it sits on start, the badge for a new gift or voucher, and the edge
 * image it switches to a few seconds later. It also covers a tap that opens the menu, a drag that
 * snaps to the nearer edge, and hide, show and release. touch feeds events straight to the ball's
 * layout, and after advances the main looper's clock.
 */
package com.belnotra.sysdk.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.server
import com.belnotra.sysdk.shown
import com.belnotra.sysdk.click
import com.belnotra.sysdk.startGame
import com.belnotra.sysdk.ui.user.FloatHomeDialog
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.waitUntil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatViewTest {

    private fun FloatView.shows(drawable: String) =
        mFloatView.drawable.constantState == context.getDrawable(ResourceUtils.getDrawableId(context, drawable))!!.constantState

    /**
     * Runs the tasks due within the given seconds on the main looper. The ball's delayed image
     * change and queued work only happen through this.
     */
    private fun after(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    // The window follows the finger, so the touch stays inside the ball while its raw x moves.
    private fun FloatView.touch(vararg events: Pair<Int, Float>) {
        val time = SystemClock.uptimeMillis()
        for ((action, x) in events) {
            // offsetLocation moves the local point to (10, 10) while the raw x stays at x. For
            // example, x 22 gives an offset of -12.
            mFloatLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 300f, 0).apply { offsetLocation(10 - x, -290f) })
        }
    }

    @Test
    fun theBallShowsTheNewestNewsAndOpensItsMenu() {
        val game = startGame().get()
        val ball = FloatViewManager.getInstance().getFloatView()
        assertTrue(ball.mFloatLayout.isAttachedToWindow)
        // The ball starts at the left edge, 60 dp down.
        assertEquals(0 to ScreenUtils.dp2px(game, 60f), ball.layoutParams.x to ball.layoutParams.y)
        assertTrue(ball.shows("mw_float_logo"))
        waitUntil { ball.redPointEntity != null }
        // The new gift shows as the right-hand badge while the left badge stays hidden.
        assertEquals(View.VISIBLE to "新礼包", ball.mTvNewRight.visibility to ball.mTvNewRight.text)
        assertEquals(View.GONE, ball.mTvNewLeft.visibility)
        after(3)
        // Three seconds later the ball switches to its left-edge image.
        assertTrue(ball.shows("mw_float_logo_left"))

        // A down at 20 and an up at 22 count as a tap, and after(0) lets queued work run before
        // the test looks for the menu.
        ball.touch(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_UP to 22f)
        after(0)
        val menu = game.shown(FloatHomeDialog::class.java)!!
        assertTrue(menu.dialog.isShowing)
        menu.click("mw_tv_dismiss")
        assertNull(game.shown(FloatHomeDialog::class.java))
    }

    @Test
    fun withNothingNewNoBadgeShows() {
        // With both new ids at zero, nothing counts as new. The finally block puts back 3 and 7
        // for other tests.
        server.newGiftId = 0
        server.newVoucherId = 0
        try {
            startGame()
            val ball = FloatViewManager.getInstance().getFloatView()
            waitUntil { ball.redPointEntity != null }
            assertEquals(View.GONE to View.GONE, ball.mTvNewLeft.visibility to ball.mTvNewRight.visibility)
        } finally {
            server.newGiftId = 3
            server.newVoucherId = 7
        }
    }

    @Test
    fun aDraggedBallSnapsToTheNearerEdgeAndLeavesTheWindow() {
        val game = startGame().get()
        val ball = FloatViewManager.getInstance().getFloatView()
        val right = ball.screenWidth - 20f
        // Dragging to 20 pixels short of the right edge leaves the ball nearer the right side.
        ball.touch(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to right, MotionEvent.ACTION_UP to right)
        after(3)
        assertNull(game.shown(FloatHomeDialog::class.java))
        assertFalse(ball.mIsLeft)
        // After the snap, half the ball lies past the right edge: its x is the screen width minus
        // half its measured width.
        assertEquals(ball.screenWidth - ball.mFloatLayout.measuredWidth / 2, ball.layoutParams.x)
        assertTrue(ball.shows("mw_float_logo_right"))

        // hide detaches the layout from the window, show attaches it again once the looper runs,
        // and release detaches it.
        ball.hide()
        assertFalse(ball.mFloatLayout.isAttachedToWindow)
        ball.show()
        after(0)
        assertTrue(ball.mFloatLayout.isAttachedToWindow)
        ball.release(game)
        assertFalse(ball.mFloatLayout.isAttachedToWindow)
    }
}
