/*
 * Declares store product IDs and groups them into the lists that VLBusinessModel passes to
 * VLBillingManager. The CURRENT_SELLING lists are registered at setup. The ownership lists also
 * carry deprecated IDs, so purchases of those keep being recognized.
 */
package com.syletia.vimomodule.billing_module

object VLProductDefs {
    /**
     * Stable Product IDs
     *
     *
     * Update values when changing Products
     */
    const val IAP_ALL_CAPTIONS: String = "com.syletia.caption"
    /**
     * Together with IAP_ALL_CAPTIONS, each of these maps to an asset type in VLBusinessModel's
     * per-type check, and none of them appears in any list here.
     */
    const val IAP_GRAPHIC_TRANSITION: String = "com.syletia.graphic_transition"
    const val IAP_PREMIUM_BGM: String = "com.syletia.all_bgm_packs"
    const val IAP_ALL_MOTION_PACKS: String = "com.syletia.all_motion_sticker_packs"

    /**
     * This is the single in-app premium ID that VLBusinessModel sells, prices and consumes, and it
     * is the only entry in both in-app lists below.
     */
    const val CURRENT_SELLING_INAPP_PREMIUM: String = "com.selvatix.vimo.allfeatures"
    const val CURRENT_SELLING_INAPP_PREMIUM_TIMESALE: String = "aaa"

    /**
     * Used for yearly pricing, purchase and past-purchase checks unless the currency is INR, in
     * which case the India ID below is used.
     */
    const val CURRENT_SELLING_SUBS_PREMIUM_YEARLY: String = "vllo_premium_annually_subscription_localization_3"
    const val CURRENT_SELLING_SUBS_PREMIUM_YEARLY_INDIA: String = "vllo_premium_annually_subscription_india_3"
    const val CURRENT_SELLING_SUBS_PREMIUM_YEARLY_TIMESALE: String = "aaa"

    const val CURRENT_SELLING_SUBS_PREMIUM_MONTHLY: String = "vllo_premium_monthly_subscription_localization_2"
    const val CURRENT_SELLING_SUBS_PREMIUM_MONTHLY_TIMESALE: String = "bbb"

    const val CURRENT_SELLING_SUBS_PREMIUM_WEEKLY: String = "vllo_premium_weekly_subscription_localization_2"

    // Old defs

    const val IAP_WATERMARK: String = "com.selvatix.vimo.watermark"

    /**
     * Checked together with IAP_WATERMARK in isRemoveAdsPurchased; neither one appears in any list
     * here.
     */
    const val IAP_REMOVE_ADS: String = "product_nonconsumable_remove_ads"

    /**
     * Passed to setup, and kept separate from INAPP_PREMIUM_IDS even though both hold the same ID.
     */
    val CURRENT_SELLING_INAPP_PREMIUM_IDS: List<String> = listOf( // in business model
        CURRENT_SELLING_INAPP_PREMIUM
    )

    /**
     * Used for ownership checks, so an ID added here counts as premium without being registered
     * for sale.
     */
    val INAPP_PREMIUM_IDS: List<String> = listOf( // in business model
        CURRENT_SELLING_INAPP_PREMIUM
    )

    /**
     * Both yearly IDs are included because the one in use is picked at runtime by currency.
     */
    val CURRENT_SELLING_SUBS_PREMIUM_IDS: List<String> = listOf( // in business model
        CURRENT_SELLING_SUBS_PREMIUM_YEARLY,
        CURRENT_SELLING_SUBS_PREMIUM_YEARLY_INDIA,
        CURRENT_SELLING_SUBS_PREMIUM_MONTHLY,
        CURRENT_SELLING_SUBS_PREMIUM_WEEKLY
        // don't add TIMESALE
    )

    /**
     * Deprecated Product IDs
     *
     *
     * Kept in the ID lists below so that past purchases are still recognized
     */
    private const val SUBS_PREMIUM_YEARLY_UNTIL_2108: String = "vllo_premium_annually_subscription"
    private const val SUBS_PREMIUM_MONTHLY_UNTIL_2108: String = "vllo_premium_monthly_subscription"

    private const val SUBS_PREMIUM_YEARLY_UNTIL_2109: String = "vllo_premium_annually_subscription_localization"
    private const val SUBS_PREMIUM_MONTHLY_UNTIL_2109: String = "vllo_premium_monthly_subscription_localization"
    private const val SUBS_PREMIUM_WEEKLY_UNTIL_2109: String = "vllo_premium_weekly_subscription_localization"

    private const val SUBS_PREMIUM_YEARLY_INDIA_UNTIL_2109: String = "vllo_premium_annually_subscription_india"
    private const val SUBS_PREMIUM_YEARLY_INDIA_UNTIL_2203: String = "vllo_premium_annually_subscription_india_2"

    private const val SUBS_PREMIUM_YEARLY_UNTIL_2203: String = "vllo_premium_annually_subscription_localization_2"

    /**
     * Owning any entry counts as yearly premium: both current yearly IDs plus every deprecated
     * yearly one, India or not.
     */
    val SUBS_PREMIUM_YEARLY_IDS: List<String> = listOf( // in business model
        CURRENT_SELLING_SUBS_PREMIUM_YEARLY,
        CURRENT_SELLING_SUBS_PREMIUM_YEARLY_INDIA,
        SUBS_PREMIUM_YEARLY_UNTIL_2108,
        SUBS_PREMIUM_YEARLY_UNTIL_2109,
        SUBS_PREMIUM_YEARLY_INDIA_UNTIL_2109,
        SUBS_PREMIUM_YEARLY_UNTIL_2203,
        SUBS_PREMIUM_YEARLY_INDIA_UNTIL_2203
    )

    /**
     * The monthly ownership list holds the current ID plus two deprecated ones.
     */
    val SUBS_PREMIUM_MONTHLY_IDS: List<String> = listOf( // in business model
        CURRENT_SELLING_SUBS_PREMIUM_MONTHLY,
        SUBS_PREMIUM_MONTHLY_UNTIL_2108,
        SUBS_PREMIUM_MONTHLY_UNTIL_2109
    )

    /**
     * The weekly ownership list holds the current ID plus one deprecated one.
     */
    val SUBS_PREMIUM_WEEKLY_IDS: List<String> = listOf( // in business model
        CURRENT_SELLING_SUBS_PREMIUM_WEEKLY,
        SUBS_PREMIUM_WEEKLY_UNTIL_2109
    )
}
