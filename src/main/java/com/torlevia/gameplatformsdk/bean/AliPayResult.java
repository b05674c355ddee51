/*
 * Wraps the map that Alipay's PayTask.payV2 returns: resultStatus ("9000" means paid), result and
 * memo. A key that is absent stays null. toString gives all three for the pay callbacks.
 */
package com.torlevia.gameplatformsdk.bean;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
