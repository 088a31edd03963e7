/*
 * Tests LoadMoreListView on its own. A list of four rows, each 50 pixels high, is laid out at
 * heights set by hand. The test counts load-more requests in asked and checks the footer's
 * loading, empty and error views.
 */
package com.belnotra.sysdk.widget

import android.app.Activity
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadMoreListViewTest {

    @Test
    fun theBottomAsksOnceAndTheFooterShowsEachState() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = LoadMoreListView(activity)
        list.dividerHeight = 0
        list.adapter = object : ArrayAdapter<String>(activity, 0, listOf("a", "b", "c", "d")) {
            override fun getView(position: Int, convertView: View?, parent: android.view.ViewGroup) =
                View(activity).apply { layoutParams = AbsListView.LayoutParams(100, 50) }
        }
        var asked = 0
        list.setOnLoadMoreListener { asked++ }
        fun layout(height: Int) {
            list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 100, height)
        }
        // At 150 pixels the fourth row is off screen, so nothing is asked. At 200 all four rows
        // fit, and the listener fires once across two layouts, with one footer added.
        layout(150)
        assertEquals(0, asked)
        layout(200)
        layout(200)
        assertEquals(1 to 1, asked to list.footerViewsCount)

        list.loadMoreEnd()
        // loadMoreEnd shows only the empty view and loadMoreError shows only the error view.
        // Tapping the error view asks again and brings back the loading view.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(list.mLlLoading, list.mTvEmpty, list.mTvError).map { it.visibility })
        list.loadMoreError()
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(list.mLlLoading, list.mTvEmpty, list.mTvError).map { it.visibility })
        list.mTvError.performClick()
        assertEquals(2, asked)
        assertEquals(View.VISIBLE, list.mLlLoading.visibility)
    }
}
