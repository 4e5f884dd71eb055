// Stand-in for the UP host framework's module: carries messages that no caller waits for to the host's Handler.
package com.eq4096.up.core;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class Module {
    public static Module pthis;
    final Handler handler;

    public Module(Handler handler) {
        this.handler = handler;
        pthis = this;
    }

    public void execute(Context context, String json, Object reply) throws JSONException {
        service_callback.callback(reply != null ? reply : handler, json, new JSONObject(json).optInt("ret"));
    }
}
