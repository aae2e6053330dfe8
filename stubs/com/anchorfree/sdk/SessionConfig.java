// Stand-in for the VPN SDK's session settings (Anchorfree com.anchorfree.sdk.SessionConfig) and its builder
// (R8 name SessionConfig.b_2): t = reason, v = transport fallback list, u = transport, w = virtual location,
// o = add a DNS/traffic rule, p = build.
package com.anchorfree.sdk;

import com.anchorfree.sdk.t6.a;

import java.util.ArrayList;
import java.util.List;

public class SessionConfig {
    private final String reason;
    private final String transport;
    private final List<String> fallbackTransports;
    private final String virtualLocation;
    private final List<a> rules;

    private SessionConfig(b_2 b) {
        reason = b.reason;
        transport = b.transport;
        fallbackTransports = b.fallbackTransports;
        virtualLocation = b.virtualLocation;
        rules = b.rules;
    }

    public static class b_2 {
        private String reason;
        private String transport;
        private List<String> fallbackTransports = new ArrayList<>();
        private String virtualLocation;
        private final List<a> rules = new ArrayList<>();

        public b_2 t(String reason) {
            this.reason = reason;
            return this;
        }

        public b_2 v(List<String> transports) {
            this.fallbackTransports = new ArrayList<>(transports);
            return this;
        }

        public b_2 u(String transport) {
            this.transport = transport;
            return this;
        }

        public b_2 w(String virtualLocation) {
            this.virtualLocation = virtualLocation;
            return this;
        }

        public b_2 o(a rule) {
            rules.add(rule);
            return this;
        }

        public SessionConfig p() {
            return new SessionConfig(this);
        }
    }
}
