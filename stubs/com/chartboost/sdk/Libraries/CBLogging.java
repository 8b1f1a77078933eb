// Stand-in for Chartboost's CBLogging (an ad service).
package com.chartboost.sdk.Libraries;

public class CBLogging {

    public enum Level { ALL }
}
