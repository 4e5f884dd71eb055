// Stand-in for the vivo union SDK (a billing and sign-in service): the MissOrderEventHandler interface.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List orderResultInfos);
}
