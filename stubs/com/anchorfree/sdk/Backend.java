// Stand-in for the VPN SDK's partner-backend access (returned by b6.e().a(); the code never names its type,
// the name here is the stand-in's): b() = logged in?, c(method, callback) = log in. Anonymous login always
// succeeds here, with no server.
package com.anchorfree.sdk;

import com.anchorfree.partner.api.i.d_2;

import d.a.i.l.b_2;

public class Backend {
    private boolean loggedIn;

    public boolean b() {
        return loggedIn;
    }

    public void c(com.anchorfree.partner.api.d.a method, b_2<d_2> callback) {
        loggedIn = true;
        callback.b(new d_2());
    }
}
