// Stand-in for the vivo union SDK (a billing and sign-in service): the VivoExitCallback interface.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();
    void onExitConfirm();
}
