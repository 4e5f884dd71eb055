// Stand-in for the UP host framework: the running activity and the application.
package com.eq4096.up.core;

import android.app.Activity;
import android.app.Application;

public class UP {
    public static Activity act;
    public static Application app;
}
