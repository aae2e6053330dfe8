// Stand-in for the VPN SDK's Hydra transport error (transporthydra.j_2;
// Anchorfree HydraVpnTransportException). Codes as the app reads them: 181 connection lost, 191 traffic exceeded.
package com.anchorfree.vpnsdk.transporthydra;

import d.a.i.n.s;

public class j_2 extends s {
    public j_2(int code, String message) {
        super(code, message);
    }
}
