// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// The ad service has no ad to show: every load fails with "no fill", so no ad plays and no reward
// is ever granted.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
