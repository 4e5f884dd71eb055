// Stand-in for the vivo union SDK (a billing and sign-in service): the VivoPayCallback interface.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
