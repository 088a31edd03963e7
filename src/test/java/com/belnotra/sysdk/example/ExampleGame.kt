package com.belnotra.sysdk.example

import android.provider.Settings

import com.belnotra.sysdk.server
import com.belnotra.sysdk.waitUntil

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Starts the stand-in server and the example game, and prints the SDK's log and what the
 * stand-in received. Run it with: mvn -B -ntp test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner::class)
class ExampleGame {

    @Test
    fun run() {
        // Sends Robolectric's log to standard output, so the SDK's Log calls appear in the build
        // output.
        ShadowLog.stream = System.out
        // the device's id, which a phone has and Robolectric's device lacks
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "example-device")
        println("stand-in server at ${server.url}")
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        // Waits for both answers, because the role report is sent only from init's success
        // callback.
        waitUntil { game.initResults.isNotEmpty() && server.received.any { it.path == "report/role" } }
        println("init: ${game.initResults}")
        for (request in server.received) {
            println("stand-in received /${request.path}: ${request.fields.joinToString("&") { "${it.first}=${it.second}" }}")
        }
    }
}
