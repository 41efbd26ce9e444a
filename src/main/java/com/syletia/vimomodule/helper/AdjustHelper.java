/*
 * Holds the Adjust event tokens and a single shared instance of this class, and has a static
 * sendEvent entry point that takes a token string. The public tokens can be passed to sendEvent
 * from outside. The premium tokens and the general token are private. TAG is derived from the
 * Kotlin class reference so that it follows the class's simple name.
 */
package com.syletia.vimomodule.helper;

import kotlin.jvm.internal.Reflection;

public final class AdjustHelper {

    /**
     * Takes the simple name through Kotlin reflection, so the tag follows the class if it is
     * renamed.
     */
    private static final String TAG = Reflection.getOrCreateKotlinClass(AdjustHelper.class).getSimpleName();

    public static final AdjustHelper INSTANCE = new AdjustHelper();

    // -------------------------------------------------------------------------- Event tokens
    private static final String EVENT_TOKEN_EVERYTHING = "39w8l8";

    public static final String EVENT_TOKEN_APP_LAUNCHED = "sc359i";

    public static final String EVENT_TOKEN_BANNER_ASSET_2203 = "3w47w7";

    public static final String EVENT_TOKEN_BANNER_EFFECT = "xsfif9";

    public static final String EVENT_TOKEN_BANNER_BGM_2203 = "47rnch";

    public static final String EVENT_TOKEN_BANNER_BGM_PLAYED_2203 = "ufh37h";

    public static final String EVENT_TOKEN_BANNER_EFFECT_PLAYED = "e7gqxw";

    public static final String EVENT_TOKEN_AD_SHOW = "rm9iup";

    public static final String EVENT_TOKEN_AD_NO_FILL = "yol76r";

    public static final String EVENT_TOKEN_BANNER_CLICKED = "ko0pra";

    public static final String EVENT_TOKEN_BANNER_REWARD = "128029";

    private static final String EVENT_TOKEN_PREMIUM_YEARLY = "xqrjb7";
    private static final String EVENT_TOKEN_PREMIUM_MONTHLY = "nivfpc";
    private static final String EVENT_TOKEN_PREMIUM_WEEKLY = "z6xwuh";

    /**
     * Private, so INSTANCE is the only instance there can be.
     */
    private AdjustHelper() {
        // Empty
    }

    public static void sendEvent(String eventToken) {

    }

}
