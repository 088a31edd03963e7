package com.belnotra.sysdk.http

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.MD5Util

/**
 * Receives the MapEntity config, stores the pay URLs from it, then posts the role report to its
 * REPORT_DATA address.
 */
class RoleInfoSubmitCallback(private val outer: RoleInfoSubmitTask) : (MapEntity) -> Unit {


    override fun invoke(it: MapEntity) {
        SdkConstants.PAY_CENTER_URL = it.h5_MOBILE_PAY1
        SdkConstants.PAY_QUERY_URL = it.PAY_QUERY
        val url = it.REPORT_DATA
        val client_key = SdkConstants.CLIENT_KEY
        val chnnelid = SdkConstants.getChannelId()
        val uid = UserHelper.getUserInfo()?.uid ?: ""
        val app_uid = UserHelper.getUserInfo()?.app_uid ?: ""
        val appid = SdkConstants.APP_ID
        val makr = AppTool.getImei(outer.activity)

        //做MD5验证 顺序 type+channel+appid+deviceID+userID+serverID+serverName+roleID+roleName+roleLevel+money+vip+client_key
        val strBd = StringBuilder()
        // The signed string must keep this exact field order; "vip" has no trailing "&" and
        // client_key is appended directly after it.
        strBd.append("type=" + outer.roleInfo.dataType + "&")
            .append("channel=" + chnnelid + "&")
            .append("appid=" + appid + "&")
            .append("deviceID=" + makr + "&")
            .append("userID=" + uid + "&")
            .append("serverID=" + (outer.roleInfo.serverID ?: "") + "&")
            .append("serverName=" + (outer.roleInfo.serverNAME ?: "") + "&")
            .append("roleID=" + (outer.roleInfo.roleID ?: "") + "&")
            .append("roleName=" + (outer.roleInfo.roleNAME ?: "") + "&")
            .append("roleLevel=" + (outer.roleInfo.roleLevel ?: "") + "&")
            .append("money=" + (outer.roleInfo.moneyNum ?: "") + "&")
            .append("vip=" + outer.roleInfo.vipLevel)
            .append(client_key)

        // The signature is the lowercase MD5 hex of that string, so any change to field order or
        // separators changes the sign.
        val signStr = MD5Util.getMD5(strBd.toString()).toLowerCase()

        val map = HashMap<String, String>()
        map.put("type", outer.roleInfo.dataType)
        map.put("channel", chnnelid)
        map.put("appid", appid)
        map.put("deviceID", makr)
        map.put("userID", uid)
        // app_uid is sent in the map but is not part of the signed string.
        map.put("app_uid", app_uid)
        // The signed string turns a null field into "", but the map gets the raw value.
        map.put("serverID", outer.roleInfo.serverID)
        map.put("serverName", outer.roleInfo.serverNAME)
        map.put("roleID", outer.roleInfo.roleID)
        map.put("roleName", outer.roleInfo.roleNAME)
        map.put("roleLevel", outer.roleInfo.roleLevel)
        map.put("money", outer.roleInfo.moneyNum)
        map.put("vip", outer.roleInfo.vipLevel)
        map.put("sign", signStr)
        Network.request(RoleInfoSubmitRequest(this, url, map))

    }
}
