/*
 * Drives MainActivity through Robolectric against the Firebase database the app itself opens,
 * checking the claim flow from launch to payout: loading the account, paying and storing a claim,
 * the countdown that blocks the next claim, its notification, ad network rotation, and navigation.
 * Tests seed data with store before launching. They then act on the activity and idle the main
 * looper so that posted callbacks and timer ticks run before the asserts.
 */
package com.beldatix.ClaimEthereumFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import com.beldatix.model.ConfigInfo;
import com.beldatix.model.RefferalInfo;
import com.beldatix.model.UserInfo;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppState state;

    @Before
    public void setUp() {
        // Fixes the install key, so loadConfig reuses it and every seeded path sits under
        // users/u1, referrals/u1 and records/u1.
        new PrefsStore(app).putString("UserKey", "u1");
    }

    @After
    public void tearDown() {
        // AdsType is static and outlives the test, so it goes back to 0 for the next one.
        EthereumFreeApplication.AdsType = 0;
    }

    private void launch() {
        controller = LaunchApp.launch();
        activity = controller.get();
        state = EthereumFreeApplication.getInstance().getAppState();
    }

    /**
     * Seeds the config before launch, so the first config read picks up a one-minute interval.
     */
    private void launchWithOneMinuteTimer() {
        ConfigInfo config = new ConfigInfo();
        config.TimerInternal = 1;
        store("config", config);
        launch();
    }

    private void store(String path, Object value) {
        // Opens the same default Firebase app the code under test uses, so its reads see this
        // write.
        FirebaseDatabase.getInstance(FirebaseApp.initializeApp(app)).getReference(path).setValue(value);
    }

    private void tapAndIdle(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void leaveAndComeBack() {
        // Pausing and resuming runs the activity's resume-time refresh without recreating it.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans every dialog shown so far, not just the latest, since a later dialog can hide a brief
     * progress one.
     */
    private static boolean progressShown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && message.equals(shadowOf((ProgressDialog) dialog).getMessage())) {
                return true;
            }
        }
        return false;
    }

    private static UserInfo user(int balance, String status) {
        UserInfo user = new UserInfo();
        user.Balance = balance;
        user.Status = status;
        return user;
    }

    /**
     * A first start with no stored data: the service starts and binds, the timer has timed out,
     * and a day with 0 clicks offers the top tier of 500.
     */
    @Test
    public void startBindsViewsStartsTimerServiceAndOffersTheClaim() {
        launch();

        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isServiceBound);
        assertEquals(TimerService.TimerState.TIMEOUT, activity.timerService.getState());
        assertEquals("Get 500 Gwei", activity.btnClain.getText().toString());
        assertEquals(View.VISIBLE, activity.btnClain.getVisibility());
        assertEquals(View.GONE, activity.CirPro.getVisibility());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    /**
     * A seeded balance of 1000 plus two referrals of 200 gives ReferalEarn 400, and a title of
     * 1000 + 400 = 1400 once the screen resumes.
     */
    @Test
    public void loadsTheAccountSumsReferralsAndShowsTheBalanceOnResume() {
        store("users/u1", user(1000, "OK"));
        RefferalInfo referral = new RefferalInfo();
        referral.Earning = 200;
        store("referrals/u1/a", referral);
        store("referrals/u1/b", referral);
        launch();

        assertTrue(progressShown("Working..."));
        // The progress dialog was shown while loading and closed once the answers arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(400, state.user.ReferalEarn);
        assertNotNull(state.config);
        assertNotNull(state.record);

        leaveAndComeBack();
        assertEquals("Your balance: 1400 Gwei", activity.getTitle().toString());
    }

    /**
     * A stored Status of LOCK makes resume show the lock message, and its OK button finishes the
     * activity.
     */
    @Test
    public void aLockedAccountIsToldSoAndItsOkClosesTheScreen() {
        store("users/u1", user(0, "LOCK"));
        launch();
        leaveAndComeBack();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account is lock, please contact admin", shadowOf(dialog).getMessage().toString());
        tapAndIdle(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    /**
     * The first claim of the day pays 500: the user totals and today's record each move by one
     * click and 500, the countdown starts, and the written values reach the backend file.
     */
    @Test
    public void aClaimAfterTheAdPaysStoresAndRestartsTheCountdown() throws Exception {
        launch();
        tapAndIdle(activity.btnClain);

        assertEquals("You get 500 Gwei", ShadowToast.getTextOfLatestToast());
        assertEquals(500, state.user.Balance);
        assertEquals(500, state.user.TotalBalance);
        assertEquals(1, state.user.TotalAdsClick);
        assertEquals(1, state.record.TotalClick);
        assertEquals(500, state.record.ClaimAmount);
        assertEquals(500, state.record.Balance);
        assertNotNull(state.record.DeviceID);
        assertEquals("Your balance: 500 Gwei", activity.getTitle().toString());
        assertEquals(TimerService.TimerState.RUNNING, activity.timerService.getState());
        assertEquals(View.GONE, activity.btnClain.getVisibility());
        assertEquals(View.VISIBLE, activity.CirPro.getVisibility());
        // The database's data is read back from this file under the app's files directory.
        String backend = new String(Files.readAllBytes(new File(app.getFilesDir(), "firebase-database.json").toPath()));
        assertTrue(backend, backend.contains("\"Balance\":500"));
        assertTrue(backend, backend.contains("\"TotalClick\":1"));
    }

    @Test
    public void aFailedSubmitToastsTheBackendsMessageAndShowsTheButton() throws Exception {
        launch();
        File backend = new File(app.getFilesDir(), "firebase-database.json");
        // Swapping the data file for a directory makes the next write fail with an IOException.
        assertTrue(backend.delete() && backend.mkdir());
        tapAndIdle(activity.btnClain);

        assertEquals("java.io.IOException: Is a directory", ShadowToast.getTextOfLatestToast());
        // Checks only that Balance and TotalBalance moved together, not their values.
        assertEquals(0, state.user.Balance - state.user.TotalBalance);
        assertEquals(View.VISIBLE, activity.btnClain.getVisibility());
        assertEquals("Get 500 Gwei", activity.btnClain.getText().toString());
        assertEquals(TimerService.TimerState.TIMEOUT, activity.timerService.getState());
    }

    @Test
    public void aTapBeforeTheCountdownEndsSaysWhenAndRestartsItFromTheLastClaim() {
        launch();
        activity.timerService.startTimer(30, 0);
        // Last claim 5 minutes ago with a 30-minute interval leaves 30 - 5 = 25 minutes, asserted
        // to within one second.
        state.user.lastClaimTime = System.currentTimeMillis() - 5 * 60000;
        activity.btnClain.performClick();

        assertEquals("You can clain after 30 minute", ShadowToast.getTextOfLatestToast());
        assertEquals(25 * 60000, activity.timerService.getElapsed(), 1000);
        assertEquals(View.GONE, activity.btnClain.getVisibility());
        assertEquals(View.VISIBLE, activity.CirPro.getVisibility());
    }

    @Test
    public void theCountdownDrawsTheCircleAndGivesTheButtonBackAtTheEnd() {
        launchWithOneMinuteTimer();
        tapAndIdle(activity.btnClain);

        // Two seconds into a 60-second countdown, the prefix reads 00:57 or 00:58, depending on
        // where the one-second ticks fall.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.CirPro.getPrefixText(), activity.CirPro.getPrefixText().matches("00:5[78], "));
        assertEquals(4, activity.CirPro.getProgress());

        // Idling past the end fires onFinish, which gives the button back and hides the circle.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(TimerService.TimerState.TIMEOUT, activity.timerService.getState());
        assertEquals(View.VISIBLE, activity.btnClain.getVisibility());
        assertEquals("Get 500 Gwei", activity.btnClain.getText().toString());
        assertEquals(View.GONE, activity.CirPro.getVisibility());
    }

    @Test
    public void leavingAndComingBackRestoresTheCountdownFromTheLastClaim() {
        launch();
        // Claimed 10 minutes ago on a 30-minute interval, so the restart should leave 20 minutes.
        state.user.lastClaimTime = System.currentTimeMillis() - 10 * 60000;
        controller.pause().stop();
        TimerService fresh = Robolectric.buildService(TimerService.class).create().get();
        // Binding now returns a new service in the IDLE state, so a running countdown can only
        // come from the activity rebuilding it from lastClaimTime.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), fresh.onBind(null));
        controller.start().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(TimerService.TimerState.RUNNING, fresh.getState());
        assertEquals(20 * 60000, fresh.getElapsed(), 1000);
    }

    @Test
    public void aCountdownEndingWhileStoppedPostsTheNotificationAndResumeClearsIt() {
        launchWithOneMinuteTimer();
        tapAndIdle(activity.btnClain);
        controller.pause().stop();
        // 61 seconds covers the one-minute countdown, ending it after the activity has stopped, so
        // the notification path runs.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent must reopen MainActivity, built from the app info the
        // activity gave the service.
        Intent open = shadowOf(shadowOf(nm).getNotification(1234567).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        controller.start().resume();
        // Resuming removes every posted notification.
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * Exercises the service alone: IDLE before any use, TIMEOUT with 0 left after a full run, and
     * after reset, later idling changes nothing because the countdown was cancelled.
     */
    @Test
    public void theTimerServiceRunsThenTimesOutOrIsReset() {
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        assertEquals(TimerService.TimerState.IDLE, service.getState());

        service.startTimer(1, 0);
        assertEquals(TimerService.TimerState.RUNNING, service.getState());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(TimerService.TimerState.TIMEOUT, service.getState());
        assertEquals(0, service.getElapsed());

        service.startTimer(1, 0);
        service.reset();
        assertEquals(TimerService.TimerState.TIMEOUT, service.getState());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(0, service.getElapsed());
    }

    @Test
    public void theClaimAmountFollowsTodaysClicksThroughTheTiers() {
        launch();
        // Clicks at each tier boundary, 0, 10, 20 and 30, pay 500, 400, 300 and 200.
        int[] clicks = {0, 10, 20, 30};
        int[] amounts = {500, 400, 300, 200};
        for (int i = 0; i < clicks.length; i++) {
            state.record.TotalClick = clicks[i];
            assertEquals(amounts[i], activity.getClaimAmount());
        }
    }

    /**
     * For AdsType 1 to 3, the chosen network's ad is loaded ahead, so a tap shows it without a
     * Loading dialog, and its close pays 500 more each time: 500, 1000, then 1500.
     */
    @Test
    public void eachNetworksLoadedAdIsShownAndItsClosePaysTheClaim() {
        launch();
        int[] types = {1, 2, 3};
        AppLog.AdsType[] networks = {AppLog.AdsType.Admob, AppLog.AdsType.Applovin, AppLog.AdsType.Chartboost};
        for (int i = 0; i < types.length; i++) {
            EthereumFreeApplication.AdsType = types[i];
            activity.loadAdsByType();
            ShadowLooper.idleMainLooper();
            assertEquals(networks[i], state.user.currAds);

            // Clears the dialog history so progressShown sees only this tap.
            ShadowDialog.reset();
            tapAndIdle(activity.btnClain);
            assertFalse(networks[i].name(), progressShown("Loading..."));
            assertEquals(500 * (i + 1), state.user.Balance);
            // Ends the countdown the claim started, so the next tap can claim again.
            activity.resetTimer();
        }

        // Appodeal: reached through loadInterstitial, its close pays the claim
        state.user.currAds = AppLog.AdsType.Appdeal;
        tapAndIdle(activity.btnClain);
        assertTrue(progressShown("Loading..."));
        // Four paid claims of 500 each make 4 × 500 = 2000.
        assertEquals(2000, state.user.Balance);
    }

    /**
     * With no network every ad load fails. A first try from Applovin leaves no dialog showing,
     * then each table row gives the network tried and the one it moves on to, with a Loading
     * dialog shown for the fallback.
     */
    @Test
    public void withNoAdReadyTheRewardAdRotatesAndFallsBackToLoadInterstitial() {
        launch();
        // Removing the active network makes isNetworkReady return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        state.user.currAds = AppLog.AdsType.Applovin;
        activity.showRewardAd();
        ShadowLooper.idleMainLooper();
        assertFalse("a failed fallback load leaves no dialog up", ShadowDialog.getLatestDialog().isShowing());

        AppLog.AdsType[][] rotation = {
                {AppLog.AdsType.Applovin, AppLog.AdsType.Chartboost},
                {AppLog.AdsType.Admob, AppLog.AdsType.Applovin},
                {AppLog.AdsType.Chartboost, AppLog.AdsType.Admob}};
        for (AppLog.AdsType[] step : rotation) {
            ShadowDialog.reset();
            state.user.currAds = step[0];
            activity.showRewardAd();
            assertEquals(step[1], state.user.currAds);
            assertTrue(progressShown("Loading..."));
        }
    }

    @Test
    public void theClaimSwitchesToTheNextNetwork() {
        launch();
        state.user.currAds = AppLog.AdsType.Applovin;
        // With AdsType 0, the turn cycles Applovin, Chartboost, Admob, Appdeal and back to
        // Applovin.
        AppLog.AdsType[] next = {AppLog.AdsType.Chartboost, AppLog.AdsType.Admob, AppLog.AdsType.Appdeal, AppLog.AdsType.Applovin};
        for (AppLog.AdsType network : next) {
            activity.switchAdsType();
            assertEquals(network, state.user.currAds);
        }

        // With AdsType 2, the switch from Applovin lands on Admob.
        EthereumFreeApplication.AdsType = 2;
        activity.switchAdsType();
        assertEquals(AppLog.AdsType.Admob, state.user.currAds);
    }

    /**
     * A user whose turn is Appodeal gets an interstitial loaded, so Appodeal's show succeeds right
     * away.
     */
    @Test
    public void appodealUsersGetAnAppodealInterstitialCached() {
        launch();
        state.user.currAds = AppLog.AdsType.Appdeal;
        activity.loadAdsByType();
        ShadowLooper.idleMainLooper();
        assertTrue(com.appodeal.ads.Appodeal.show(activity, 3));
    }

    /**
     * Each of the seven buttons starts its own screen, which is then built from that intent and
     * must carry its string-resource title.
     */
    @Test
    public void eachButtonOpensItsScreenWithItsTitle() {
        launch();
        Button[] buttons = {activity.btnComment, activity.btnWithDraw, activity.btnSetting, activity.btnCompetion,
                activity.btnTrans, activity.btnInvite, activity.btnRecentProof};
        Class<?>[] screens = {AboutActivity.class, CashoutActivity.class, AccountActivity.class, CompetionActivity.class,
                TransactionActivity.class, InviteFriendActivity.class, RecentProofActivity.class};
        int[] titles = {R.string.about, R.string.withdraw, R.string.account, R.string.competition,
                R.string.transactions, R.string.invite, R.string.recent_proof};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(app.getString(titles[i]), screen.getTitle().toString());
        }
    }

    /**
     * Offline, a resume still rereads referrals and finds the one just stored, and a success
     * answer carrying code 8889 reloads the account, picking up the newly stored balance of 700.
     */
    @Test
    public void withNoNetworkTheAnswersReloadReferralsAndAccount() {
        launch();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        store("referrals/u1/a", new RefferalInfo());
        leaveAndComeBack();
        assertEquals(1, state.referrals.size());

        store("users/u1", user(700, "OK"));
        activity.onResult(true, null, null, 8889);
        ShadowLooper.idleMainLooper();
        assertEquals(700, state.user.Balance);
    }

    /**
     * Back, and a result of 0 (RESULT_CANCELED), both finish the activity; the second launch gives
     * a fresh activity for the second check.
     */
    @Test
    public void backAndACancelledResultCloseTheScreen() {
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        launch();
        activity.onActivityResult(0, 0, null);
        assertTrue(activity.isFinishing());
    }
}
