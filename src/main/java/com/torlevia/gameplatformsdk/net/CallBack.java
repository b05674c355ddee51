/*
 * The answer to one HttpConnect.sendPost: called once, on the ThreadPoolManager thread that ran
 * the request.
 */
package com.torlevia.gameplatformsdk.net;

import com.torlevia.gameplatformsdk.bean.response.BaseResp;

public interface CallBack {
    void callBack(BaseResp resp);
}
