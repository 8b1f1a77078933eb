/*
 * Runs the main claim screen. The user waits out a countdown kept by a bound TimerService, then
 * taps the claim button, which shows an ad from one of several ad networks. When an ad closes, the
 * data is reloaded and a claim amount is credited. onCreate binds views and wires listeners,
 * onStart binds the timer service, and onResume loads settings and registers a broadcast receiver
 * that redraws the circular countdown; onPause and onStop save ticks, unregister and unbind.
 * Shared state sits in appState (user, config, record), and appState.user.currAds picks the ad
 * network, rotated after every ad attempt and every claim. Ad-close callbacks funnel into
 * loadUserData, whose code-3 result calls claimReward, then addBalance, then submitClaim.
 */
package com.beldatix.ClaimEthereumFree;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldatix.callback.ResultCallback;
import com.beldatix.model.RefferalInfo;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as a ResultCallback. Its onResult at the end reacts to requestCodeOne and
 * requestCodeTwo, and loadSettings passes requestCodeOne to requestPermission together with this
 * activity.
 */
public class MainActivity extends AppCompatActivity implements ResultCallback {

    /**
     * These are filled by the generated ViewBinder during ButterKnife.bind in onCreate and nulled
     * by its unbind. They are null before that bind runs.
     */
    @Bind(R.id.circle_progress) CircleProgress CirPro;
    @Bind(R.id.btnClain) Button btnClain;
    @Bind(R.id.btnComment) Button btnComment;
    @Bind(R.id.btnSetting) Button btnSetting;
    @Bind(R.id.btnWithDraw) Button btnWithDraw;
    @Bind(R.id.btnCompetion) Button btnCompetion;
    @Bind(R.id.btnTrans) Button btnTrans;
    @Bind(R.id.btnInvite) Button btnInvite;
    @Bind(R.id.btnRecentProof) Button btnRecentProof;

    /**
     * The banner becomes visible only after an ad loads, through the listener set in initialize,
     * and onResume requests a new banner on every resume.
     */
    @Bind(R.id.adViewWebDetail) AdView adView;

    /**
     * Assigned in onServiceConnected and null until the bind started in onStart connects. The
     * claim click, the countdown receiver, resetTimer and the submit callback dereference it
     * directly, so the connection must exist before they run.
     */
    TimerService timerService;
    /**
     * True from onServiceConnected until onStop or onServiceDisconnected. onStop checks it so that
     * it unbinds only once.
     */
    boolean isServiceBound = false;

