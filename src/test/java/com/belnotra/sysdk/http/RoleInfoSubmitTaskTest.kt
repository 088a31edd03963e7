/*
 * Checks the role report. After a game starts, a RoleInfoSubmitTask posts report/role with the
 * role, the user and the device, signed with the client key. The test also checks that init set
 * the pay URLs under the server's address.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.RoleInfo
import com.belnotra.sysdk.server
import com.belnotra.sysdk.startGame
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.waitUntil

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoleInfoSubmitTaskTest {

    @Test
    fun theRoleIsReportedSignedToTheAddressTheServerGave() {
        val game = startGame().get()
        val role = RoleInfo().apply {
            dataType = "2"
            serverID = "s2"
            roleID = "r7"
            roleNAME = "法师"
            roleLevel = "30"
            moneyNum = "0"
            vipLevel = "1"
        }
        RoleInfoSubmitTask(game, role).run()
        // The report is sent asynchronously, so the test waits for the one carrying r7 rather than
        // the report the game made at start for r100.
        waitUntil { server.received.any { it.path == "report/role" && it["roleID"] == "r7" } }

        assertEquals(server.url + "pay/center", SdkConstants.PAY_CENTER_URL)
        assertEquals(server.url + "pay/query", SdkConstants.PAY_QUERY_URL)
        val report = server.received.last { it.path == "report/role" && it["roleID"] == "r7" }
        val names = listOf("type", "channel", "appid", "deviceID", "userID", "serverID", "serverName", "roleID",
            "roleName", "roleLevel", "money", "vip")
        // serverNAME is never set here, so serverName goes out empty. userID and app_uid come from
        // the user that configureSdk stored.
        assertEquals(listOf("2", "example", "10001", AppTool.getImei(game), "80001", "s2", "", "r7", "法师", "30", "0", "1"), names.map { report[it] })
        assertEquals("game-42", report["app_uid"])
        // The sign is the MD5 of the twelve named fields in this order, joined as name=value with
        // &, plus the client key. app_uid is sent but not signed.
        val signed = names.joinToString("&") { "$it=${report[it]}" } + SdkConstants.CLIENT_KEY
        assertEquals(MD5Util.getMD5(signed), report["sign"])
    }
}
