package com.belnotra.sysdk.ui.pay

/**
 * The object handed to the pay page's WebView under the name "PlatcoinPay".
 */
class PlatcoinPayInterface private constructor() {
    companion object {
        private val sInstance = PlatcoinPayInterface()

        /**
         * One shared instance, so every pay page gets the same object.
         */
        @JvmStatic fun getInstance() = sInstance
    }
}
