/*
 * Hands the game the result of ZQPlatformSDK.queryAntiAddictionInfo; a failure arrives as a
 * RealNameInfo with a non-empty errorMsg.
 */
package com.torlevia.gameplatformsdk.platform.listener;

import com.torlevia.gameplatformsdk.bean.RealNameInfo;

public interface AntiListener {
    void complete(RealNameInfo info);
}
