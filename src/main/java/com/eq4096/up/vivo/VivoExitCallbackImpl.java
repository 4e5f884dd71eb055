/*
 * Handles the SDK exit dialog using the request JSON and reply handed over by
 * VivoPlugin.real_exec. Cancelling sends ret -2 through service_callback; confirming sends ret 0,
 * then finishes UP.act and kills the process.
 */
package com.eq4096.up.vivo;

import com.eq4096.up.core.UP;
import com.eq4096.up.core.service_callback;
import com.vivo.unionsdk.open.VivoExitCallback;

import org.json.JSONObject;

class VivoExitCallbackImpl implements VivoExitCallback {
    final VivoPlugin plugin;
    final JSONObject src;
    final Object reply;

    VivoExitCallbackImpl(VivoPlugin plugin, JSONObject src, Object reply) {
        this.plugin = plugin;
        this.src = src;
        this.reply = reply;
    }

    @Override
    public void onExitCancel() {
        try {
            src.put("ret", -2);
            service_callback.callback(reply, src.toString(), -2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExitConfirm() {
        try {
            src.put("ret", 0);
            service_callback.callback(reply, src.toString(), 0);//虽然退出，但是反回消息必须给出，表示正常退出啦。
            // The reply goes out before the activity is finished and the process killed, because
            // nothing runs after killProcess.
            UP.act.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
