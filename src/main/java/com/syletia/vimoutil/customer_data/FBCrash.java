package com.syletia.vimoutil.customer_data;

public final class FBCrash {
    /**
     * Every method does nothing and returns this so calls can be chained.
     */
    public static final FBCrash INSTANCE = new FBCrash();
    private FBCrash() {}

    final public FBCrash recordException(Throwable throwable){ return this; }
    final public FBCrash setUserId(String identifier) { return this; }

    final public FBCrash setCustomKey(String key, String value) { return this; }

    final public FBCrash log(String message) {
        return this;
    }

    final public FBCrash setCustomKey(String key, boolean value) {
        return this;
    }

    final public FBCrash setCustomKey(String key, int value) {
        return this;
    }

    final public FBCrash setCustomKey(String key, long value) {
        return this;
    }

    final public FBCrash setCustomKey(String key, float value) {
        return this;
    }

    final public FBCrash setCustomKey(String key, double value) {
        return this;
    }
}
