/*
 * A bound service that runs one claim countdown at a time and broadcasts the countdown action
 * every second and at the end, so the screen can redraw from getState and getElapsed. Clients bind
 * through TimerBinder, give the app info, and mark the service paused or not. A countdown that
 * ends while paused posts a notification that reopens the app's launcher activity.
 */
package com.beldatix.ClaimEthereumFree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

public class TimerService extends Service {

    public enum TimerState { IDLE, RUNNING, TIMEOUT }

    public class TimerBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }

    private final IBinder binder = new TimerBinder();
    /**
     * IDLE only until the first startTimer or reset; after that it is RUNNING or TIMEOUT.
     */
    private TimerState state = TimerState.IDLE;
    private CountDownTimer timer;
    private long remaining;
    /**
     * When true at the end of a countdown, a notification is posted.
     */
    private boolean paused;
    private String packageName;
    private String launcherActivity;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void init() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void setAppInfo(String packageName, String launcherActivity) {
        this.packageName = packageName;
        this.launcherActivity = launcherActivity;
    }

    public TimerState getState() {
        return state;
    }

    // the millis left of the countdown
    public long getElapsed() {
        return remaining;
    }

    public void startTimer(int minutes, int elapsedMillis) {
        // Cancels any running countdown first, so two never tick together.
        reset();
        state = TimerState.RUNNING;
        // Example: 30 minutes with 300000 ms already gone leaves 1800000 - 300000 = 1500000 ms, or
        // 25 minutes; if the elapsed time reaches the full span, the result is zero or less and
        // the countdown ends at once.
        remaining = minutes * 60000L - elapsedMillis;
        timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                sendBroadcast(new Intent("com.beldatix.ClaimEthereumFree.countdown_br"));
            }

            @Override
            public void onFinish() {
                remaining = 0;
                state = TimerState.TIMEOUT;
                sendBroadcast(new Intent("com.beldatix.ClaimEthereumFree.countdown_br"));
                if (paused) {
                    notifyClaimReady();
                }
            }
        }.start();
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        remaining = 0;
        state = TimerState.TIMEOUT;
    }

    private void notifyClaimReady() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("claim", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // Needs setAppInfo to have been called, since the launch intent is built from its package
        // and activity names.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(packageName, launcherActivity);
        Notification notification = new Notification.Builder(this, "claim")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.claim_ready))
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        nm.notify(1234567, notification);
    }
}
