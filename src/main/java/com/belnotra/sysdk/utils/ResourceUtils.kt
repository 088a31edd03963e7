package com.belnotra.sysdk.utils

import android.content.Context

/**
 * The SDK's resources by name, since they are merged into the game's package.
 */
object ResourceUtils {
    /**
     * These return 0 for an unknown name, so a misspelt name shows up only at run time.
     */
    @JvmStatic fun getLayoutId(context: Context, name: String) = getId(context, name, "layout")

    @JvmStatic fun getViewId(context: Context, name: String) = getId(context, name, "id")

    @JvmStatic fun getDrawableId(context: Context, name: String) = getId(context, name, "drawable")

    @JvmStatic fun getColorId(context: Context, name: String) = getId(context, name, "color")

    private fun getId(context: Context, name: String, type: String) =
        context.resources.getIdentifier(name, type, context.packageName)
}
