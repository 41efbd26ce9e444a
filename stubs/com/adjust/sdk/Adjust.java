// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served): sends nothing.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    public static void setPushToken(String token, Context context) {
    }
}
