/*
 * Represents one entry of an order list from the server: orderNo, payway, the money values
 * realPay, minusMoney and amount, and a creation time. create reads them from a JSON object and
 * passes them to the constructor in that same order.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameSDKOrderListResponse {

    private String orderNo;
    private String payway;
    private double realPay;
    private double minusMoney;
    private double amount;
    private long createTime;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getPayway() {
        return payway;
    }

    public void setRealPay(double realPay) {
        this.realPay = realPay;
    }

    public double getRealPay() {
        return realPay;
    }

    /**
     * This setter takes an int, which is widened to the double field; the other money setters take
     * double directly.
     */
    public void setMinusMoney(int minusMoney) {
        this.minusMoney = minusMoney;
    }

    public double getMinusMoney() {
        return minusMoney;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public GameSDKOrderListResponse(String orderNo, String payway, double realPay, double minusMoney, double amount, long createTime) {
        this.orderNo = orderNo;
        this.payway = payway;
        this.realPay = realPay;
        this.minusMoney = minusMoney;
        this.amount = amount;
        this.createTime = createTime;
    }

    /**
     * optDouble returns NaN, not 0, when a key is missing or cannot be converted, so a missing
     * realPay, minusMoney or amount yields NaN. A missing createTime gives 0, and missing strings
     * give an empty string.
     */
    public static GameSDKOrderListResponse create(JSONObject object) {

        String orderNo = object.optString("orderNo");
        String payway = object.optString("payway");
        double realPay = object.optDouble("realPay");
        double minusMoney = object.optDouble("minusMoney");
        double amount = object.optDouble("amount");
        long createTime = object.optLong("createTime");
        return new GameSDKOrderListResponse(orderNo, payway, realPay, minusMoney, amount, createTime);
    }
}
