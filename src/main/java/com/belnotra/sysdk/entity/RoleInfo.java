package com.belnotra.sysdk.entity;

/**
 * The game's role, reported through RoleInfoSubmitTask. Any field may be null.
 */
public class RoleInfo {
    /**
     * Numeric values such as levels are kept as strings too.
     */
    public String dataType;
    public String serverID;
    public String serverNAME;
    public String roleID;
    public String roleNAME;
    public String roleLevel;
    public String moneyNum;
    public String vipLevel;
}
