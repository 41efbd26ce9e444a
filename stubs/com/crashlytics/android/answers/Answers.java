// Stand-in for Fabric/Crashlytics Answers (com.crashlytics.sdk.android:answers, not served): sends nothing.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
