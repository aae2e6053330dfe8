// Stand-in for the VPN SDK's traffic rule (sdk.t6.a; Anchorfree TrafficRule) and its builder
// (a.c_2): c_2.a() starts a bypass rule, b(domains) builds it for those domain patterns.
package com.anchorfree.sdk.t6;

import java.util.List;

public class a {
    private a() {
    }

    public static class c_2 {
        public static c_2 a() {
            return new c_2();
        }

        public a b(List<String> domains) {
            return new a();
        }
    }
}
