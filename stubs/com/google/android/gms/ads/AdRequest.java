// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// The ad service has no ad to show: every load fails with "no fill", so no ad plays and no reward
// is ever granted.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
