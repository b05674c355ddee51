/*
 * Stand-in for the device-id library's OAID lookup (com.github.gzuliyujiang.oaid). The OAID is
 * kept by a phone maker's service, which is not here, so the lookup answers through the error path.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("No OAID service on this device"));
    }
}
