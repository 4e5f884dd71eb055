// Stand-in for the UP host framework: the host's settings (api_url, vivo_params) that plugins read and write.
package com.eq4096.up.core;

import org.json.JSONObject;

public class service {
    public static JSONObject config = new JSONObject();
}
