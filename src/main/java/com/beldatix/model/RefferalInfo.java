/*
 * One referral's earnings, read as a child of the user's referrals node.
 */
package com.beldatix.model;

public class RefferalInfo {
    public int Earning;
}
