// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// The ad service has no ad to show: every load fails with "no fill", so no ad plays and no reward
// is ever granted.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
