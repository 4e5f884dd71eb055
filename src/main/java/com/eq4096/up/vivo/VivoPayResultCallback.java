/*
 * Receives the outcome of the payV2 call that VivoPlugin.real_exec starts. Code 0 sends the order
 * to server verification in checkorder. Code -100 re-queries its state through queryorder. Any
 * other code answers the caller at once with ret -2 and method pay_result, keeping the other
 * fields of the original request.
 */
package com.eq4096.up.vivo;

import com.eq4096.up.core.service_callback;
import com.eq4096.up.debug.debug;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;

import org.json.JSONObject;

class VivoPayResultCallback implements VivoPayCallback {
    final VivoPlugin plugin;
    final String src_s;
    final Object reply;

    VivoPayResultCallback(VivoPlugin plugin, String src_s, Object reply) {
        this.plugin = plugin;
        this.src_s = src_s;
        this.reply = reply;
    }

    @Override
    public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
        try {
            debug.out("onVivoPayResult: " + orderResultInfo.getTransNo());
            JSONObject ret = new JSONObject(src_s);
            // Throws when src_s has no "method", in which case no callback is sent for this
            // payment.
            ret.getString("method");
            ret.put("method", "pay_result");
            // This vivo object is sent only in the -2 reply below; checkorder and queryorder build
            // their own copy from the OrderResultInfo they get.
            JSONObject vivo = new JSONObject();
            vivo.put("trans", orderResultInfo.getTransNo());
            vivo.put("orderresultinfo", orderResultInfo);
            ret.put("vivo_ret", vivo);
            switch (code) {
                case 0:
                    plugin.checkorder(orderResultInfo, reply, src_s);
                    break;
                case -100:
                    plugin.queryorder(orderResultInfo, reply, src_s);
                    break;
                default:
                    ret.put("ret", -2);
                    service_callback.callback(reply, ret.toString(), -2);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
