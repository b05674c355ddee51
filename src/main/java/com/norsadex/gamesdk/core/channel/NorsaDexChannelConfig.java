/*
 * Plain holder for the channel settings parsed from tb_channel_config.json, which the platform
 * module uses for init, payment and notification.
 */
package com.norsadex.gamesdk.core.channel;

public class NorsaDexChannelConfig {
    public String gameId;
    public String appId;
    public String callback;

    @Override
    public String toString() {
        return "NorsaDexChannelConfig{" +
                "gameId='" + gameId + '\'' +
                ", appId='" + appId + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }
}
