// Stand-in for the VPN SDK's instance type as the app declares it (sdk.d6), implemented by b6.
package com.anchorfree.sdk;

public interface d6 {
}
