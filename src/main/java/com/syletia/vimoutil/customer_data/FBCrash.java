package com.syletia.vimoutil.customer_data;

public final class FBCrash {
    /**
     * Every method does nothing and returns INSTANCE so calls can be chained; the methods are
     * static, as the Kotlin callers call them on the class (FBCrash.log(...)).
     */
    public static final FBCrash INSTANCE = new FBCrash();
    private FBCrash() {}

    public static FBCrash recordException(Throwable throwable){ return INSTANCE; }
    public static FBCrash setUserId(String identifier) { return INSTANCE; }

    public static FBCrash setCustomKey(String key, String value) { return INSTANCE; }

    public static FBCrash log(String message) {
        return INSTANCE;
    }

    public static FBCrash setCustomKey(String key, boolean value) {
        return INSTANCE;
    }

    public static FBCrash setCustomKey(String key, int value) {
        return INSTANCE;
    }

    public static FBCrash setCustomKey(String key, long value) {
        return INSTANCE;
    }

    public static FBCrash setCustomKey(String key, float value) {
        return INSTANCE;
    }

    public static FBCrash setCustomKey(String key, double value) {
        return INSTANCE;
    }
}
