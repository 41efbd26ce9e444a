/*
 * Runs a store screen that sells three subscriptions and one lifetime purchase, driven entirely by
 * the state of VLBusinessModel. The view is bound once in onViewBound, which wires click handlers
 * and a setup-success observer. Each attach installs a billing delegate whose callbacks re-run
 * updateUI, and each detach clears it again, so only an attached screen reacts to billing changes.
 * updateUI hides every section and then shows exactly one page, chosen by billing state in a fixed
 * priority order. The chosen product lives in selectedProduct and is read when the billing page is
 * drawn and when the purchase button is pressed.
 */
package com.selvatix.vimo.controllers.store

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerStore4Binding
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.observe.ObservingService
import java.text.NumberFormat
import java.util.Currency

class StoreController4 : StoreControllerBase {

    /**
     * Four ready-to-show price labels. getPriceInfo builds them, setPrice copies them into the
     * product rows, and showBillingPage reuses the yearly label in the trial button title.
     */
    data class PriceInfo (
        val priceWeeklyText: String,
        val priceMonthlyText: String,
        val priceYearlyText: String,
        val pricePremiumText: String
    )

    /**
     * Null until connectViewBinding runs. Almost every use goes through ?. or ?.let, so calls made
     * before binding or after the view is gone do nothing.
     */
    private var binder: ControllerStore4Binding? = null

    constructor(): super()
    constructor(args: Bundle): super(args)

    /**
     * Every button except btnConsume passes 200L, the same interval the back path gives
     * lockInteractionForDuration. Both retry buttons share onBtnRetry.
     */
    private fun setEventHandlers() {
        binder?.let {
            it.btnClose.setOnControlledClickListener(200L) {
                onBtnBack()
            }

            it.layoutInAppPremium.subsWeekly.setOnControlledClickListener(200L) {
                onBtnSubsWeekly()
            }

            it.layoutInAppPremium.subsMonthly.setOnControlledClickListener(200L) {
                onBtnSubsMonthly()
            }

            it.layoutInAppPremium.subsYearly.setOnControlledClickListener(200L) {
                onBtnSubsYearly()
            }

            it.layoutInAppPremium.inAppPremium.setOnControlledClickListener(200L) {
                onBtnInAppPremium()
            }

            it.layoutInAppPremium.billingBtn.setOnControlledClickListener(200L) {
                onBtnBilling()
            }

            it.layoutGooglePlayProblem.btnLogin.setOnControlledClickListener(200L) {
                onBtnLogin()
            }

            it.layoutGooglePlayProblem.btnRetry.setOnControlledClickListener(200L) {
                onBtnRetry()
            }

            it.layoutNetworkProblem.btnRetry.setOnControlledClickListener(200L) {
                onBtnRetry()
            }

            it.layoutNetworkProblem.btnSendMail.setOnControlledClickListener(200L) {
                onBtnSendMail()
            }

            it.btnHelp.setOnControlledClickListener(200L) {
                onHelpBtn()
            }

            it.btnTerms.setOnControlledClickListener(200L) {
                onTermsBtn()
            }

            it.btnPolicy.setOnControlledClickListener(200L) {
                onPolicyBtn()
            }

            it.btnRestore.setOnControlledClickListener(200L) {
                onRestoreBtn()
            }

            it.btnConsume.setOnClickListener {
                onConsumeBtn()
            }
        }
    }

    /**
     * Refreshes the page when the billing context posts a setup-success notice, for example after
     * onBtnRetry or onActivityResumed calls VLBusinessModel.setup.
     */
    private fun addObservers()
    {
        ObservingService.addObserver("BillingContext", "NotiSetupSuccess", {observed, arg ->
            this.updateUI()
        })
    }

    /**
     * Removes everything registered under the "BillingContext" key, which is the same key
     * addObservers uses.
     */
    private fun removeObservers()
    {
        ObservingService.removeAllObservers("BillingContext")
    }

