// Stand-in for the vivo union SDK (a billing and sign-in service): it takes no money and answers unpaid
// (payResult -1, queryResult 3); only test code sets it to paid. It completes no payment, so it pushes no
// order event by itself.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VivoUnionSDK {
    public static int payResult = -1;
    public static int queryResult = 3;
    public static List<String> completed = Collections.synchronizedList(new ArrayList<String>());
    public static OrderResultEventHandler orderResultEventHandler;
    static int lastTrans;

    static synchronized String newTrans() {
        return "vivo" + (++lastTrans);
    }

    public static void exit(Activity act, final VivoExitCallback callback) {
        new AlertDialog.Builder(act)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    /**
     * Calls back at once on the caller's thread; the real SDK first opens its payment screen.
     */
    public static void payV2(Activity act, VivoPayInfo info, VivoPayCallback callback) {
        callback.onVivoPayResult(payResult, new OrderResultInfo(info.cpOrderNo, newTrans()));
    }

    public static void queryOrder(Activity act, String cpOrderNumber, QueryOrderCallback callback) {
        callback.onResult(queryResult, new OrderResultInfo(cpOrderNumber, newTrans()));
    }

    /**
     * Drops the handler; the real SDK calls it with missed orders.
     */
    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
    }

    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        orderResultEventHandler = handler;
    }

    public static void reportOrderComplete(List<String> transNos, boolean b) {
        completed.addAll(transNos);
    }
}
