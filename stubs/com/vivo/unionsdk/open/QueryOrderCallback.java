// Stand-in for the vivo union SDK (a billing and sign-in service): the QueryOrderCallback interface.
package com.vivo.unionsdk.open;

public interface QueryOrderCallback {
    void onResult(int code, OrderResultInfo orderResultInfo);
}
