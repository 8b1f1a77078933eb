/*
 * Declares an activity that adds nothing to AppCompatActivity and sets no layout.
 */
package com.beldatix.ClaimEthereumFree;

import android.support.v7.app.AppCompatActivity;

public class RecentProofActivity extends AppCompatActivity {
}
