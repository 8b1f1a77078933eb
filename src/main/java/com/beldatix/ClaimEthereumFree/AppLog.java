/*
 * Sends debug and error messages to Android's log under one tag, and shows messages to the user
 * either as a long toast or as a dialog that only its OK button can close, which hands control
 * back to the caller's click listener.
 */
package com.beldatix.ClaimEthereumFree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class AppLog {

    public enum AdsType { Applovin, Admob, Appdeal, Chartboost }

    private static final String TAG = "ClaimEthereumFree";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    /**
     * String.valueOf turns a null exception message into the text "null", so Log.e always gets a
     * string.
     */
    public static void log(Exception exception) {
        Log.e(TAG, String.valueOf(exception.getMessage()), exception);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog can't be cancelled, so back or an outside tap won't dismiss it; the listener must
     * be non-null and receives null as its view.
     */
    public static void showMessage(Context context, String message, final View.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(null);
                    }
                })
                .show();
    }
}