    private AppState appState;
    AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * onActivityResult uses this as the request code whose cancelled result closes the screen.
     */
    public final int defaultCode = 0;
    /**
     * onResult reloads referrals when a successful result carries this code, and loadSettings
     * passes it to requestPermission.
     */
    private final int requestCodeOne = 8888;
    /**
     * onResult reloads the account when a successful result carries this code.
     */
    private final int requestCodeTwo = 8889;
    ProgressDialog progressDialog;
    /**
     * Passed to the AppLovin show call, where get() yields this activity.
     */
    final WeakReference<MainActivity> weakActivity = new WeakReference<>(this);
    /**
     * This AdMob interstitial is preloaded by loadAdsByType and shown by showRewardAd, and closing
     * it leads to a credited claim through loadUserData.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built fresh by every loadInterstitial call and shown as soon as it finishes loading.
     */
    private InterstitialAd loadingInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind so the views exist, and initialize relies on the
        // bound fields.
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        initialize();
    }

    /**
     * Performs all one-time setup inside a single try block. Any exception stops the remaining
     * steps and is only logged, so listeners and ad objects after the failing line would not be
     * set up.
     */
    protected void initialize(){
        try {
            appState = EthereumFreeApplication.getInstance().getAppState();

            // Starts TimerService as a started service only when no instance is running, so the
            // countdown can outlive this activity. Binding to it happens separately in onStart.
            if(!isTimerServiceRunning()) {
                startService(new Intent(getApplicationContext(), TimerService.class));
            }
            else{
                AppLog.log("Service already running...");
            }

            AppLovinSdk.initializeSdk(this);

            // The delegate set here receives Chartboost cache, display and close events, and its
            // close callbacks call loadUserData.
            Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
            Chartboost.setActivityCallbacks(true);
            Chartboost.setDelegate(chartboostDelegate);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            Chartboost.onCreate(this);

            // A null appState is only logged here. onStart and onResume fetch it again if it is
            // still null.
            if(appState == null) {
                AppLog.log("Firebase service is NULL...");
            }

            // Shows the amount for the current click count; getClaimAmount returns 500 if record
            // or config is not loaded yet.
            btnClain.setText(String.format("Get %d Gwei", getClaimAmount()));

            btnClain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A TIMEOUT state means the wait is over, so the ad flow starts. The reward
                    // itself is credited later, after the ad closes and loadUserData's code-3
                    // result arrives.
                    if(timerService.getState() == TimerService.TimerState.TIMEOUT) {
                        showRewardAd();
                    }
                    else {
                        // Any other state restarts the countdown. minutes is read from getElapsed
                        // before startTimer and reduced to whole minutes within the hour: for
                        // example, 754000 ms gives 754 s, then 12 minutes.
                        long minutes = timerService.getElapsed() / 1000 / 60 % 60;
                        long lastClaimTime = appState.user.lastClaimTime;
                        // TimerInternal is in minutes, as onServiceConnected multiplies it by
                        // 60*1000. The second argument is the milliseconds since lastClaimTime, so
                        // the timer continues from the last claim.
                        timerService.startTimer(appState.config.TimerInternal, (int)(System.currentTimeMillis() - lastClaimTime));

                        // Hides the claim button and shows the ring in its place; resetTimer
                        // reverses both.
                        btnClain.setVisibility(View.GONE);
                        CirPro.setVisibility(View.VISIBLE);

                        AppLog.showMessage(MainActivity.this, String.format("You can clain after %d minute", minutes));
                    }
                }
            });

            // This button and the five after it each open their own screen with startActivity.
            // None of them pass extras or expect a result.
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(intent);
                }
            });

            btnWithDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, CashoutActivity.class);
                    startActivity(intent);
                }
            });

            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, AccountActivity.class);
                    startActivity(intent);
                }
            });

            btnCompetion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, CompetionActivity.class);
                    startActivity(intent);
                }
            });

            btnTrans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                    startActivity(intent);
                }
            });

            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, InviteFriendActivity.class);
                    startActivity(intent);
                }
            });

            btnRecentProof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, RecentProofActivity.class);
                    startActivity(intent);
                }
            });

            // Closing this interstitial calls loadUserData, which ends by crediting the claim.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadUserData();
                }
            });

            // This AppLovin rewarded ad is preloaded by preloadAppLovinAd and shown by
            // showAppLovinAd.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(getApplicationContext());

            // Progress runs from 0 to 100. The countdown receiver sets 100 minus the elapsed
            // percent, so the ring empties as time passes.
            CirPro.setMax(100);

            // The banner is revealed only after a successful load.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            org.a.a.a.a(MainActivity.this);
        }
        catch (Exception exception){
            AppLog.log(exception);
        }
    }

    /**
     * Reloads user, app, referral and history data, showing a non-cancelable Working dialog
     * meanwhile. The four loads get 0 to 3 as their last argument and share one callback, which
     * acts only on status code 3: it closes the dialog, rebuilds referral earnings and claims the
     * reward. Every ad-close path ends here, which is how a claim gets credited after an ad.
     */
    protected void loadUserData(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Working...");
        progressDialog.setCancelable(false);

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(boolean sucess, Object data, String message, int statusCode) {
                // Results with codes other than 3 are ignored, so the dialog stays up until a
                // code-3 result arrives or onStop closes it.
                if(statusCode == 3) {
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }

                    if(data != null){
                        ArrayList<RefferalInfo> referrals = (ArrayList<RefferalInfo>)data;

                        // ReferalEarn is rebuilt from zero only when the list has entries; a null
                        // or empty list leaves the previous value. For example, earnings of 100
                        // and 250 give 350.
                        if(referrals.size() > 0){
                            appState.user.ReferalEarn = 0;
                            for(int index = 0; index < referrals.size(); index++){
                                appState.user.ReferalEarn += referrals.get(index).Earning;
                            }
                        }
                    }

                    // The button-text check blocks a second claim while submitClaim is pending,
                    // because addBalance's onProgress sets the text to Connecting....
                    if(appState.user  != null){
                        if(btnClain.getText().toString().indexOf("Connecting") < 0)
                           claimReward();
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        };

        // All four loads start back to back without waiting on each other, and the dialog is shown
        // once they are started.
        appState.loadData(callback, 0, this);
        appState.loadAppData(callback, 1);
        appState.loadReferrals(callback, 2);
        appState.loadHistory(callback, 3);

        progressDialog.show();
    }

    /**
     * Runs on every onResume. It prepares Firebase, prefs, config and analytics, and asks for
     * permission with requestCodeOne when the network is not ready. If user, config or record is
     * missing, it fetches them; otherwise it checks the account status and preloads an ad for the
     * current network.
     */
    protected void loadSettings(){
        appState.firebase = appState.initFirebase(this);
        appState.initPrefs(getApplicationContext());
        appState.loadConfig();
        appState.initAnalytics();

        if(appState.isNetworkReady() == false)
            appState.requestPermission(this, requestCodeOne);

        // The missing-data path loads data the same way as loadUserData, except that its code-3
        // callback neither claims nor loads ads. Ads are preloaded only on a later resume, when
        // all three objects are present.
        if(appState.user == null || appState.config == null || appState.record == null){
            AppLog.log("Load app setting from firebase...");

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Working...");
            progressDialog.setCancelable(false);

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(boolean success, Object data, String message, int code) {
                    if(code == 3) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog.cancel();
                        }

                        if(data != null){
                            ArrayList<RefferalInfo> referrals = (ArrayList<RefferalInfo>)data;

                            if(referrals.size() > 0){
                                appState.user.ReferalEarn = 0;
                                for(int index = 0; index < referrals.size(); index++){
                                    appState.user.ReferalEarn += referrals.get(index).Earning;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            };

            appState.loadData(callback, 0, this);
            appState.loadAppData(callback, 1);
            appState.loadReferrals(callback, 2);
            appState.loadHistory(callback, 3);

            progressDialog.show();
        }
        else{
            // Any status other than OK shows a message whose click closes the activity. Ads are
            // still loaded below.
            if(appState.user.Status.equals("OK") == false){
                AppLog.showMessage(this, "Your account is lock, please contact admin", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            loadAdsByType();
        }
    }

    /**
     * Fallback used when showRewardAd found nothing ready. It shows a Loading dialog, asks
     * Appodeal when that is the current network and AdMob otherwise, and shows the ad the moment
     * it loads. Closing the ad calls loadUserData, which credits the claim. A failed AdMob load
     * only closes the dialog, so no claim follows.
     */
    protected void loadInterstitial(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // Built anew on each call and shown from its own onAdLoaded, unlike interstitialAd, which
        // is preloaded.
        loadingInterstitialAd = new InterstitialAd(this);
        loadingInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        loadingInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }

                loadingInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                loadUserData();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
            }
        });

        // The same type value 3 is used by initAppodeal, cache and show in this class.
        if(appState.user.currAds == AppLog.AdsType.Appdeal){
            initAppodeal();

            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean isPrecache) {
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }

                    Appodeal.show(MainActivity.this, 3);
                    AppLog.log("Appodeal: onInterstitialLoaded");
                }

                @Override
                public void onInterstitialFailedToLoad() {
                    // When Appodeal fails, the AdMob interstitial above is loaded instead, and
                    // these callbacks are detached so later Appodeal events are not handled here.
                    loadingInterstitialAd.loadAd(new AdRequest.Builder().build());
                    Appodeal.setInterstitialCallbacks(null);
                    AppLog.log("Appodeal: onInterstitialFailedToLoad");
                }



                @Override
                public void onInterstitialShown() {

                }

                @Override
                public void onInterstitialClicked() {

                }

                @Override
                public void onInterstitialClosed() {
                    // Closing the ad credits the claim through loadUserData, then detaches the
                    // callbacks.
                    loadUserData();
                    Appodeal.setInterstitialCallbacks(null);
                }
            });

            Appodeal.cache(MainActivity.this, 3);
        }
        else{
            loadingInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The dialog is shown after the request starts, and the load and failure callbacks close
        // it.
        progressDialog.show();
    }

    /**
     * Preloads an ad for the network that will be used next. A global AdsType of 0 follows the
     * per-user currAds. A value of 1 forces AdMob, 2 forces AppLovin and any other value forces
     * Chartboost, and these also overwrite currAds so that showRewardAd uses the same network.
     */
    protected void loadAdsByType(){
        AppLog.log("Global ads type: %d, Current Ads type: %s", EthereumFreeApplication.AdsType, appState.user.currAds.toString());

        if(EthereumFreeApplication.AdsType == 0){
            if(appState.user.currAds == AppLog.AdsType.Applovin){
                preloadAppLovinAd();
            }
            else if(appState.user.currAds == AppLog.AdsType.Admob){
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            else if(appState.user.currAds == AppLog.AdsType.Appdeal){
                loadAppodealAds();
            }
            else {
                cacheChartboostAds();
            }
        }
        else if(EthereumFreeApplication.AdsType == 1){ // Admob
            appState.user.currAds = AppLog.AdsType.Admob;
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        else if(EthereumFreeApplication.AdsType == 2){ // Applovin
            appState.user.currAds = AppLog.AdsType.Applovin;
            preloadAppLovinAd();
        }
        else{
            appState.user.currAds = AppLog.AdsType.Chartboost;
            cacheChartboostAds();
        }
    }

    /**
     * Disables the network named cheetah, initializes Appodeal for type 3 and turns autocaching
     * off for types 3 and 128, so Appodeal ads load only on explicit cache calls. Any exception is
     * dropped without logging.
     */
    protected void initAppodeal(){
        try {
            Appodeal.disableNetwork(this, "cheetah");
            Appodeal.initialize(MainActivity.this, "YOUR_APPODEAL_APP_KEY", 3);
            Appodeal.setAutoCache(3, false);
            Appodeal.setAutoCache(128, false);
        }catch (Exception ex){

        }
    }

    /**
     * Runs initAppodeal again on every call before caching.
     */
    protected void loadAppodealAds(){
        initAppodeal();
        Appodeal.cache(this, 3);
    }

    /**
     * Caches a rewarded video and an interstitial at location Default, which are the two checks
     * showRewardAd makes.
     */
    protected void cacheChartboostAds(){
        Chartboost.cacheRewardedVideo("Default");
        Chartboost.cacheInterstitial("Default");
    }

    /**
     * With global type 0, advances currAds one step in the cycle AppLovin, Chartboost, AdMob,
     * Appodeal, then AppLovin again; any other value becomes AdMob. A non-zero global type always
     * sets AdMob here, and loadAdsByType may then overwrite it.
     */
    protected void switchAdsType(){
        if(EthereumFreeApplication.AdsType == 0){
            if(appState.user.currAds == AppLog.AdsType.Applovin)
                appState.user.currAds = AppLog.AdsType.Chartboost;
            else if(appState.user.currAds == AppLog.AdsType.Chartboost)
                appState.user.currAds = AppLog.AdsType.Admob;
            else if(appState.user.currAds == AppLog.AdsType.Admob)
                appState.user.currAds = AppLog.AdsType.Appdeal;
            else if(appState.user.currAds == AppLog.AdsType.Appdeal)
                appState.user.currAds = AppLog.AdsType.Applovin;
            else
                appState.user.currAds = AppLog.AdsType.Admob;
        }
        else{
            appState.user.currAds = AppLog.AdsType.Admob;
        }
    }

    /**
     * Updates the record after a successful claim. It increments TotalClick, appends hour:minute
     * to the pipe-separated ClaimTime and stores device id, amount and balance, then saves and
     * mirrors balance and click count in prefs. The time is not zero-padded: an existing 9:5 plus
     * a claim at 14:30 gives 9:5|14:30.
     */
    protected void recordClaimClick(){
        try{
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            String timeOfDay = String.format("%d:%d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            appState.record.TotalClick++;

            if(appState.record.ClaimTime.length() > 0)
                appState.record.ClaimTime = String.format("%s|%s", appState.record.ClaimTime, timeOfDay);
            else
                appState.record.ClaimTime = String.format("%s", timeOfDay);

            appState.record.DeviceID = getMacAddress();
            // Runs after TotalClick was incremented, so the stored amount reflects the new click
            // count.
            appState.record.ClaimAmount = getClaimAmount();
            appState.record.Balance = appState.user.Balance;

            appState.saveUserData();

            PrefsStore prefs = new PrefsStore(getApplicationContext());
            prefs.saveClick(Integer.toString(appState.record.Balance), appState.record.TotalClick);
        }
        catch (Exception exception){
            AppLog.log(exception);
        }
    }

    /**
     * Returns the Wi-Fi MAC string as reported, Invalid when it is null or empty, or Error when
     * the lookup throws.
     */
    protected String getMacAddress(){
        String macId;

        try {
            WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            macId = wifiManager.getConnectionInfo().getMacAddress();

            if(macId == null || macId.length() <= 0)
                macId = "Invalid";
        }
        catch (Exception ex){
            AppLog.log(ex);
            macId = "Error";
        }

        return macId;
    }

    /**
     * Load results are only logged; showRewardAd checks readiness itself before showing.
     */
    protected void preloadAppLovinAd(){
        incentivizedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                AppLog.log("Rewarded video loaded.");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                 AppLog.log("Rewarded video failed to load with error code " + errorCode);
            }


        });
    }

    /**
     * Tries to show an ad from the current network, then rotates currAds, then falls back to
     * loadInterstitial if nothing was shown. Appodeal is never shown here and always takes the
     * fallback path. No reward is given in this method; it follows from each network's close
     * callback calling loadUserData.
     */
    protected void showRewardAd(){
        boolean noAdShown = false;

        // AppLovin tries the rewarded ad first, then the plain AppLovin interstitial.
        if(appState.user.currAds == AppLog.AdsType.Applovin) {
            if (incentivizedAd.isAdReadyToDisplay()) {
                showAppLovinAd();
            } else {
                if (AppLovinInterstitialAd.isAdReadyToDisplay(getApplicationContext())) {
                    AppLovinInterstitialAd.show(getApplicationContext());
                } else {
                    AppLog.log("Ads not avaliable");
                    noAdShown = true;
                }
            }
        }
        else if(appState.user.currAds == AppLog.AdsType.Admob) {
            if (interstitialAd.isLoaded())
                interstitialAd.show();
            else {
                AppLog.log("Ads not avaliable");
                noAdShown = true;
            }
        }
        else if(appState.user.currAds == AppLog.AdsType.Appdeal) {
            noAdShown = true;
        }
        else if(appState.user.currAds == AppLog.AdsType.Chartboost) {
            if (Chartboost.hasRewardedVideo("Default")) {
                Chartboost.setDelegate(chartboostDelegate);
                Chartboost.showRewardedVideo("Default");
            }
            else if (Chartboost.hasInterstitial("Default")) {
                Chartboost.setDelegate(chartboostDelegate);
                Chartboost.showInterstitial("Default");
            }
            else {
                AppLog.log("Ads not avaliable");
                noAdShown = true;
            }
        }

        // With global type 0, this rotation differs from switchAdsType: AppLovin becomes
        // Chartboost, AdMob becomes AppLovin, and everything else becomes AdMob. For example,
        // AppLovin becomes Chartboost here, and claimReward's switchAdsType then moves it on to
        // AdMob.
        if(EthereumFreeApplication.AdsType == 0){
            if(appState.user.currAds == AppLog.AdsType.Applovin)
                appState.user.currAds = AppLog.AdsType.Chartboost;
            else if(appState.user.currAds == AppLog.AdsType.Admob)
                appState.user.currAds = AppLog.AdsType.Applovin;
            else
                appState.user.currAds = AppLog.AdsType.Admob;
        }

        // No ad could be shown: fall back to loading an interstitial
        if(noAdShown){
            // loadInterstitial reads currAds after the rotation above. For example, Appodeal has
            // already rotated to AdMob under global type 0, so the fallback loads an AdMob
            // interstitial.
            loadInterstitial();
        }
    }

    /**
     * Shows the AppLovin rewarded ad only when it is ready. Most listeners only log; adHidden is
     * the one that matters, because it calls loadUserData, which credits the claim. AppLovin's
     * reward verification results are logged and never change the balance.
     */
    protected void showAppLovinAd(){
        if(incentivizedAd.isAdReadyToDisplay() ){
            AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                    // Reads the currency and amount entries of the verification map as strings,
                    // for the log only.
                    String currencyName = (String)map.get("currency");
                    String rewardAmount = (String)map.get("amount");
                    AppLog.log("Rewarded " + rewardAmount + " " + currencyName);
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                    AppLog.log("Reward validation request exceeded quota with response: "+ map);
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                    AppLog.log("Reward validation request was rejected with response: "+ map);
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
                    AppLog.log("Reward validation request failed with error code: " + responseCode);
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    AppLog.log("User declined to view ad");
                }
            };

            AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    AppLog.log("Video Started");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    AppLog.log("Video Ended");
                }
            };

            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AppLog.log("Ad Displayed");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AppLog.log("Ad Dismissed");
                    loadUserData();
                }
            };

            AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    AppLog.log("Ad Click");
                }
            };

            incentivizedAd.show(weakActivity.get(), rewardListener, playbackListener, displayListener, adClickListener);
        }
    }

    /**
     * Chooses the per-click amount by comparing today's click count with the tiered config
     * thresholds. It defaults to 500, logging the exception, when record or config is missing. For
     * example, with TotalAdsPerDay 10, TotalAdsPerDayL2 20 and TotalAdsPerDayL4 30, a count of 25
     * gives AmountPerClickL3 and 30 or more gives AmountPerClickL4.
     */
    protected int getClaimAmount(){
        int returnAmount = 500;

        try {
            int clickCount = appState.record.TotalClick;

            if(clickCount < appState.config.TotalAdsPerDay)
                returnAmount = appState.config.AmountPerClick;
            else if(clickCount < appState.config.TotalAdsPerDayL2)
                returnAmount = appState.config.AmountPerClickL2;
            else if(clickCount < appState.config.TotalAdsPerDayL4)
                returnAmount = appState.config.AmountPerClickL3;
            else
                returnAmount = appState.config.AmountPerClickL4;
        }
        catch (Exception exception){
            AppLog.log(exception);
        }

        return returnAmount;
    }

    @Override
    protected void onStart(){
        // Fetches appState again if it is still missing, then binds the timer service. The
        // connection callback decides whether to resume or reset the countdown.
        super.onStart();

        if(appState == null) {
            appState = EthereumFreeApplication.getInstance().getAppState();
        }

        Chartboost.onStart(this);

        bindTimerService();

        AppLog.log("onStart");
    }

    /**
     * On connect, stores and initializes the service, gives it the package and launcher activity
     * names, then restores the countdown. An IDLE service resumes from the last claim time when
     * config is loaded, or else from the saved AppStopTime with a 30-minute interval. Once the
     * interval has passed, or the service reports TIMEOUT, the screen is reset for a new claim.
     */
    private ServiceConnection timerConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            TimerService.TimerBinder timerBinder = (TimerService.TimerBinder) binder;
            timerService = timerBinder.getService();

            timerService.init();
            timerService.setAppInfo(getApplicationContext().getPackageName(), getLauncherActivity(getApplicationContext()));

            AppLog.log("onServiceConnected: %s", timerService.getState());

            isServiceBound = true;

            if(timerService.getState() == TimerService.TimerState.IDLE){
                // saveTickState writes AppStopTime. If it was never saved, the value is 0, the
                // elapsed time is then huge, and the timer resets.
                long lastStopTime = Long.parseLong(new PrefsStore(MainActivity.this).getString("AppStopTime", "0"));
                long timerInternal = 0;
                int timerMinutes = 30;

                // With config loaded, the last claim time replaces AppStopTime and the interval
                // comes from TimerInternal minutes, for example 20 giving 1200000 ms.
                if(appState.config != null){
                    lastStopTime = appState.user.lastClaimTime;
                    timerInternal = appState.config.TimerInternal * 60 * 1000;
                    timerMinutes = appState.config.TimerInternal;
                }
                else{
                    timerInternal = 30 * 60 * 1000;
                }

                long elapsedSinceStop = System.currentTimeMillis() - lastStopTime;

                if(elapsedSinceStop >= timerInternal){
                    resetTimer();
                }
                else{
                    // Resumes with the time already gone. For example, 5 minutes after the claim
                    // with a 30-minute interval, it passes 300000.
                    timerService.startTimer(timerMinutes, (int)elapsedSinceStop);
                }
            }
            else if(timerService.getState() == TimerService.TimerState.TIMEOUT){
                resetTimer();
            }
        }

        // Android calls this only when the service is lost unexpectedly, not on unbindService, and
        // here it only clears the bound flag.
        public void onServiceDisconnected(ComponentName className) {
            AppLog.log("onServiceDisconnected");

            isServiceBound = false;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if the started instance from initialize is not running.
     */
    public void bindTimerService(){
        Intent intent = new Intent(this, TimerService.class);
        bindService(intent, timerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Rotates the ad network first, then credits the amount for the current click count. The new
     * network is used by the loadAdsByType call that follows a successful submit.
     */
    protected void claimReward() {
        switchAdsType();
        addBalance(getClaimAmount());
    }

    /**
     * Credits the amount locally first (balance, totals, click count, last claim time, title,
     * prefs), then submits the claim. On success it restarts the timer from zero, shows the
     * amount, switches to the countdown, records the click and preloads the next ad. On failure it
     * shows the returned text and brings the claim button back, and the local increments made
     * above remain.
     */
    protected void addBalance(int amount){
        try {
            PrefsStore prefs = new PrefsStore(this);
            // The saved tick count is cleared because a claim starts a fresh countdown.
            prefs.putString("CurrTickCnt", Long.toString(0));

            appState.user.Balance += amount;
            appState.user.TotalBalance += amount;
            appState.user.TotalAdsClick++;

            Calendar calendar = Calendar.getInstance();
            // Formatted as year-month-day hour:minute:second in the device's default time zone.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
            appState.user.lastActDate = date;
            appState.user.lastClaimTime = System.currentTimeMillis();

            prefs.putString("Balance", Integer.toString(appState.user.Balance));

            String msg = String.format("Your balance: %d", appState.user.Balance) + " Gwei";

            setTitle(msg);

            // CurrPrice is always the base AmountPerClick, whichever tier getClaimAmount chose.
            appState.user.CurrPrice = Integer.toString(appState.config.AmountPerClick);

            appState.submitClaim(new ResultCallback() {
                @Override
                public void onResult(boolean sucess, Object data, String message, int statusCode) {
                    if (sucess) {
                        timerService.startTimer(appState.config.TimerInternal, 0);

                        // recordClaimClick has not incremented TotalClick yet, so this uses the
                        // same click count as the credited amount.
                        int claimAmount = getClaimAmount();
                        Toast.makeText(MainActivity.this, String.format("You get %d Gwei", claimAmount), Toast.LENGTH_LONG).show();

                        btnClain.setVisibility(View.GONE);
                        CirPro.setVisibility(View.VISIBLE);

                        recordClaimClick();

                        loadAdsByType();
                    }
                    else{
                        // On failure, data is cast to String and shown as the message.
                        Toast.makeText(MainActivity.this, (String)data, Toast.LENGTH_LONG).show();
                        btnClain.setText(String.format("Get %d Gwei", getClaimAmount()));
                        btnClain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // This text also serves as the pending marker that loadUserData checks before
                    // claiming again.
                    btnClain.setText("Connecting...");
                }
            }, 0);
        }
        catch(Exception exception){
            AppLog.log(exception);
        }
    }

    /**
     * Shows balance plus referral earnings in the title when the balance is positive, and the app
     * name otherwise, even if referral earnings exist. For example, balance 1200 and ReferalEarn
     * 300 show Your balance: 1500 Gwei. addBalance's own title leaves the referral earnings out.
     */
    protected void updateTitle(){
        try{
            if(appState.user.Balance > 0){
                String msg = "Your balance: " + Integer.toString(appState.user.Balance + appState.user.ReferalEarn) + " Gwei";
                setTitle(msg);
            }
            else{
                setTitle(R.string.app_name);
            }
        }
        catch (Exception exception){
            AppLog.log(exception);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(appState == null) {
            appState = EthereumFreeApplication.getInstance().getAppState();
        }

        loadSettings();

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Chartboost.onResume(MainActivity.this);

        cancelNotifications(1234567);
        ShortcutBadger.removeCount(getApplicationContext());

        registerReceiver(countdownReceiver, new IntentFilter("com.beldatix.ClaimEthereumFree.countdown_br"));

        updateTitle();
    }

    /**
     * Clears every notification this app posted, using cancelAll.
     */
    protected void cancelNotifications(int id){
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * While the timer is RUNNING, shows the elapsed time as mm:ss and fills the ring with the
     * remaining share of the interval; on TIMEOUT it resets the screen for a claim. For example,
     * 450000 ms elapsed of 30 minutes gives the prefix 07:30 and progress 100 - 25 = 75.
     */
    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.beldatix.ClaimEthereumFree.countdown_br")) {
                if(timerService.getState() == TimerService.TimerState.RUNNING){
                    long finished = timerService.getElapsed();
                    long seconds = finished / 1000 % 60;
                    long minutes = finished / (1000 * 60) % 60;

                    CirPro.setPrefixText(String.format("%02d:%02d, ", minutes, seconds));

                    // Falls back to 30 minutes when config is not loaded, the same default that
                    // onServiceConnected uses.
                    long timerInternal = appState.config != null ? (appState.config.TimerInternal * 60 * 1000) : (30 * 60 * 1000);
                    int progress = (int) ((((double)finished / timerInternal)) * 100);
                    CirPro.setProgress(100 - progress);
                }
                else if(timerService.getState() == TimerService.TimerState.TIMEOUT){
                    resetTimer();
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        Chartboost.onPause(MainActivity.this);

        saveTickState();

        try {
            unregisterReceiver(countdownReceiver);
        }
        catch (Exception exception){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(MainActivity.this);
    }

    /**
     * Writes the stop time and elapsed ticks only while the timer is RUNNING; otherwise nothing is
     * stored and the log shows 0 ticks. onServiceConnected reads AppStopTime back when config is
     * missing.
     */
    protected void saveTickState(){
        try {
            long appStopTime = System.currentTimeMillis();
            long currTickCnt = 0;

            PrefsStore prefs = new PrefsStore(this);

            if(timerService != null && timerService.getState() == TimerService.TimerState.RUNNING) {
                currTickCnt = timerService.getElapsed();

                prefs.putString("AppStopTime", Long.toString(appStopTime));
                prefs.putString("CurrTickCnt", Long.toString(currTickCnt));
            }

            AppLog.log("SaveCurrTickCntInfo: AppStopTime: %s, CurrTickCnt: %s", Long.toString(appStopTime), Long.toString(currTickCnt));

            prefs.close();
        }
        catch (Exception ex){
            AppLog.log(ex);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();

        Chartboost.onStop(this);

        if(isServiceBound) {
            timerService.pause();
            unbindService(timerConnection);
            isServiceBound = false;
        }

        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
            case defaultCode:
                if(resultCode == 0)
                    finish();
                break;
            default:
                break;
        }
    }

    /**
     * Scans running services for TimerService by class name. Any failure is logged and treated as
     * not running, which makes initialize start the service.
     */
    private boolean isTimerServiceRunning() {
        boolean isRunning = false;

        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (TimerService.class.getName().equals(service.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        catch (Exception exception){
            AppLog.log(exception);
        }

        return isRunning;
    }

    /**
     * Queries launcher activities and returns the class name of the first one in this package, or
     * null if there is none. onServiceConnected passes the result to the timer service.
     */
    public String getLauncherActivity(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }

        return null;
    }

    /**
     * Returns the screen to the claimable state: the claim button shows the current amount, and
     * the ring is hidden and reset to 00:00 and full. It then resets the service, so timerService
     * must already be connected.
     */
    protected void resetTimer() {
        btnClain.setText(String.format("Get %d Gwei", getClaimAmount()));
        btnClain.setVisibility(View.VISIBLE);

        CirPro.setVisibility(View.GONE);
        CirPro.setPrefixText(String.format("%02d:%02d, ", 0, 0));
        CirPro.setProgress(100);

        timerService.reset();
    }

    @Override
    public void onResult(boolean sucess, Object data, String message, int statusCode) {
        if(sucess){
            if(statusCode == requestCodeOne){
                appState.loadReferrals(null, 0);
            }
            else if(statusCode == requestCodeTwo){
                appState.loadAccount(null, 0);
            }
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Approves every request to cache or display, and logs events. Only the close callbacks for
     * the interstitial, the rewarded video and more-apps call loadUserData, which credits the
     * claim; dismiss events only log.
     */
    public ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public boolean shouldRequestInterstitial(String location) {
            AppLog.log("Should request interstitial at " + location + "?");
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            AppLog.log("Should display interstitial at " + location + "?");
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            AppLog.log("Interstitial cached at " + location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            AppLog.log("Interstitial failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissInterstitial(String location) {
            AppLog.log("Interstitial dismissed at " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            AppLog.log("Interstitial closed at " + location);

            loadUserData();
        }

        @Override
        public void didClickInterstitial(String location) {
            AppLog.log("Interstitial clicked at " + location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            AppLog.log("Interstitial displayed at " + location);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            AppLog.log("Failed to record click " + (location != null ? location : "null") + ", error: " + error.name());
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            AppLog.log("Should display rewarded video at " + location + "?");
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            AppLog.log("Did cache rewarded video " + location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            AppLog.log("Rewarded Video failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            AppLog.log("Rewarded video dismissed at " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            AppLog.log("Rewarded video closed at " + location);

            loadUserData();
        }

        @Override
        public void didClickRewardedVideo(String location) {
            AppLog.log("Rewarded video clicked at " + location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward Chartboost reports is only logged, and the credited amount comes from
            // getClaimAmount.
            AppLog.log("Rewarded video completed at " + location + "for reward: " + reward);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            AppLog.log("Rewarded video displayed at " + location);
        }

        @Override
        public void willDisplayVideo(String location) {
            AppLog.log("Will display rewarded video at " + location);
        }

        @Override
        public void didCacheInPlay(String location) {
            AppLog.log("In Play loaded at " + location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            AppLog.log("In play failed to load at " + location + ", with error: " + error);
        }

        @Override
        public void didInitialize() {
            AppLog.log("Chartboost SDK is initialized and ready!");
        }

        @Override
        public void didCloseMoreApps(String location) {
            AppLog.log("didCloseMoreApps " + location);
            loadUserData();
        }
    };
}
