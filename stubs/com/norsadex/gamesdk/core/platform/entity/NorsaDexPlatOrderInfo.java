/*
 * Stand-in for the aggregator framework's platform order: its order id and the channel extra
 * (the sign).
 */
package com.norsadex.gamesdk.core.platform.entity;

public class NorsaDexPlatOrderInfo {
    public String orderId;
    public String chExt;
}
