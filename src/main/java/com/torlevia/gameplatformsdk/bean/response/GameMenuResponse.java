/*
 * Holds the home/getList answer for the user centre's home tab: the function tiles (MenuResponse),
 * the banner slides (BannerResponse) and the game they belong to. A tile or banner opens the
 * platform app at its menuEnums type and targetId.
 */
package com.torlevia.gameplatformsdk.bean.response;

import java.util.List;

public class GameMenuResponse {
    private List<MenuResponse> menuResponse;//功能区
    private List<BannerResponse> bannerResponse;//轮播图
    private String gameName;
    private String gameIcon;
    private String gameId;

    public List<MenuResponse> getMenuResponse() {
        return menuResponse;
    }

    public void setMenuResponse(List<MenuResponse> menuResponse) {
        this.menuResponse = menuResponse;
    }

    public List<BannerResponse> getBannerResponse() {
        return bannerResponse;
    }

    public void setBannerResponse(List<BannerResponse> bannerResponse) {
        this.bannerResponse = bannerResponse;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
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

    /**
     * One function tile: icon, name, and where it leads.
     */
    public static class MenuResponse {
        private String id;
        private String icon;
        private String name;
        private String menuEnums;//跳转类型
        private String targetId;//跳转目标id

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMenuEnums() {
            return menuEnums;
        }

        public void setMenuEnums(String menuEnums) {
            this.menuEnums = menuEnums;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    /**
     * One banner slide: cover image, title, and where it leads (type holds the menuEnums value).
     */
    public static class BannerResponse {
        private String cover;
        private String id;
        private String targetId;
        private String title;
        private String type;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
