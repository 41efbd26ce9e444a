/*
 * Wraps VLBillingManager with plan-level queries and purchase calls, mapping each plan (in-app
 * premium, yearly, monthly and weekly subscriptions, plus time-sale variants) to IDs from
 * VLProductDefs. setup installs an adapter that forwards VLBillingManager callbacks to the one
 * delegate held here, then starts the manager with the current-selling ID lists. cleanup detaches
 * the adapter and the delegate, so calls belong between setup and cleanup. The yearly plan
 * switches to an India-specific ID when the reported price currency is INR. Feature gating runs
 * through hasPurchasedProduct: any premium purchase unlocks everything, otherwise assets fall back
 * to per-type in-app purchases.
 */
package com.syletia.vimomodule.billing_module

import android.app.Activity
import android.content.Context

object VLBusinessModel {
    /**
     * The decision comes from the price currency code, compared exactly, so any code other than
     * "INR", including an empty one, yields false.
     */
    fun isIndia(): Boolean {
        return VLBillingManager.getPriceCurrencyCode() == INDIA_ISO_4217_CURRENCY_CODE
    }

    /**
     * Shared by the yearly price lookup, the past-purchase check and subscribeYearly, so all three
     * use the same ID; for example, with currency "INR" each one uses the India ID.
     */
    private fun getSubsYearlyId(): String {
        return if (isIndia()) VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_YEARLY_INDIA
        else VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_YEARLY
    }

    /**
     * This is the per-type fallback used when no premium product is owned. "sticker" and "label"
     * share the motion-pack purchase, and any unlisted type, including an empty string, returns
     * false.
     */
    private fun isAssetAvailableFromTypeInternal(assetType: String): Boolean {
        return when (assetType) {
            "sound_bgm" -> VLBillingManager.isPurchasedInApp(VLProductDefs.IAP_PREMIUM_BGM)
            "transition" -> VLBillingManager.isPurchasedInApp(VLProductDefs.IAP_GRAPHIC_TRANSITION)
            "caption" -> VLBillingManager.isPurchasedInApp(VLProductDefs.IAP_ALL_CAPTIONS)
            "sticker", "label" -> VLBillingManager.isPurchasedInApp(VLProductDefs.IAP_ALL_MOTION_PACKS)
            else -> false
        }
    }

    // Admin
    interface Delegate {
        fun onChangeState()
        fun onPurchasedIdsUpdated()
        /**
         * This callback carries no product IDs, because the adapter in setup drops the list that
         * VLBillingManager passes.
         */
        fun onAcknowledgePurchase()
        fun onConsumed(msg : String)
    }

    /**
     * A single listener: assigning one replaces the previous listener, and cleanup sets it back to
     * null.
     */
    var delegate: Delegate? = null
        /**
         * Renaming the setter on the JVM avoids a signature clash with the explicit setDelegate
         * function below.
         */
        @JvmName("setDelegateProperty") set

    // Callers set the delegate in the setter-call form as well as by assignment.
    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    fun setup(context: Context) {
        // The adapter reads delegate on each callback instead of capturing it, so a delegate set
        // after setup still receives events.
        VLBillingManager.setDelegate(object : VLBillingManager.Delegate {
            override fun onChangeState() {
                delegate?.onChangeState()
            }

            override fun onPurchasedIdsUpdated() {
                delegate?.onPurchasedIdsUpdated()
            }

            override fun onAcknowledgePurchase(productIds: List<String>) {
                delegate?.onAcknowledgePurchase()
            }

            override fun onConsumed(msg : String) {
                delegate?.onConsumed(msg)
            }
        })

        // Only the current-selling lists are registered here. Time-sale and deprecated IDs are
        // absent from them, even though other methods in this object price, buy or check those
        // IDs.
        VLBillingManager.setup(
            context,
            VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM_IDS,
            VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_IDS
        )
    }

    fun getPriceCurrencyCode(): String {
        return VLBillingManager.getPriceCurrencyCode()
    }

    /**
     * The adapter is detached before the manager's cleanup, and the local listener is dropped
     * last; a later setup installs a fresh adapter.
     */
    fun cleanup() {
        VLBillingManager.setDelegate(null)
        VLBillingManager.cleanup()
        delegate = null
    }

    fun isLoading(): Boolean {
        // This and the next three methods each test exactly one State value of the manager.
        return VLBillingManager.isState(VLBillingManager.State.PREPARING)
    }

    fun hasNetworkProblem(): Boolean {
        return VLBillingManager.isState(VLBillingManager.State.NETWORK_ERROR)
    }

    fun hasGooglePlayProblem(): Boolean {
        return VLBillingManager.isState(VLBillingManager.State.GOOGLE_PLAY_ERROR)
    }

    fun isSubsSupported(): Boolean {
        return VLBillingManager.isSubsSupported()
    }

    fun isBillingPossible(): Boolean {
        return VLBillingManager.isState(VLBillingManager.State.SUCCESS)
    }

    fun getPriceOfInAppPremium(): Long? {
        // The Long? comes straight from the manager, so callers must handle null.
        return VLBillingManager.getPriceOfInApp(VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM)
    }

    fun getPriceOfInAppPremiumTimeSale(): Long? {
        return VLBillingManager.getPriceOfInApp(VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM_TIMESALE)
    }

    fun isInAppPremiumPurchased(): Boolean {
        // Checks INAPP_PREMIUM_IDS, which holds the same single ID that purchaseInAppPremium buys.
        return VLBillingManager.isPurchasedAnyInApp(VLProductDefs.INAPP_PREMIUM_IDS)
    }

