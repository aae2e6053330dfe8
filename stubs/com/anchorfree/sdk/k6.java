// Stand-in for the VPN SDK's VPN control (sdk.k6; Anchorfree VPN, from getVPN()):
// a(config, callback) starts a session, b(reason, callback) stops it. No tunnel is opened: start moves the
// shared state to CONNECTED and reports completion, stop moves it to IDLE and reports completion.
package com.anchorfree.sdk;

import com.anchorfree.vpnsdk.vpnservice.r2;

import d.a.i.l.c_2;

public class k6 {
    public void a(SessionConfig config, c_2 callback) {
        b6.state = r2.CONNECTED;
        callback.b();
    }

    public void b(String reason, c_2 callback) {
        b6.state = r2.IDLE;
        callback.b();
    }
}
