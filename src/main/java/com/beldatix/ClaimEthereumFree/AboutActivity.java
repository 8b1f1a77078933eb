/*
 * A screen that adds nothing to AppCompatActivity's own behavior.
 */
package com.beldatix.ClaimEthereumFree;

import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
}
