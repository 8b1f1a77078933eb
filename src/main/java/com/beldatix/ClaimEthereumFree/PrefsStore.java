/*
 * Wraps the app's private "EthereumFree" preferences file for string reads and asynchronous
 * writes.
 */
package com.beldatix.ClaimEthereumFree;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("EthereumFree", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void saveClick(String balance, int totalClick) {
        // Both values are stored as strings, so readers must parse TotalClick back to a number.
        prefs.edit().putString("Balance", balance).putString("TotalClick", Integer.toString(totalClick)).apply();
    }

    /**
     * Every other method dereferences prefs, so this must be the last call on the store.
     */
    public void close() {
        prefs = null;
    }
}
