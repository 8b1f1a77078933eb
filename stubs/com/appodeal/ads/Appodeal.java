// Stand-in for the Appodeal SDK (an ad service): a cache fills at once and tells the callbacks;
// a show reports shown, then closed.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {

    private static InterstitialCallbacks callbacks;
    private static boolean loaded;

    public static void disableNetwork(Context context, String network) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks interstitialCallbacks) {
        callbacks = interstitialCallbacks;
    }

    public static void cache(Activity activity, int adTypes) {
        post(() -> {
            loaded = true;
            if (callbacks != null) {
                callbacks.onInterstitialLoaded(false);
            }
        });
    }

    /**
     * The activity and adTypes are ignored here, so any type shows the one cached interstitial;
     * Appodeal shows the type asked for.
     */
    public static boolean show(Activity activity, int adTypes) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialCallbacks shown = callbacks;
        post(() -> {
            shown.onInterstitialShown();
            shown.onInterstitialClosed();
        });
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