    fun purchaseInAppPremium(activity: Activity) {
        VLBillingManager.purchaseInApp(activity, listOf(VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM))
    }

    fun consumeInAppPremium() {
        // The manager's onConsumed callback reaches the delegate through the adapter installed in
        // setup.
        VLBillingManager.consumeInAppProductsAsync(listOf(VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM))
    }

    fun purchaseInAppPremiumTimeSale(activity: Activity) {
        VLBillingManager.purchaseInApp(activity, listOf(VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM_TIMESALE))
    }

    fun getPriceOfSubsYearly(): Long? {
        return VLBillingManager.getPriceOfSubs(getSubsYearlyId())
    }

    fun getPriceOfSubsYearlyTimeSale(): Long? {
        return VLBillingManager.getPriceOfSubs(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_YEARLY_TIMESALE)
    }

    fun isSubsYearlyPastPurchased(): Boolean {
        // Only the yearly ID chosen by currency is checked here, unlike isSubsYearlyPurchased,
        // which accepts any ID in SUBS_PREMIUM_YEARLY_IDS.
        return VLBillingManager.isPastPurchasedSubs(getSubsYearlyId())
    }

    fun isSubsYearlyPurchased(): Boolean {
        return VLBillingManager.isPurchasedAnySubs(VLProductDefs.SUBS_PREMIUM_YEARLY_IDS)
    }

    fun subscribeYearly(activity: Activity) {
        VLBillingManager.purchaseSubs(activity, listOf(getSubsYearlyId()))
    }

    fun subscribeYearlyTimeSale(activity: Activity) {
        VLBillingManager.purchaseSubs(activity, listOf(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_YEARLY_TIMESALE))
    }

    fun getPriceOfSubsMonthly(): Long? {
        return VLBillingManager.getPriceOfSubs(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_MONTHLY)
    }

    fun getPriceOfSubsMonthlyTimeSale(): Long? {
        return VLBillingManager.getPriceOfSubs(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_MONTHLY_TIMESALE)
    }

    fun isSubsMonthlyPurchased(): Boolean {
        return VLBillingManager.isPurchasedAnySubs(VLProductDefs.SUBS_PREMIUM_MONTHLY_IDS)
    }

    fun subscribeMonthly(activity: Activity) {
        VLBillingManager.purchaseSubs(activity, listOf(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_MONTHLY))
    }

    fun subscribeMonthlyTimeSale(activity: Activity) {
        VLBillingManager.purchaseSubs(activity, listOf(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_MONTHLY_TIMESALE))
    }

    fun getPriceOfSubsWeekly(): Long? {
        return VLBillingManager.getPriceOfSubs(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_WEEKLY)
    }

    fun isSubsWeeklyPurchased(): Boolean {
        return VLBillingManager.isPurchasedAnySubs(VLProductDefs.SUBS_PREMIUM_WEEKLY_IDS)
    }

    fun subscribeWeekly(activity: Activity) {
        VLBillingManager.purchaseSubs(activity, listOf(VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_WEEKLY))
    }

    fun hasPurchasedProduct() : Boolean {
        // The checks are evaluated left to right and stop at the first true one. Retired IDs count
        // too; for example, an owned ID from SUBS_PREMIUM_MONTHLY_IDS makes this true.
        return isInAppPremiumPurchased() || isSubsYearlyPurchased() || isSubsMonthlyPurchased() || isSubsWeeklyPurchased()
    }

    fun getPriceOfInAppProduct(productId : String) : Long? {
        return VLBillingManager.getPriceOfInApp(productId)
    }

    fun getPriceOfSubsProduct(productId : String) : Long? {
        return VLBillingManager.getPriceOfSubs(productId)
    }

    fun isRemoveAdsPurchased() : Boolean {
        // Ads count as removed when any premium product is owned or when either of the two legacy
        // in-app products is owned.
        return isAllFeaturesAvailable() ||
                VLBillingManager.isPurchasedAnyInApp(listOf(
                    VLProductDefs.IAP_REMOVE_ADS, VLProductDefs.IAP_WATERMARK))
    }

    fun isAllFeaturesAvailable(): Boolean {
        // The asset checks below depend on this single definition of premium.
        return hasPurchasedProduct()
    }

    // Asset
    fun isAssetAvailable(assetType: String, supportType: String): Boolean {
        // Access is granted when supportType is not "paid" or when premium is owned. Only a paid
        // asset without premium falls through to the per-type purchase; for example, ("caption",
        // "paid") requires IAP_ALL_CAPTIONS.
        return if (!isNotPaidTypeOrAllFeaturesAvailable(supportType)) {
            isAssetAvailableFromTypeInternal(assetType)
        } else {
            true
        }
    }

    fun isNotPaidTypeOrAllFeaturesAvailable(supportType: String): Boolean {
        // The comparison is exact and case-sensitive, so "Paid" counts as not paid.
        return supportType != "paid" || isAllFeaturesAvailable()
    }

    fun isAssetAvailableFromType(assetType: String): Boolean {
        // This behaves like isAssetAvailable with supportType "paid": premium is checked first,
        // then the per-type purchase.
        return if (isAllFeaturesAvailable()) {
            true
        } else {
            isAssetAvailableFromTypeInternal(assetType)
        }
    }

    // Constants
    private const val INDIA_ISO_4217_CURRENCY_CODE = "INR"
}
