// Stand-in for the Chartboost SDK (an ad service): a cache fills at once and tells the delegate;
// a show reports displayed, then closed, and none stays on screen.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final Set<String> rewardedVideos = new HashSet<>();
    private static final Set<String> interstitials = new HashSet<>();
    private static ChartboostDelegate delegate;

    /**
     * Only clears the cached locations and never calls didInitialize, while Chartboost tells the
     * delegate once it has started.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        rewardedVideos.clear();
        interstitials.clear();
    }

    public static void setActivityCallbacks(boolean enabled) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always false here, since nothing stays on screen for the back key to close.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheRewardedVideo(final String location) {
        post(() -> {
            rewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static void cacheInterstitial(final String location) {
        post(() -> {
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    /**
     * Never asks shouldDisplayRewardedVideo or calls didCompleteRewardedVideo, while Chartboost
     * asks before showing and reports a completed view.
     */
    public static void showRewardedVideo(final String location) {
        if (rewardedVideos.remove(location)) {
            post(() -> {
                delegate.didDisplayRewardedVideo(location);
                delegate.didCloseRewardedVideo(location);
            });
        }
    }

    public static void showInterstitial(final String location) {
        if (interstitials.remove(location)) {
            post(() -> {
                delegate.didDisplayInterstitial(location);
                delegate.didCloseInterstitial(location);
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
