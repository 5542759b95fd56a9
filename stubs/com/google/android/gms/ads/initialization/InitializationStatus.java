// Stand-in for the ad network's start-up status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
