/*
 * One day's claims for a user, stored under that day's date.
 */
package com.beldatix.model;

public class RecordInfo {
    public int TotalClick;
    public String ClaimTime = "";
    public String DeviceID;
    public int ClaimAmount;
    public int Balance;
}
