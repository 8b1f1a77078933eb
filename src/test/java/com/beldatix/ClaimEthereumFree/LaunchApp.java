/*
 * Starts the app under Robolectric the way a device launcher would, then prints what the first
 * screen shows: its title, the claim button, the countdown circle, and any open dialog or latest
 * toast. MainActivityTest reuses launch, so every test starts from the same bound service and
 * resumed activity.
 */
package com.beldatix.ClaimEthereumFree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's start on its host here: does what Android does on a phone, then prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() {
        print(launch().get());
    }

    /** Creates the real TimerService for bindService, launches MainActivity by its launcher intent to resumed. */
    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets AppState.requestPermission answer the activity directly
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        // Makes bindService hand the activity this service's binder, so the countdown runs in a
        // real TimerService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), service.onBind(null));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs work posted to the main thread during setup, such as the first Firebase answers.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static void print(MainActivity activity) {
        System.out.println("title: " + activity.getTitle());
        System.out.println("claim button: " + activity.btnClain.getText() + shown(activity.btnClain));
        System.out.println("circle: " + activity.CirPro.getPrefixText() + activity.CirPro.getProgress() + "%" + shown(activity.CirPro));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Falls back to the dialog's own string when it has no standard message view.
            System.out.println("dialog: " + (message != null ? message.getText() : dialog));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String shown(View view) {
        // GONE and INVISIBLE both print as hidden.
        return view.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)";
    }
}