    /**
     * Installs the single delegate held by VLBusinessModel. It is set on attach and set to null on
     * detach, so callbacks only reach the screen while it is attached.
     */
    private fun setBillingDelegates() {
        VLBusinessModel.setDelegate(object : VLBusinessModel.Delegate {
            override fun onChangeState() {
                selectProductAndUpdateUI()
            }

            override fun onPurchasedIdsUpdated() {
                selectProductAndUpdateUI()
            }

            override fun onConsumed(msg: String) {
                Toast.makeText(activity!!, msg, Toast.LENGTH_SHORT).show()
                selectProductAndUpdateUI()
            }

            // Any state change that leaves billing possible resets the selection to yearly, or to
            // premium when subscriptions are unsupported. A product the user picked earlier is
            // therefore replaced, and then the page is redrawn.
            private fun selectProductAndUpdateUI() {
                if (VLBusinessModel.isBillingPossible()) {
                    selectedProduct = if (VLBusinessModel.isSubsSupported()) PRODUCT_YEARLY else PRODUCT_PREMIUM
                }

                updateUI()
            }

            // Only shows a confirmation dialog here. The page itself is redrawn through
            // onPurchasedIdsUpdated or onChangeState.
            override fun onAcknowledgePurchase() {
                val controller = DialogController.Builder()
                        .withTitleResID(R.string.store_purchase_complete)
                        .withDescResID(R.string.store_vllo_purchase_success)
                        .addButton(null, R.string.common_ok)
                        .build()

                CommonUIHelper.openDialogOnMainRouter(controller, {}, {})
            }
        })
    }

    private fun resetBillingDelegates() {
        VLBusinessModel.setDelegate(null)
    }

    /**
     * The delegate is set before updateUI, so state changes that arrive during the first draw are
     * not lost.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        setBillingDelegates()
        updateUI()

        binder?.videoContainer?.start()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        binder?.videoContainer?.pause()
        resetBillingDelegates()
    }

    /**
     * Observers are removed and playback is stopped before the base class tears the view down,
     * while binder still refers to the bound views.
     */
    override fun onDestroyView(view: View) {
        removeObservers()

        binder?.videoContainer?.stopPlayback()

        super.onDestroyView(view)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerStore4Binding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * The consume button stays hidden, so its empty handler cannot be reached through the UI.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.btnConsume?.visibility = View.GONE

        setVideo()
        setEventHandlers()
        addObservers()
    }

