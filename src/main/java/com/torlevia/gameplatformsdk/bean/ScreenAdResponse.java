/*
 * Represents one ad of the sdkAdList that arrives with a sub-account login. LoggingInActivity
 * fills it and ZqLoginAdDialog shows it: cover image, title, what a tap opens (type and
 * targetInfo), how many seconds it stays, and the game it belongs to.
 */
package com.torlevia.gameplatformsdk.bean;

import com.torlevia.gameplatformsdk.bean.enums.GameAdInfoType;

/**
 * 登录广告
 */
public class ScreenAdResponse {
    private String cover;//广告图
    private String id;
    private int position;
    private String remark;
    private String targetInfo;//跳转目标
    private int showSecond;//展示秒数
    private String title;
    private GameAdInfoType type;//跳转类型
    private String gameIcon;
    private String gameId;
    private String gameName;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(String targetInfo) {
        this.targetInfo = targetInfo;
    }

    public int getShowSecond() {
        return showSecond;
    }

    public void setShowSecond(int showSecond) {
        this.showSecond = showSecond;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GameAdInfoType getType() {
        return type;
    }

    public void setType(GameAdInfoType type) {
        this.type = type;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
