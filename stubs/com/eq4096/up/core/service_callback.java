// Stand-in for the UP host framework: answers the caller that waits, through the Handler it passed to exec.
package com.eq4096.up.core;

import android.os.Handler;

public class service_callback {
    public static void callback(Object reply, String json, int ret) {
        if (reply instanceof Handler)
            ((Handler) reply).obtainMessage(ret, json).sendToTarget();
    }
}
