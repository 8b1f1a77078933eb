/*
 * Defaults for the timer minutes and per-click payouts, used when the backend holds no config.
 */
package com.beldatix.model;

public class ConfigInfo {
    public int TimerInternal = 30;
    public int TotalAdsPerDay = 10;
    public int TotalAdsPerDayL2 = 20;
    public int TotalAdsPerDayL4 = 30;
    public int AmountPerClick = 500;
    public int AmountPerClickL2 = 400;
    public int AmountPerClickL3 = 300;
    public int AmountPerClickL4 = 200;
}
