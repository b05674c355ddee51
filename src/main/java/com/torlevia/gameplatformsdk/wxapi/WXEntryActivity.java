/*
 * WeChat hands the result of a mini-program launch, as the mini-program payment is, to
 * <package>.wxapi.WXEntryActivity. It is handled as WXPayEntryActivity handles a payment's.
 */
package com.torlevia.gameplatformsdk.wxapi;

public class WXEntryActivity extends WXPayEntryActivity {
}
