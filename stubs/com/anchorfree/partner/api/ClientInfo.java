// Stand-in for the VPN SDK's client description (Anchorfree com.anchorfree.partner.api.ClientInfo) and its builder
// (ClientInfo.b_2): c = base URL of the partner backend, e = carrier id, d = build.
package com.anchorfree.partner.api;

public class ClientInfo {
    private ClientInfo() {
    }

    public static b_2 newBuilder() {
        return new b_2();
    }

    public static class b_2 {
        public b_2 c(String baseUrl) {
            return this;
        }

        public b_2 e(String carrierId) {
            return this;
        }

        public ClientInfo d() {
            return new ClientInfo();
        }
    }
}
