// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// The ad service has no ad to show: every load fails with "no fill", so no ad plays and no reward
// is ever granted.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
