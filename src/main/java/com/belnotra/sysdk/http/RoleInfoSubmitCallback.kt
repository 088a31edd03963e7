/*
 * Handles the configuration response for a role-info report: it stores the two pay URLs from the
 * response in SdkConstants, then reports the task's role data to the response's REPORT_DATA URL. A
 * fixed-order string of role fields, device id and user id is MD5-hashed into a sign, and the
 * fields plus that sign go through Network as a RoleInfoSubmitRequest that carries this callback.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.MD5Util

class RoleInfoSubmitCallback(private val task: RoleInfoSubmitTask) : (MapEntity) -> Unit {


    override fun invoke(it: MapEntity) {
        // These globals are overwritten on every invocation, so later pay calls use the URLs from
        // the latest response.
        SdkConstants.PAY_CENTER_URL = it.h5_MOBILE_PAY1
        SdkConstants.PAY_QUERY_URL = it.PAY_QUERY
        val url = it.REPORT_DATA
        val client_key = SdkConstants.CLIENT_KEY
        val channelId = SdkConstants.getChannelId()
        // A missing user record yields empty strings for both ids rather than stopping the report.
        val uid = UserHelper.getUserInfo()?.uid ?: ""
        val app_uid = UserHelper.getUserInfo()?.app_uid ?: ""
        val appid = SdkConstants.APP_ID
        val deviceId = AppTool.getImei(task.activity)

        //做MD5验证 顺序 type+channel+appid+deviceID+userID+serverID+serverName+roleID+roleName+roleLevel+money+vip+client_key
        val strBd = StringBuilder()
        // Null role fields become empty strings here, and client_key follows the vip value with no
        // separator, e.g. vip 3 and key K end as "...&vip=3K".
        strBd.append("type=" + task.roleInfo.dataType + "&")
            .append("channel=" + channelId + "&")
            .append("appid=" + appid + "&")
            .append("deviceID=" + deviceId + "&")
            .append("userID=" + uid + "&")
            .append("serverID=" + (task.roleInfo.serverID ?: "") + "&")
            .append("serverName=" + (task.roleInfo.serverNAME ?: "") + "&")
            .append("roleID=" + (task.roleInfo.roleID ?: "") + "&")
            .append("roleName=" + (task.roleInfo.roleNAME ?: "") + "&")
            .append("roleLevel=" + (task.roleInfo.roleLevel ?: "") + "&")
            .append("money=" + (task.roleInfo.moneyNum ?: "") + "&")
            .append("vip=" + task.roleInfo.vipLevel)
            .append(client_key)

        val signStr = MD5Util.getMD5(strBd.toString()).toLowerCase()

        val map = HashMap<String, String>()
        map.put("type", task.roleInfo.dataType)
        map.put("channel", channelId)
        map.put("appid", appid)
        map.put("deviceID", deviceId)
        map.put("userID", uid)
        // app_uid is sent but is not part of the signed string above.
        map.put("app_uid", app_uid)
        map.put("serverID", task.roleInfo.serverID)
        map.put("serverName", task.roleInfo.serverNAME)
        map.put("roleID", task.roleInfo.roleID)
        map.put("roleName", task.roleInfo.roleNAME)
        map.put("roleLevel", task.roleInfo.roleLevel)
        map.put("money", task.roleInfo.moneyNum)
        map.put("vip", task.roleInfo.vipLevel)
        map.put("sign", signStr)
        Network.request(RoleInfoSubmitRequest(this, url, map))

    }
}
