package com.belnotra.sysdk.common.java;

/**
 * Settings that the game sets before InitManager.init. BASE_URL is the SDK server's address,
 * ending in "/". The pay addresses come from the server.
 */
public class SdkConstants {
    public static String APP_ID = "";
    public static String CLIENT_KEY = "";
    public static String CHANNEL_ID = "";
    /**
     * No default: it must be set before RetrofitClient.api is first used, which reads it only
     * once.
     */
    public static String BASE_URL;
    public static String PAY_CENTER_URL = "";
    public static String PAY_QUERY_URL = "";
    /**
     * 1 = landscape, else portrait.
     */
    public static int SCREEN_TYPE = 0;

    public static String getChannelId() {
        return CHANNEL_ID;
    }
}