    /**
     * Billing setup is re-run on every activity resume, so a user returning from the store app or
     * from settings gets fresh state.
     */
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        VLBusinessModel.setup(applicationContext!!)
    }

    /**
     * Always returns true, so back is consumed here. When the base class does not handle it, the
     * screen closes through the delegate and input is locked for 200 ms.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnBack()
            this.lockInteractionForDuration(200L)
        }

        return true
    }

    private fun onBtnBack() {
        VLUserAnalytics.onEvent("btnBack")
        this.delegate?.onComplete(this)
    }

    /**
     * getPackageInfo throws when the store package is not installed. A missing launch intent fails
     * on intent!!. Both cases fall into the catch and show the requirement dialog instead.
     */
    private fun onBtnLogin() {
        VLUserAnalytics.onEvent("btnLogin")

        try {
            activity!!.packageManager.getPackageInfo("com.android.vending", 0)
            val intent = activity!!.packageManager.getLaunchIntentForPackage("com.android.vending")
            startActivity(intent!!)
        } catch (e: Exception) {
            val controller = DialogController.Builder()
                    .withTitleResID(R.string.store_google_play_require)
                    .withDescResID(R.string.store_google_play_require_desc)
                    .addButton(null, R.string.common_ok)
                    .build()

            CommonUIHelper.openDialogOnMainRouter(controller, {}, {})
        }
    }

    private fun onBtnRetry() {
        VLUserAnalytics.onEvent("btnRetry")
        VLBusinessModel.setup(applicationContext!!)
    }

    private fun onBtnSendMail() {
        VLUserAnalytics.onEvent("btnSendMail")

        AppSupportUtil.contactVLLO(activity!!)
    }

    /**
     * The four selection handlers only store a product id and redraw. Nothing is bought until
     * onBtnBilling runs.
     */
    private fun onBtnSubsWeekly() {
        VLUserAnalytics.onEvent("btnSubsWeekly")

        selectedProduct = PRODUCT_WEEKLY
        updateUI()
    }

    private fun onBtnSubsMonthly() {
        VLUserAnalytics.onEvent("btnSubsMonthly")

        selectedProduct = PRODUCT_MONTHLY
        updateUI()
    }

    private fun onBtnSubsYearly() {
        VLUserAnalytics.onEvent("btnSubsYearly")

        selectedProduct = PRODUCT_YEARLY
        updateUI()
    }

    private fun onBtnInAppPremium() {
        VLUserAnalytics.onEvent("btnInAppPremium")

        selectedProduct = PRODUCT_PREMIUM
        updateUI()
    }

    /**
     * Starts the flow that matches selectedProduct. An id outside the four constants matches no
     * branch and starts nothing, but the page is still redrawn.
     */
    private fun onBtnBilling() {
        VLUserAnalytics.onEvent("btnBilling")

        when(selectedProduct) {
            PRODUCT_WEEKLY -> VLBusinessModel.subscribeWeekly(activity!!)
            PRODUCT_MONTHLY -> VLBusinessModel.subscribeMonthly(activity!!)
            PRODUCT_YEARLY -> VLBusinessModel.subscribeYearly(activity!!)
            PRODUCT_PREMIUM -> VLBusinessModel.purchaseInAppPremium(activity!!)
        }

        updateUI()
    }

    /**
     * Only shows an informational dialog. No restore query is sent to the billing model.
     */
    private fun onRestoreBtn() {
        VLUserAnalytics.onEvent("btnRestore")

        val controller = DialogController.Builder()
                .withTitleResID(R.string.store_vllo_premium_already_purchased)
                .withDescResID(R.string.store_vllo_already_purchased_desc)
                .addButton(null, R.string.common_ok)
                .build()

        CommonUIHelper.openDialogOnMainRouter(controller, {}, {})
    }

    private fun onTermsBtn() {
        VLUserAnalytics.onEvent("btnTerms")

        AppSupportUtil.visitURI(activity!!, "https://www.videoapp.example/terms-of-use")
    }

    private fun onPolicyBtn() {
        VLUserAnalytics.onEvent("btnPolicy")

        AppSupportUtil.visitURI(activity!!, "https://www.videoapp.example/privacy-policy")
    }

    /**
     * The intro video is paused and hidden while the tutorial covers the screen. The tutorial's
     * onComplete callback restarts it, makes it visible and pops the tutorial.
     */
    private fun onHelpBtn() {
        VLUserAnalytics.onEvent("btnHelp")

        ControllerBase.pushControllerOnMainRouter(
            ControllerBase.newTransaction(MainTutorialController(object : MainTutorialController.Delegate{
                override fun onComplete() {
                    binder?.videoContainer?.start()
                    binder?.videoContainer?.visibility = View.VISIBLE
                    popCurrentControllerFromMainRouter()
                }
            }, 0), VerticalChangeHandler(false), VerticalChangeHandler())
        )

        binder?.videoContainer?.pause()
        binder?.videoContainer?.visibility = View.INVISIBLE
    }

    private fun onConsumeBtn() {
    }

    /**
     * Every section is reset first, so only one page is visible after each call. The checks run in
     * priority order, and the first match wins. For example, a user who owns a product while a
     * reload is in progress sees the purchased page, not the spinner. If no check matches, only
     * the title and description remain visible.
     */
    private fun updateUI() {
        binder?.let {
            it.vlloPremium.visibility = View.VISIBLE
            it.vlloPremiumDesc.visibility = View.VISIBLE
            it.layoutInAppPremium.root.visibility = View.INVISIBLE
            it.layoutPurchased.root.visibility = View.INVISIBLE
            it.layoutGooglePlayProblem.root.visibility = View.INVISIBLE
            it.layoutNetworkProblem.root.visibility = View.INVISIBLE
            it.subsRenewalDesc.visibility = View.INVISIBLE
            it.progressCircular.visibility = View.INVISIBLE

            if (VLBusinessModel.hasPurchasedProduct()) {
                showPurchasedDescPage()
            }
            else if (VLBusinessModel.isLoading()) {
                showLoadingPage()
            }
            else if (VLBusinessModel.hasGooglePlayProblem()) {
                showGoogleLoginPage()
            }
            else if (VLBusinessModel.hasNetworkProblem()) {
                showNetworkProblemPage()
            }
            else if (VLBusinessModel.isBillingPossible()) {
                showBillingPage()
            }
        }
    }

    /**
     * The loading, login-problem and network-problem pages differ only in which layer they reveal.
     * Each of them removes the divider and the restore button.
     */
    private fun showLoadingPage() {
        binder?.let {
            it.progressCircular.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.btnRestore.visibility = View.GONE
        }
    }

    private fun showGoogleLoginPage() {
        binder?.let {
            it.layoutGooglePlayProblem.root.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.btnRestore.visibility = View.GONE
        }
    }

    private fun showNetworkProblemPage() {
        binder?.let {
            it.layoutNetworkProblem.root.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.btnRestore.visibility = View.GONE
        }
    }

    /**
     * Formats with the default locale but with the billing currency. In a US locale with currency
     * code "USD", a price of 4.99 becomes "$4.99", and the weekly label becomes "$4.99 / "
     * followed by the localized weekly word.
     */
    private fun getPriceInfo() : PriceInfo {
        val priceOfSubsWeekly = VLBusinessModel.getPriceOfSubsWeekly()
        val priceOfSubsMonthly = VLBusinessModel.getPriceOfSubsMonthly()!!
        val priceOfSubsYearly = VLBusinessModel.getPriceOfSubsYearly()!!
        val priceOfInAppPremium = VLBusinessModel.getPriceOfInAppPremium()!!

        val currencyCode = VLBusinessModel.getPriceCurrencyCode()
        val currency = Currency.getInstance(currencyCode)
        val priceFormat = NumberFormat.getCurrencyInstance()
        priceFormat.currency = currency

        val priceWeeklyStr = priceFormat.format(priceOfSubsWeekly)
        val priceMonthlyStr = priceFormat.format(priceOfSubsMonthly)
        val priceYearlyStr = priceFormat.format(priceOfSubsYearly)
        val pricePremiumStr = priceFormat.format(priceOfInAppPremium)

        return PriceInfo(
                "${priceWeeklyStr} / ${resources!!.getString(R.string.store_vllo_weekly)}",
                "${priceMonthlyStr} / ${resources!!.getString(R.string.store_vllo_monthly)}",
                "${priceYearlyStr} / ${resources!!.getString(R.string.store_vllo_yearly)}",
                "${pricePremiumStr} / ${resources!!.getString(R.string.store_vllo_lifetime)}")

    }

    /**
     * Uses binder!! because its only caller, showBillingPage, has already returned when binder is
     * null.
     */
    private fun setPrice(priceInfo: PriceInfo) {
        binder!!.layoutInAppPremium.let {
            it.subsWeeklyText.text = priceInfo.priceWeeklyText
            it.subsMonthlyText.text = priceInfo.priceMonthlyText
            it.subsYearlyText.text = priceInfo.priceYearlyText
            it.premiumText.text = priceInfo.pricePremiumText
        }
    }

    /**
     * Prices are read and formatted before any view is touched. Every product button is then reset
     * to its unselected drawable, and only the selected one is highlighted.
     */
    private fun showBillingPage() {
        val binder = this.binder ?: return
        val priceInfo = getPriceInfo()
        setPrice(priceInfo)

        binder.let {
            it.layoutInAppPremium.root.visibility = View.VISIBLE
            it.splitLine3.visibility = View.VISIBLE
            it.btnRestore.visibility = View.VISIBLE

            showSubsRenewalDesc()

            it.layoutInAppPremium.let {
                // Without subscription support, only the lifetime button stays. The selection then
                // defaults to PRODUCT_PREMIUM through the delegate or the initializer.
                if (VLBusinessModel.isSubsSupported()) {
                    it.subsWeekly.visibility = View.VISIBLE
                    it.subsMonthly.visibility = View.VISIBLE
                    it.subsYearly.visibility = View.VISIBLE

                    it.subsWeekly.setBackgroundResource(BTN_BACKGROUND_RES)
                    it.subsWeeklyIcon.setImageResource(BTN_ICON_RES)

                    it.subsMonthly.setBackgroundResource(BTN_BACKGROUND_RES)
                    it.subsMonthlyIcon.setImageResource(BTN_ICON_RES)

                    it.subsYearly.setBackgroundResource(BTN_BACKGROUND_RES)
                    it.subsYearlyIcon.setImageResource(BTN_ICON_RES)
                } else {
                    it.subsWeekly.visibility = View.GONE
                    it.subsMonthly.visibility = View.GONE
                    it.subsYearly.visibility = View.GONE
                }

                it.inAppPremium.setBackgroundResource(BTN_BACKGROUND_RES)
                it.inAppPremiumIcon.setImageResource(BTN_ICON_RES)

                when(selectedProduct) {
                    PRODUCT_WEEKLY -> {
                        it.subsWeekly.setBackgroundResource(BTN_BACKGROUND_SELECTED_RES)
                        it.subsWeeklyIcon.setImageResource(BTN_ICON_SELECTED_RES)
                        it.billingBtn.text = resources!!.getString(R.string.store_purchase)
                    }

                    PRODUCT_MONTHLY -> {
                        it.subsMonthly.setBackgroundResource(BTN_BACKGROUND_SELECTED_RES)
                        it.subsMonthlyIcon.setImageResource(BTN_ICON_SELECTED_RES)
                        it.billingBtn.text = resources!!.getString(R.string.store_purchase)
                    }

                    PRODUCT_YEARLY -> {
                        it.subsYearly.setBackgroundResource(BTN_BACKGROUND_SELECTED_RES)
                        it.subsYearlyIcon.setImageResource(BTN_ICON_SELECTED_RES)

                        // The trial wording is used only outside India and only for users who
                        // never had a yearly plan. Otherwise the button reads as a plain purchase.
                        // For example, a first-time user sees the trial text, a comma, and then
                        // the yearly label such as "$39.99 / yearly".
                        val btnTitle =
                                if (VLBusinessModel.isIndia() || VLBusinessModel.isSubsYearlyPastPurchased()) {
                                    resources!!.getString(R.string.store_purchase)
                                }
                                else {
                                    "${resources!!.getString(R.string.store_vllo_annual_free_trial_2021)}, ${priceInfo.priceYearlyText}"
                                }
                        it.billingBtn.text = btnTitle
                    }

                    PRODUCT_PREMIUM -> {
                        it.inAppPremium.setBackgroundResource(BTN_BACKGROUND_SELECTED_RES)
                        it.inAppPremiumIcon.setImageResource(BTN_ICON_SELECTED_RES)
                        it.billingBtn.text = resources!!.getString(R.string.store_purchase)
                    }
                }
            }
        }
    }

    /**
     * The checks run from lifetime down to weekly, so a user holding both a lifetime purchase and
     * a subscription sees the lifetime text. If none of the four checks matches, the purchased
     * text keeps whatever it showed before.
     */
    private fun showPurchasedDescPage() {
        binder?.let {
            it.vlloPremium.visibility = View.GONE
            it.vlloPremiumDesc.visibility = View.GONE

            it.layoutPurchased.root.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.btnRestore.visibility = View.GONE
            it.layoutPurchased.let {
                when {
                    VLBusinessModel.isInAppPremiumPurchased() -> {
                        val purchasedTxt = "${resources!!.getString(R.string.store_vllo_purchased_premium)}\n${resources!!.getString(R.string.store_vllo_purchased_premium_desc)}"
                        it.purchasedText.text = purchasedTxt
                    }

                    VLBusinessModel.isSubsYearlyPurchased() -> {
                        it.purchasedText.text = resources!!.getString(R.string.store_vllo_purchased_yearly)
                        // The renewal note is shown for subscriptions only, so the lifetime case
                        // leaves it hidden from the reset in updateUI.
                        showSubsRenewalDesc()
                    }

                    VLBusinessModel.isSubsMonthlyPurchased() -> {
                        it.purchasedText.text = resources!!.getString(R.string.store_vllo_purchased_monthly)
                        showSubsRenewalDesc()
                    }

                    VLBusinessModel.isSubsWeeklyPurchased() -> {
                        it.purchasedText.text = resources!!.getString(R.string.store_vllo_purchased_weekly)
                        showSubsRenewalDesc()
                    }
                }
            }
        }
    }

    /**
     * Outside India, the plain text is set first and the link is appended after it. Resetting the
     * text each time keeps repeated updateUI calls from stacking several links.
     */
    private fun showSubsRenewalDesc() {
        val binder = this.binder ?: return
        binder.subsRenewalDesc.visibility = View.VISIBLE

        if (VLBusinessModel.isIndia()) {
            binder.subsRenewalDesc.setText(R.string.store_vllo_subs_cancel_desc_india)
        } else {
            val cancelDesc = "${resources!!.getString(R.string.store_vllo_subs_cancel_desc)} "
            binder.subsRenewalDesc.text = cancelDesc
            val cancelDescLink = resources!!.getString(R.string.store_vllo_subs_cancel_desc_link)
            appendLink(binder.subsRenewalDesc, cancelDescLink, LINK_GOOGLE_PLAY_CENTER)
        }
    }

    /**
     * Plays a bundled raw resource from the app's own package, found by package name and
     * STORE_RES_PATH.
     */
    private fun setVideo() {
        binder?.videoContainer?.let { videoView ->
            val uri = Uri.parse("android.resource://${videoView.context.packageName}/$STORE_RES_PATH")
            videoView.setVideoURI(uri)

            // Scale the view so the video fills it without distortion
            videoView.setOnPreparedListener { mediaPlayer ->
                val screenRatio = videoView.width.toFloat() / videoView.height
                // For a 1080x1920 view, screenRatio is 0.5625. A 1920x1080 video gives videoRatio
                // 1.778 and scaleX about 3.16, so the view is widened. A 0.5 video gives scaleX
                // about 0.889, so the view is instead stretched vertically by 1.125.
                val videoRatio = mediaPlayer.videoWidth.toFloat() / mediaPlayer.videoHeight
                val scaleX = videoRatio/screenRatio

                if (scaleX >= 1f) {
                    videoView.scaleX = scaleX
                } else {
                    videoView.scaleY = 1f / scaleX
                }
            }

            // Restarting on completion makes the clip loop endlessly while the screen is shown.
            videoView.setOnCompletionListener { mediaPlayer ->
                //	Loop
                mediaPlayer.seekTo(0)
                mediaPlayer.start()
            }

            // Returning true marks the error as handled, so the video view shows no error dialog
            // of its own.
            videoView.setOnErrorListener { mediaPlayer, what, extra ->
                mediaPlayer.stop()
                true
            }
        }
    }

    /**
     * The span covers the whole link string and opens linkURL through visitURI. Without
     * LinkMovementMethod, the TextView would draw the span but ignore taps on it.
     */
    private fun appendLink(textView: TextView, linkStr: String, linkURL: String) {
        val s = SpannableString(linkStr)
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppSupportUtil.visitURI(activity!!, linkURL)
            }

            override
            fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = -0x2e2e2f
                ds.isUnderlineText = true
            }
        }, 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.append(s)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        private val STORE_RES_PATH = "raw/payment_screen"

        private val LINK_GOOGLE_PLAY_CENTER = "https://support.google.com/googleplay/answer/7018481?hl=en&co=GENIE.Platform%3DAndroid"

        /**
         * These ids are only compared in when blocks, so their order has no effect beyond
         * identity.
         */
        private val PRODUCT_WEEKLY = 0
        private val PRODUCT_MONTHLY = 1
        private val PRODUCT_YEARLY = 2
        private val PRODUCT_PREMIUM = 3

        private val BTN_BACKGROUND_RES = R.drawable.shape_premium_button
        private val BTN_BACKGROUND_SELECTED_RES = R.drawable.shape_premium_button_clicked

        private val BTN_ICON_RES = R.drawable.premium_check_icon_none
        private val BTN_ICON_SELECTED_RES = R.drawable.premium_check_icon_check
    }

    /**
     * Evaluated once when the controller is constructed, using whatever subscription support
     * VLBusinessModel reports at that moment. The billing delegate may later reset it.
     */
    private var selectedProduct = if (VLBusinessModel.isSubsSupported()) PRODUCT_YEARLY else PRODUCT_PREMIUM
}
