/*
 * Connects the UP plugin framework to VivoUnionSDK for payment and game exit. exec posts each JSON
 * request to the main looper, and real_exec starts a pay or exit flow from its method. Pay
 * outcomes pass through queryorder and checkorder, which check the order with the configured
 * server. They then answer the waiting reply or, when there is none, run the order's action
 * through Module. init registers the order handlers and records its state in service.config as
 * vivo_init; onDestroy clears it and onResume retries init.
 */
package com.eq4096.up.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.Module;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.service;
import com.eq4096.up.core.service_callback;
import com.eq4096.up.debug.debug;
import com.eq4096.up.utils.Http;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VivoPlugin implements IPlugin {
    public Object reply;
    /**
     * Set to 1 only when init gets through all its registrations, and back to 0 in onDestroy;
     * onResume retries init while it is 0.
     */
    int setup_ok = 0;
    String info;
    public JSONObject src;
    JSONObject config;
    /**
     * Runs on a new thread so the blocking HTTP post stays off the caller's thread, which is often
     * the main looper. The thread waits one second, then asks the server at api_url +
     * "VIVO/checkorder" about the cp order number.
     */
    public void checkorder(final OrderResultInfo orderResultInfo, final Object reply, final String src_s) {
        Thread checkorder = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    String url = service.config.getString("api_url")+"VIVO/checkorder";
                    JSONObject check = new JSONObject();
                    check.put("config", service.config);
                    check.put("order", orderResultInfo.getCpOrderNumber());
                    check.put("op", "checkorder");
                    String ret_s = Http.http_post(url, check.toString());
                    JSONObject ret_j = new JSONObject(ret_s);
                    // A missing ret counts as -2, and only 0 is treated as a verified order below.
                    int check_ret = ret_j.optInt("ret", -2);
                    JSONObject vivo = new JSONObject();
                    vivo.put("trans", orderResultInfo.getTransNo());
                    vivo.put("orderresultinfo", orderResultInfo);
                    List<String> list = new ArrayList<String>();
                    list.add(orderResultInfo.getTransNo());
                    // With a reply, the caller gets the server's ret unchanged, and the order is
                    // reported complete to the SDK only when it verified.
                    if (reply != null) {
                        JSONObject ret = new JSONObject(src_s);
                        // Throws when src_s has no "method", which the catch below answers with -2.
                        ret.getString("method");
                        ret.put("method", "pay_result");
                        ret.put("ret", check_ret);
                        ret.put("vivo_ret", vivo);
                        service_callback.callback(reply, ret.toString(), check_ret);
                        if (check_ret == 0)
                            VivoUnionSDK.reportOrderComplete(list,false);
                    } else {
                        if (check_ret == 0) {
                            JSONObject order = ret_j.optJSONObject("order");
                            JSONObject ret = new JSONObject();
                            ret.put("method", "pay_result");
                            ret.put("ret", check_ret);
                            // action is set to an empty string first so the key exists even
                            // without an order object; in that case put with null removes data.
                            ret.put("action", "");
                            if (order != null)
                                ret.put("action", order.optString("action",""));
                            ret.put("data", order);
                            Module.pthis.execute(UP.app, ret.toString(), null);
                            VivoUnionSDK.reportOrderComplete(list,false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed or unreadable server check answers a waiting caller with -2.
                    try {
                        if (reply != null) {
                            JSONObject ret = new JSONObject(src_s);
                            ret.put("method", "pay_result");
                            ret.put("ret", -2);
                            ret.put("error", e.toString());
                            service_callback.callback(reply, ret.toString(), -2);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        });
        checkorder.start();
    }
    public void init() {
        try {
            // getString throws when vivo_params is absent, which skips the registrations and
            // leaves setup_ok at 0.
            String s = service.config.getString("vivo_params");
            if (!"".equals(s))
                config = new JSONObject(s);
            VivoUnionSDK.registerMissOrderEventHandler(UP.app, new MissOrderEventHandler() {
                @Override public void process(List orderResultInfos) {
                }
            });
            VivoUnionSDK.registerOrderResultEventHandler(new VivoOrderResultHandler(this));
            setup_ok = 1;
            service.config.put("vivo_init", setup_ok);
        } catch (Exception ignored) {

        }
    }
    public VivoPlugin() {
        init();
    }
    @Override
    public void onNewIntent(String src, Object msg) {

    }

    @Override
    public String getInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("name", "VIVO");
            // The description is rebuilt on each call; if building it fails, the previous info is
            // returned, which is null on the first call.
            json.put("version", "4.6.0.4");
            JSONArray array = new JSONArray();
            array.put("exit_game");
            array.put("login");
            array.put("register");
            json.put("support", array);
            info = json.toString();
        } catch (Exception ignored) {

        }
        return info;
    }

    public void exec(final String src_s, final Object reply){
        // The Handler is bound to the main looper, so real_exec and its SDK calls run on the UI
        // thread from any calling thread; exec returns before the request is handled.
        Handler mainhandler = new Handler(Looper.getMainLooper());
        mainhandler.post(new Runnable() {
            @Override
            public void run() {
                real_exec(src_s, reply);
            }
        });
    }
    /**
     * Code 0 from the SDK query goes on to server verification. Every other code, 3 included,
     * answers a waiting caller with ret -2 and does nothing when reply is null. From here on, the
     * callback uses its own OrderResultInfo, not the one passed in.
     */
    public void queryorder(final OrderResultInfo orderResultInfo, final Object reply, final String src_s) {
        VivoUnionSDK.queryOrder(UP.act, orderResultInfo.getCpOrderNumber(), new QueryOrderCallback() {
            @Override
            public void onResult(int code, OrderResultInfo orderResultInfo) {
                switch (code) {
                    case 0:
                        try {
                            checkorder(orderResultInfo, reply, src_s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                    default:
                        try{
                            if (reply != null) {
                                JSONObject vivo = new JSONObject();
                                vivo.put("trans", orderResultInfo.getTransNo());
                                vivo.put("orderresultinfo", orderResultInfo);
                                JSONObject ret = new JSONObject(src_s);
                                // Throws when src_s has no method, and the catch below then sends
                                // no reply.
                                ret.getString("method");
                                ret.put("method", "pay_result");
                                ret.put("ret", -2);
                                ret.put("vivo_ret", vivo);
                                service_callback.callback(reply, ret.toString(), -2);
                            }//SDK验证错误也得返回错误码，否则就挂起不知道怎么样啦
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Keeps the latest request and reply in the public fields. pay_close needs an int data.price
     * and data.order, and passes the price to payV2 as a string: 600 becomes "600". exit_game
     * opens the SDK exit dialog, and other methods get no answer.
     */
    public void real_exec(final String src_s, final Object reply) {
        try {
            JSONObject src = new JSONObject(src_s);
            this.src = src;
            this.reply = reply;
            final Activity act = UP.act;
            String method = src.getString("method");
            debug.out("vivo exec2="+src_s);
            if ("pay_close".equals(method)) {
                JSONObject data = src.getJSONObject("data");
                int price = data.getInt("price");
                debug.out("price="+price);
                VivoUnionSDK.payV2(act, new VivoPayInfo.Builder().setCpOrderNo(data.getString("order")).setOrderAmount(String.valueOf(price)).build(), new VivoPayResultCallback(this, src_s, reply));
            } else if ("exit_game".equals(method)) {
                VivoUnionSDK.exit(act, new VivoExitCallbackImpl(this, src, reply));
            }
        } catch (Exception e) {
            // Any failure, such as a missing method, data or price, answers with ret -2 and the
            // error text. method is renamed to pay_result only when it was pay, so a failed
            // pay_close keeps its own name.
            try {
                e.printStackTrace();
                JSONObject ret = new JSONObject(src_s);
                String method = ret.optString("method");
                if ("pay".equals(method)) {
                    ret.put("method", "pay_result");
                }
                ret.put("ret", -2);
                ret.put("error", e.toString());
                service_callback.callback(reply, ret.toString(), -2);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onActivityResult(String src, Object msg) {

    }

    @Override
    public void onDestroy(String s, Object msg) {
        try {
            // Only the flag is reset here, so the next onResume that has an activity runs init
            // again.
            setup_ok = 0;
            service.config.put("vivo_init", setup_ok);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void  onPause(String s, Object msg) {

    }

    @Override
    public void onResume(String s, Object msg) {
        // Requiring setup_ok to be 0 keeps a resume after a successful init from registering the
        // handlers a second time.
        if (setup_ok == 0 && UP.act != null) init();
    }
}
