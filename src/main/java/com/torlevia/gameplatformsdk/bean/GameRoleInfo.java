/*
 * Holds the role the game reports through ZQPlatformSDK.submitRoleInfo; ApiFactory.uploadRoleInfo
 * sends it to the server.
 */
package com.torlevia.gameplatformsdk.bean;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {
    /**
     * The ids are strings while the two levels are ints, so an unset id is null but an unset level
     * reads 0.
     */
    private String roleId;//角色id
    private String roleName;//角色昵称
    /**
     * A plain int with no range check: a zero or negative level set by the game is stored as
     * given.
     */
    private int roleLevel;//角色等级
    private int vipLevel;//vip等级
    private String serverId;//区服id
    private String serverName;//区服

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Stored as given; nothing here ties it to serverName.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
