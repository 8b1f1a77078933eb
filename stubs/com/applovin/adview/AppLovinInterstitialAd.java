// Stand-in for AppLovin's plain interstitial (an ad service): the app never loads one, so none is ready.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

    /**
     * Always false here, while AppLovin reports whether an interstitial is loaded.
     */
    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
