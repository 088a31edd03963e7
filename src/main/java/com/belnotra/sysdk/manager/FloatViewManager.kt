package com.belnotra.sysdk.manager

import android.app.Activity

import com.belnotra.sysdk.widget.FloatView

/**
 * Holds the float ball of the game's activity.
 */
class FloatViewManager private constructor() {
    private lateinit var mFloatView: FloatView

    /**
     * Throws until showFloatView has run at least once.
     */
    fun getFloatView() = mFloatView

    /**
     * Call once the activity's window is up: the ball takes its window token.
     */
    fun showFloatView(activity: Activity) {
        // The previous ball, possibly from another activity, is released before it is replaced.
        if (this::mFloatView.isInitialized) mFloatView.release(activity)
        mFloatView = FloatView(activity)
        mFloatView.show()
    }

    companion object {
        private val sInstance = FloatViewManager()

        @JvmStatic fun getInstance() = sInstance
    }
}
