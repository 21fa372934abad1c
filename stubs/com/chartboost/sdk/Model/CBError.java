// Stand-in for the Chartboost ads SDK (an ad service, not rebuilt): why an ad could not show.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }
}
