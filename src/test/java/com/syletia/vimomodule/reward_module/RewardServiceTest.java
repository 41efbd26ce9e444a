package com.syletia.vimomodule.reward_module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A rewarded ad unlocks one kind of paid asset for 8 hours: before any reward and 8 hours after it
 * the kind counts as expired; each kind keeps its own time.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardServiceTest {

    @Test
    public void aRewardUnlocksOnlyItsKindForEightHours() {
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(RewardService.INSTANCE.isStickerExpired(context));

        RewardService.INSTANCE.refreshStickerRewardedTime(context);
        assertFalse(RewardService.INSTANCE.isStickerExpired(context));
        assertTrue(RewardService.INSTANCE.isBGMExpired(context));

        // A reward earned 8 hours and one second ago has run out.
        long longAgo = System.currentTimeMillis() - (8L * 60L * 60L * 1000L + 1000L);
        context.getSharedPreferences("reward_service_pref", Context.MODE_PRIVATE).edit()
            .putLong("rewarded_time_sticker", longAgo).commit();
        assertTrue(RewardService.INSTANCE.isStickerExpired(context));
    }
}
