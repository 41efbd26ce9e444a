/*
 * Keeps, per asset kind, the last time an ad reward was earned, in private SharedPreferences under
 * keys such as "rewarded_time_bgm". The refresh methods store the current time; the expiry checks
 * compare it with that stored time.
 */
package com.syletia.vimomodule.reward_module

import android.content.Context

/**
 * Keeps, per kind of paid asset, the time the user last earned a reward by watching an ad. A reward
 * lets a free user use that kind's premium assets for 8 hours; after that it has expired.
 */
object RewardService {
    private const val REWARD_PREF = "reward_service_pref"
    /**
     * 8 × 60 × 60 × 1000 = 28,800,000 ms, eight hours.
     */
    private const val REWARD_DURATION_MS = 8L * 60L * 60L * 1000L

    private const val KIND_BGM = "bgm"
    private const val KIND_CAPTION = "caption"
    private const val KIND_FRAME = "frame"
    private const val KIND_LABEL = "label"
    private const val KIND_STICKER = "sticker"

    private fun keyFor(kind: String) = "rewarded_time_$kind"

    private fun refreshRewardedTime(context: Context, kind: String) {
        // apply() updates the in-memory preferences at once and writes to disk later, so isExpired
        // called right after already sees the new time.
        context.getSharedPreferences(REWARD_PREF, Context.MODE_PRIVATE).edit()
            .putLong(keyFor(kind), System.currentTimeMillis())
            .apply()
    }

    private fun isExpired(context: Context, kind: String): Boolean {
        val rewardedTime = context.getSharedPreferences(REWARD_PREF, Context.MODE_PRIVATE).getLong(keyFor(kind), 0L)
        // A missing key reads as 0, which counts as expired, so a kind never rewarded is expired.
        if (rewardedTime == 0L) return true
        // Expired once eight full hours have passed: a reward stored at t is active until t +
        // 28,799,999 and expired from t + 28,800,000. A clock set back before the stored time
        // gives a negative difference, which counts as active.
        return System.currentTimeMillis() - rewardedTime >= REWARD_DURATION_MS
    }

    fun refreshBGMRewardedTime(context: Context) = refreshRewardedTime(context, KIND_BGM)
    fun refreshCaptionRewardedTime(context: Context) = refreshRewardedTime(context, KIND_CAPTION)
    fun refreshFrameRewardedTime(context: Context) = refreshRewardedTime(context, KIND_FRAME)
    fun refreshLabelRewardedTime(context: Context) = refreshRewardedTime(context, KIND_LABEL)
    fun refreshStickerRewardedTime(context: Context) = refreshRewardedTime(context, KIND_STICKER)

    fun isBGMExpired(context: Context): Boolean = isExpired(context, KIND_BGM)
    fun isCaptionExpired(context: Context): Boolean = isExpired(context, KIND_CAPTION)
    fun isFrameExpired(context: Context): Boolean = isExpired(context, KIND_FRAME)
    fun isLabelExpired(context: Context): Boolean = isExpired(context, KIND_LABEL)
    fun isStickerExpired(context: Context): Boolean = isExpired(context, KIND_STICKER)
}
