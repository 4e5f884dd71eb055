// Stand-in for the vivo union SDK (a billing and sign-in service): the OrderResultEventHandler interface.
package com.vivo.unionsdk.open;

public interface OrderResultEventHandler {
    void process(OrderResultInfo orderResultInfo);
}
