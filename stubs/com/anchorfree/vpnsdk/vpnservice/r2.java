// Stand-in for the VPN SDK's connection state (vpnservice.r2; Anchorfree VPNState), with the
// states the app tests plus IDLE, the state before a start and after a stop.
package com.anchorfree.vpnsdk.vpnservice;

public enum r2 {
    IDLE,
    CONNECTING_CREDENTIALS,
    CONNECTED,
    PAUSED
}
