// Stand-in for the VPN SDK's logged-in user record (partner.api.i.d_2; Anchorfree partner api User).
package com.anchorfree.partner.api.i;

public class d_2 {
}
