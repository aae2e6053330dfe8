// Stand-in for Google Mobile Ads 19.x (play-services-ads), which is not served here: com.google.android.gms.ads.initialization.InitializationStatus.
// Only passed to the completion listener; the code reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
