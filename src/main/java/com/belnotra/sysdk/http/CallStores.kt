/*
 * Collects Retrofit calls so that clear can cancel each executed, not-yet-cancelled call and then
 * empty the list.
 */
package com.belnotra.sysdk.http

import retrofit2.Call

class CallStores {
    val mCalls = ArrayList<Call<*>>()

    fun add(call: Call<*>): Boolean {
        return mCalls.add(call)
    }

    fun clear() {
        val it = mCalls.iterator()
        while (it.hasNext()) {
            val call = it.next()
            if (!call.isCanceled && call.isExecuted) {
                call.cancel()
            }
        }
        mCalls.clear()
    }
}
