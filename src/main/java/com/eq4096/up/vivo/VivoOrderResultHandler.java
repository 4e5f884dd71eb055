/*
 * Passes order results that the SDK reports outside a pay call to VivoPlugin.queryorder with a
 * null reply and request, so a verified order is run through Module instead of being answered to a
 * caller.
 */
package com.eq4096.up.vivo;

import com.eq4096.up.debug.debug;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;

class VivoOrderResultHandler implements OrderResultEventHandler {
    final VivoPlugin plugin;

    VivoOrderResultHandler(VivoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void process(OrderResultInfo orderResultInfo) {
        debug.out("process: " + orderResultInfo.toString());
        plugin.queryorder(orderResultInfo, null, null);
    }
}
