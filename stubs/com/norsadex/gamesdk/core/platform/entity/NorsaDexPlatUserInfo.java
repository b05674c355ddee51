/*
 * Stand-in for the aggregator framework's platform user, handed to the game on login.
 */
package com.norsadex.gamesdk.core.platform.entity;

public class NorsaDexPlatUserInfo {
    public String userId;
    public String userName;
    public String token;
}
