package com.syletia.vimoutil.customer_data

/**
 * Crash-report wrapper. Kotlin callers use it as an object (FBCrash.log(...)), Java callers as
 * FBCrash.INSTANCE.x(...) or static FBCrash.x(...).
 * Every method does nothing and returns this so calls can be chained.
 */
object FBCrash {
    @JvmStatic
    fun recordException(throwable: Throwable): FBCrash { return this }
    @JvmStatic
    fun setUserId(identifier: String): FBCrash { return this }

    @JvmStatic
    fun setCustomKey(key: String, value: String): FBCrash { return this }

    @JvmStatic
    fun log(message: String): FBCrash {
        return this
    }

    @JvmStatic
    fun setCustomKey(key: String, value: Boolean): FBCrash {
        return this
    }

    @JvmStatic
    fun setCustomKey(key: String, value: Int): FBCrash {
        return this
    }

    @JvmStatic
    fun setCustomKey(key: String, value: Long): FBCrash {
        return this
    }

    @JvmStatic
    fun setCustomKey(key: String, value: Float): FBCrash {
        return this
    }

    @JvmStatic
    fun setCustomKey(key: String, value: Double): FBCrash {
        return this
    }
}
