// Stand-in for the Chartboost ads SDK (an ad service, not rebuilt): the callbacks it makes.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Only rewarded-video callbacks appear here; the real delegate also covers other ad types.
 */
public abstract class ChartboostDelegate {
    public void didInitialize() {}
    public void didCacheRewardedVideo(String location) {}
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}
    public boolean shouldDisplayRewardedVideo(String location) { return true; }
    public void willDisplayVideo(String location) {}
    public void didDisplayRewardedVideo(String location) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
    public void didClickRewardedVideo(String location) {}
    public void didCloseRewardedVideo(String location) {}
    public void didDismissRewardedVideo(String location) {}
}
