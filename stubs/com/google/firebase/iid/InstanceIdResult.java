// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid; R8 name iid.a).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
