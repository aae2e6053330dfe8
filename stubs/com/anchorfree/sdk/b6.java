// Stand-in for the VPN SDK's entry point (sdk.b6; Anchorfree UnifiedSDK): e() the instance,
// f(clientInfo) the instance for that client, i(callback) the current connection state, d() a no-argument
// static call the app makes before f() (nothing to do here). The instance gives a() the backend (login) and
// b() the VPN control (start/stop). No tunnel: the state lives in this process only.
package com.anchorfree.sdk;

import com.anchorfree.partner.api.ClientInfo;
import com.anchorfree.vpnsdk.vpnservice.r2;

import d.a.i.l.b_2;

public class b6 implements d6 {
    static volatile r2 state = r2.IDLE;
    private static b6 instance;

    private final Backend backend = new Backend();
    private final k6 vpn = new k6();

    private b6() {
    }

    public static void d() {
    }

    public static synchronized b6 e() {
        if (instance == null) {
            instance = new b6();
        }
        return instance;
    }

    public static synchronized b6 f(ClientInfo clientInfo) {
        return e();
    }

    public static void i(b_2<r2> callback) {
        callback.b(state);
    }

    public Backend a() {
        return backend;
    }

    public k6 b() {
        return vpn;
    }
}
