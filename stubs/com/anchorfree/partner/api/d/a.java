// Stand-in for the VPN SDK's login method (partner.api.d.a; Anchorfree AuthMethod): a() gives the
// anonymous method, the only one the app uses.
package com.anchorfree.partner.api.d;

public class a {
    private a() {
    }

    public static a a() {
        return new a();
    }
}
