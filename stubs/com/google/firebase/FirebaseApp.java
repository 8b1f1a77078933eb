// Stand-in for Firebase's FirebaseApp (the client is not served): holds the app's context for the database stand-in.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp(context.getApplicationContext());
    }

    public Context getApplicationContext() {
        return context;
    }
}
