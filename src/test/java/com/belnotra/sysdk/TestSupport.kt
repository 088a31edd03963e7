package com.belnotra.sysdk

import android.app.DialogFragment
import android.os.Looper
import android.view.View

import com.belnotra.sysdk.example.ExampleGameActivity
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.stub.StandInServer
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.user.FloatHomeDialog

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

val server get() = StandInServer.shared

/** Runs the main looper until condition holds, for at most about 10 s. */
fun waitUntil(condition: () -> Boolean) {
    // Idles before each check so posted answers are delivered; 500 rounds of 20 ms make the limit.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** Starts the example game and waits for its init to be answered. */
fun startGame(): ActivityController<ExampleGameActivity> {
    val controller = Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
    waitUntil { controller.get().initResults.isNotEmpty() }
    return controller
}

@Suppress("UNCHECKED_CAST")
fun <T : DialogFragment> ExampleGameActivity.shown(type: Class<T>) = fragmentManager.findFragmentByTag(type.simpleName) as T?

fun <T : BaseDialog> ExampleGameActivity.open(dialog: T): T {
    dialog.show(this)
    // Idling commits the fragment transaction, so onViewCreated has run on return.
    shadowOf(Looper.getMainLooper()).idle()
    return dialog
}

fun BaseDialog.click(name: String) {
    findView<View>(name).performClick()
    // Idling lets work posted by the click run before the caller checks.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Starts the game, waits for the float ball's news, and opens a float menu entry. */
fun <T : BaseDialog> openFromFloatMenu(entry: String, type: Class<T>): Pair<ActivityController<ExampleGameActivity>, T> {
    val controller = startGame()
    val game = controller.get()
    // Waits for the news first, since the gift entry reads redPointEntity.
    waitUntil { FloatViewManager.getInstance().getFloatView().redPointEntity != null }
    FloatViewManager.getInstance().getFloatView().mFloatLayout.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    game.shown(FloatHomeDialog::class.java)!!.click(entry)
    return controller to game.shown(type)!!
}
