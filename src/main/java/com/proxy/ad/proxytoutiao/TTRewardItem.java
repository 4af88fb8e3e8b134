/*
 * A mutable holder for a reward result: a verification flag, an amount and a name. All three are
 * set by the constructor and can be replaced through setters.
 */
package com.proxy.ad.proxytoutiao;

public class TTRewardItem {

    private boolean rewardVerify;
    private int     rewardAmount;
    private String  rewardName;

    /**
     * Values are stored exactly as given: the amount may be any int, including zero or negative,
     * and the name may be null.
     */
    public TTRewardItem(boolean rewardVerify, int rewardAmount, String rewardName) {
        this.rewardVerify = rewardVerify;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public boolean isRewardVerify() {
        return rewardVerify;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardVerify(boolean rewardVerify) {
        this.rewardVerify = rewardVerify;
    }
}
