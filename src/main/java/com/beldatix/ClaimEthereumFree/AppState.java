/*
 * Holds this install's user, config, daily record and referrals, and reads and writes them in
 * Firebase Realtime Database under nodes keyed by a random per-install key. Setup must run in
 * order: initFirebase, whose result the caller stores in firebase, and initPrefs, then loadConfig
 * to fix the key. Every reference is built from that key, so this must happen before any load or
 * save. Each load is a single read that fills one public field and answers a ResultCallback with
 * the caller's request code through the shared Answer listener.
 */
package com.beldatix.ClaimEthereumFree;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldatix.callback.ResultCallback;
import com.beldatix.model.ConfigInfo;
import com.beldatix.model.RecordInfo;
import com.beldatix.model.RefferalInfo;
import com.beldatix.model.UserInfo;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AppState {

    public UserInfo user;
    public ConfigInfo config;
    public RecordInfo record;
    public ArrayList<RefferalInfo> referrals;
    public FirebaseDatabase firebase;

    private Context context;
    private PrefsStore prefs;
    private String userKey;

    /**
     * Keeps the application context for later network and analytics calls, and returns the
     * database without storing it; callers assign it to firebase before any read.
     */
    public FirebaseDatabase initFirebase(Context context) {
        this.context = context.getApplicationContext();
        return FirebaseDatabase.getInstance(FirebaseApp.initializeApp(this.context));
    }

    /**
     * Must run before loadConfig, which reads the key from this store.
     */
    public void initPrefs(Context context) {
        prefs = new PrefsStore(context);
    }

    // what this install keeps for the loads: the user's key, made once
    public void loadConfig() {
        userKey = prefs.getString("UserKey", null);
        if (userKey == null) {
            userKey = UUID.randomUUID().toString();
            prefs.putString("UserKey", userKey);
        }
    }

    public void initAnalytics() {
        FirebaseAnalytics.getInstance(context);
    }

    /**
     * Uses the context saved by initFirebase, so it needs that call first; returns false when no
     * network is active or the active one is not connected.
     */
    public boolean isNetworkReady() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // asks for what the network calls need; once it is held, answers the activity with the code
    public void requestPermission(Activity activity, int code) {
        String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        for (String permission : permissions) {
            // One missing permission asks for the whole set and stops; the activity then gets
            // Android's permission result, not this callback.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, code);
                return;
            }
        }
        ((ResultCallback) activity).onResult(true, null, "Permission granted", code);
    }

    /**
     * Reads users/<key> once; when nothing is stored, a default UserInfo is written back so the
     * node exists, and the answer is success either way.
     */
    public void loadData(final ResultCallback callback, final int code, Activity activity) {
        userRef().addListenerForSingleValueEvent(new Answer(callback, code) {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                user = snapshot.getValue(UserInfo.class);
                if (user == null) {
                    user = new UserInfo();
                    userRef().setValue(user);
                }
                answer(true, user, "OK");
            }
        });
    }

    /**
     * A missing config node leaves the ConfigInfo defaults in force.
     */
    public void loadAppData(final ResultCallback callback, final int code) {
        firebase.getReference("config").addListenerForSingleValueEvent(new Answer(callback, code) {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                config = snapshot.getValue(ConfigInfo.class);
                if (config == null) {
                    config = new ConfigInfo();
                }
                answer(true, config, "OK");
            }
        });
    }

    public void loadReferrals(final ResultCallback callback, final int code) {
        firebase.getReference("referrals").child(userKey).addListenerForSingleValueEvent(new Answer(callback, code) {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A fresh list each time, so a reload drops referrals removed since the last one;
                // with no children the list is empty, never null.
                referrals = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    referrals.add(child.getValue(RefferalInfo.class));
                }
                answer(true, referrals, "OK");
            }
        });
    }

    // today's record; the answer carries the referrals loaded before it
    public void loadHistory(final ResultCallback callback, final int code) {
        recordRef().addListenerForSingleValueEvent(new Answer(callback, code) {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                record = snapshot.getValue(RecordInfo.class);
                if (record == null) {
                    record = new RecordInfo();
                }
                answer(true, referrals, "OK");
            }
        });
    }

    /**
     * Writes both without waiting for completion or reporting errors.
     */
    public void saveUserData() {
        userRef().setValue(user);
        recordRef().setValue(record);
    }

    /**
     * Reports progress 0 before the write, then success with the user, or failure with the
     * backend's message as both data and message; the user in memory keeps its values either way.
     */
    public void submitClaim(final ResultCallback callback, final int code) {
        callback.onProgress(0);
        userRef().setValue(user, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference reference) {
                if (error == null) {
                    callback.onResult(true, user, "OK", code);
                } else {
                    callback.onResult(false, error.getMessage(), error.getMessage(), code);
                }
            }
        });
    }

    /**
     * Unlike loadData, an absent node is not created: the current user stays, and the answer
     * reports failure along with it.
     */
    public void loadAccount(final ResultCallback callback, final int code) {
        userRef().addListenerForSingleValueEvent(new Answer(callback, code) {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                UserInfo stored = snapshot.getValue(UserInfo.class);
                if (stored != null) {
                    user = stored;
                }
                answer(stored != null, user, "OK");
            }
        });
    }

    private DatabaseReference userRef() {
        return firebase.getReference("users").child(userKey);
    }

    private DatabaseReference recordRef() {
        // Keyed by the device's local calendar day with US digits, so the first call after
        // midnight points at a new, empty record.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return firebase.getReference("records").child(userKey).child(today);
    }

    // a read's listener that answers the caller's callback, if any, with the caller's code
    private abstract static class Answer implements ValueEventListener {
        private final ResultCallback callback;
        private final int code;

        Answer(ResultCallback callback, int code) {
            this.callback = callback;
            this.code = code;
        }

        /**
         * A null callback lets a read just refresh its field.
         */
        void answer(boolean success, Object data, String message) {
            if (callback != null) {
                callback.onResult(success, data, message, code);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            // A denied or failed read answers failure with null data and the backend's message.
            answer(false, null, error.getMessage());
        }
    }
}
