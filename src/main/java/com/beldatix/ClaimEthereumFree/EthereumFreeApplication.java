/*
 * Publishes the one Application instance and its single AppState for the whole process.
 */
package com.beldatix.ClaimEthereumFree;

import android.app.Application;

public class EthereumFreeApplication extends Application {

    // 0: each user's network, rotating; 1: AdMob; 2: AppLovin; else Chartboost
    public static int AdsType = 0;

    private static EthereumFreeApplication instance;
    private final AppState appState = new AppState();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null until the application's onCreate has run.
        instance = this;
    }

    public static EthereumFreeApplication getInstance() {
        return instance;
    }

    public AppState getAppState() {
        return appState;
    }
}
