// Stand-in for the UP host framework's debug log: writes each line to android.util.Log.
package com.eq4096.up.debug;

import android.util.Log;

public class debug {
    public static void out(String s) {
        Log.d("UP", s);
    }
}
