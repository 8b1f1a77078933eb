// Stand-in for the AppLovin SDK (an ad service).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    /**
     * Does nothing here; the AppLovin SDK starts up on this call.
     */
    public static void initializeSdk(Context context) {
    }
}
