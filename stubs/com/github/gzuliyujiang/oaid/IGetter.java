/*
 * Stand-in for the device-id library's OAID result callback (com.github.gzuliyujiang.oaid).
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
