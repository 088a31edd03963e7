package com.belnotra.sysdk.http.callback

/**
 * The game's answer to InitManager.init.
 */
interface InitCallback {
    fun onSuccess()
    /**
     * msg is the failure's text, for the game to show or log.
     */
    fun onFailed(msg: String)
}
