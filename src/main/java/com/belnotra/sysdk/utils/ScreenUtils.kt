/*
 * Screen width and dp-to-pixel conversion from the display metrics.
 */
package com.belnotra.sysdk.utils

import android.content.Context

object ScreenUtils {
    @JvmStatic fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    /**
     * Adding 0.5 rounds to the nearest pixel: 300 dp at density 2.0 gives 600.5, which becomes
     * 600.
     */
    @JvmStatic fun dp2px(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
