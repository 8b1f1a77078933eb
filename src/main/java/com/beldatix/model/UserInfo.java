/*
 * A user's stored account: status, balances, claim timing and the ad network whose turn it is,
 * defaulting to Admob.
 */
package com.beldatix.model;

import com.beldatix.ClaimEthereumFree.AppLog;

public class UserInfo {
    public String Status = "OK";
    public AppLog.AdsType currAds = AppLog.AdsType.Admob;
    public int Balance;
    public int TotalBalance;
    public int TotalAdsClick;
    public int ReferalEarn;
    public long lastClaimTime;
    public String lastActDate;
    public String CurrPrice;
}
