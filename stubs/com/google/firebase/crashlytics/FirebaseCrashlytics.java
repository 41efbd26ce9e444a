// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served): records nothing, sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the exception, unlike Firebase Crashlytics, which records it as a non-fatal event.
     */
    public void recordException(Throwable throwable) {
    }

    public void log(String message) {
    }

    public void setUserId(String identifier) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void setCustomKey(String key, boolean value) {
    }

    public void setCustomKey(String key, int value) {
    }

    public void setCustomKey(String key, long value) {
    }

    public void setCustomKey(String key, float value) {
    }

    public void setCustomKey(String key, double value) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
