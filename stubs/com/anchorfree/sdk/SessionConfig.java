// Stand-in for the VPN SDK's session settings (Anchorfree com.anchorfree.sdk.SessionConfig) and its builder
// (SessionConfig.b_2): t = reason, v = transport fallback list, u = transport, w = virtual location,
// o = add a DNS/traffic rule, p = build.
package com.anchorfree.sdk;

import com.anchorfree.sdk.t6.a;

import java.util.List;

public class SessionConfig {
    private SessionConfig() {
    }

    public static class b_2 {
        public b_2 t(String reason) {
            return this;
        }

        public b_2 v(List<String> transports) {
            return this;
        }

        public b_2 u(String transport) {
            return this;
        }

        public b_2 w(String virtualLocation) {
            return this;
        }

        public b_2 o(a rule) {
            return this;
        }

        public SessionConfig p() {
            return new SessionConfig();
        }
    }
}
