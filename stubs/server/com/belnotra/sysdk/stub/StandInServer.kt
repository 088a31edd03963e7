/*
 * Stand-in for the SDK's server (sign-in, billing, vouchers, gifts, role reports), which this code
 * does not hold: okhttp's MockWebServer on loopback. It answers each endpoint of ApiService from
 * the request it gets and its own state, and keeps what it received. It takes no payment: every
 * order stays unpaid.
 */
package com.belnotra.sysdk.stub

import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.DenominationEntity
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.entity.Voucher
import com.google.gson.Gson

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import java.net.ServerSocket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer : Dispatcher() {

    /** One request: its path and its form fields in the order sent. */
    class Received(val path: String, val fields: List<Pair<String, String>>) {
        operator fun get(name: String) = fields.lastOrNull { it.first == name }?.second
        fun count(name: String) = fields.count { it.first == name }
    }

    private var server = MockWebServer()
    val received = CopyOnWriteArrayList<Received>()
    private val failures = ConcurrentHashMap<String, String>()

    @Volatile var initEntity: InitEntity? = InitEntity(1, 0, 1, 0, 1, "我们只为提供服务而使用您的设备标识。")
    val vouchers = CopyOnWriteArrayList(listOf(Voucher("满100减10", 10), Voucher("满300减50", 50)))
    @Volatile var newVoucherId = 7
    @Volatile var newGiftId = 3
    val gifts = ConcurrentHashMap(mapOf(
        3 to GiftEntity(3, "新手礼包", "金币x1000", "在游戏设置中兑换", 100, 30, null),
        4 to GiftEntity(4, "首发礼包", "钻石x50", "在游戏邮件中领取", 0, 0, null)
    ))
    val denominations = listOf(6, 30, 68, 128, 328, 648).map { DenominationEntity(it, if (it == 30) 9.5f else 0f) }

    /** The gift codes handed out, by gift id and uid. */
    val codes = ConcurrentHashMap<String, String>()

    /** orderID to its state; nothing here ever pays one. */
    val orders = ConcurrentHashMap<String, String>()

    val url: String get() = server.url("/").toString()

    fun start(port: Int = 0) {
        server = MockWebServer()
        server.dispatcher = this
        server.start(port)
    }

    fun stop() = server.shutdown()

    val port get() = server.port

    /** The next request to path gets a failure code with msg. */
    fun fail(path: String, msg: String) {
        failures[path] = msg
    }

    fun last(path: String) = received.last { it.path == path }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.substringBefore('?').removePrefix("/")
        val got = Received(path, request.body.readUtf8().split('&').filter { it.isNotEmpty() }.map {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        })
        received.add(got)
        failures.remove(path)?.let { return answer("500", it, null) }
        val giftKey = "${got["id"]}/${got["uid"]}"
        val data: Any? = when (path) {
            "sdk/init" -> initEntity
            "sdk/map" -> mapOf(
                "h5_MOBILE_PAY1" to server.url("/pay/center").toString(),
                "PAY_QUERY" to server.url("/pay/query").toString(),
                "REPORT_DATA" to server.url("/report/role").toString()
            )
            "user/red_point" -> mapOf(
                "new_voucher_id" to newVoucherId, "new_voucher_status" to if (newVoucherId > 0) 1 else 0,
                "new_gift_id" to newGiftId, "new_gift_status" to if (newGiftId > 0) 1 else 0, "new_activity_status" to 0
            )
            "voucher/list" -> vouchers
            "activity/read" -> {
                if (got["type"] == "4" && got["target_id"] == newVoucherId.toString()) newVoucherId = 0
                mapOf("target_id" to got["target_id"])
            }
            "gift/detail" -> gifts[got["id"]?.toIntOrNull()]?.let {
                Gson().toJsonTree(it).asJsonObject.apply { addProperty("card", codes[giftKey]) }
            } ?: return answer("404", "礼包不存在", null)
            "gift/code" -> {
                if (gifts[got["id"]?.toIntOrNull()] == null) return answer("404", "礼包不存在", null)
                codes.getOrPut(giftKey) { "GIFT-${got["id"]}-${got["uid"]}-${codes.size + 1}" }
            }
            "coin/denominations" -> denominations
            "coin/pay" -> {
                val orderId = "MW${orders.size + 1}"
                orders[orderId] = "unpaid"
                mapOf("orderID" to orderId, "url" to server.url("/pay/order?orderID=$orderId").toString())
            }
            "pay/order" -> return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body>订单 ${request.requestUrl.queryParameter("orderID")}：未支付</body></html>")
            "report/role" -> "ok"
            else -> return MockResponse().setResponseCode(404)
        }
        return answer(BaseResp.SUCCESS_CODE, "ok", data)
    }

    private fun answer(code: String, msg: String, data: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(Gson().toJson(mapOf("code" to code, "msg" to msg, "data" to data)))

    companion object {
        /**
         * One per JVM: the SDK's client keeps the first address it is given. Started on a port of
         * its own choosing, so that its sockets may rebind it after a stop.
         */
        val shared by lazy { StandInServer().apply { start(ServerSocket(0).use { it.localPort }) } }
    }
}
