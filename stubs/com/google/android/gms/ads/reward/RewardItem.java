/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves; not the real SDK.
 * A non-empty ad unit id loads, an empty one fails with error code 1; every event is posted to
 * the main looper, never called from inside loadAd or show.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
