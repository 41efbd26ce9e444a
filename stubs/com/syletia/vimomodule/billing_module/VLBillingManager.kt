// Stand-in for the app's Play Billing wrapper (VLBillingManager), whose billing service is not
// here. It reaches State.SUCCESS at setup (on the main thread, as the service answers), answers unpaid for every product, and a purchase flow
// buys nothing. Prices come from the small table below. Only a test's own call to
// markPurchasedForTest may mark a product bought.
package com.syletia.vimomodule.billing_module

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object VLBillingManager {
    interface Delegate {
        fun onChangeState()
        fun onPurchasedIdsUpdated()
        fun onAcknowledgePurchase(productIds: List<String>)
        fun onConsumed(msg: String)
    }

    enum class State { PREPARING, NETWORK_ERROR, GOOGLE_PLAY_ERROR, SUCCESS }

    private const val CURRENCY_CODE = "USD"

    // Whole currency units, as the store formats them.
    private val priceTable: Map<String, Long> = mapOf(
        VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM to 40L,
        VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_YEARLY to 20L,
        VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_YEARLY_INDIA to 20L,
        VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_MONTHLY to 5L,
        VLProductDefs.CURRENT_SELLING_SUBS_PREMIUM_WEEKLY to 2L
    )

    private var delegate: Delegate? = null
    private var state = State.PREPARING
    private var inAppIds: List<String> = emptyList()
    private var subsIds: List<String> = emptyList()
    private val purchasedIds = mutableSetOf<String>()

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    fun setup(context: Context, inAppIds: List<String>, subsIds: List<String>) {
        this.inAppIds = inAppIds
        this.subsIds = subsIds
        // The connection is answered on the main thread, where Play Billing runs its listeners.
        Handler(Looper.getMainLooper()).post {
            state = State.SUCCESS
            delegate?.onChangeState()
            delegate?.onPurchasedIdsUpdated()
        }
    }

    fun cleanup() {
        state = State.PREPARING
    }

    fun isState(state: State): Boolean = this.state == state

    fun isSubsSupported(): Boolean = true

    fun getPriceCurrencyCode(): String = CURRENCY_CODE

    fun getPriceOfInApp(productId: String): Long? = priceTable[productId]

    fun getPriceOfSubs(productId: String): Long? = priceTable[productId]

    fun isPurchasedInApp(productId: String): Boolean = productId in purchasedIds

    fun isPurchasedAnyInApp(productIds: List<String>): Boolean = productIds.any { it in purchasedIds }

    fun isPurchasedAnySubs(productIds: List<String>): Boolean = productIds.any { it in purchasedIds }

    fun isPastPurchasedSubs(productId: String): Boolean = false

    /** No billing service: the flow ends without a purchase. */
    fun purchaseInApp(activity: Activity, productIds: List<String>) {
        delegate?.onPurchasedIdsUpdated()
    }

    /** No billing service: the flow ends without a purchase. */
    fun purchaseSubs(activity: Activity, productIds: List<String>) {
        delegate?.onPurchasedIdsUpdated()
    }

    fun consumeInAppProductsAsync(productIds: List<String>) {
        purchasedIds.removeAll(productIds.toSet())
        delegate?.onConsumed("consumed")
        delegate?.onPurchasedIdsUpdated()
    }

    /** For tests only: marks products bought, as a finished purchase would. */
    fun markPurchasedForTest(productIds: List<String>) {
        purchasedIds.addAll(productIds)
        delegate?.onPurchasedIdsUpdated()
    }

    /** For tests only: forgets every purchase. */
    fun clearPurchasesForTest() {
        purchasedIds.clear()
    }
}
