/*
 * Runs a store screen as a Conductor controller: a looping background video, a horizontally
 * auto-scrolling strip of feature cards, and a panel whose content follows the state of
 * VLBusinessModel. configureUI builds the views once per bound view. onAttach registers the
 * billing delegate, renders, and starts the scroll timer and video; onDetach undoes each of these.
 * Panel changes go through updateUI, which hides every panel and shows at most one, based on the
 * model's state and selectedProduct. Button handlers, product selection and billing callbacks all
 * change state first and then call updateUI. Dialogs and the tutorial are pushed on the main
 * router and popped again from their own callbacks.
 */
package com.selvatix.vimo.controllers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerStore4Binding
import com.selvatix.vimo.databinding.RvCellStoreV4ItemBinding
import com.syletia.vimomodule.billing_module.VLBusinessModel

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Currency
import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt

/**
 * Controller that draws its content from the view binding and reports back only through the
 * optional Delegate when the user leaves the screen.
 */
class StoreController4 : TAControllerBase {

    interface Delegate {
        /**
         * Called from onBtnBack just before this controller pops itself, so the receiver sees the
         * screen while it is still on the router.
         */
        fun onComplete(controller: StoreController4)
    }

    /**
     * One feature card: a drawable resource ID and a string resource ID. imgID can be 0 when no
     * matching drawable was found in prepareStoreItems.
     */
    inner class StoreItemInfo(val imgID:Int, val titleID:Int)

    /**
     * Shared request code for every activity launched from this screen (mail, terms, policy).
     */
    private val REQUEST_COMMON = 1
    private val PRODUCT_MONTHLY: Int = 0
    private val PRODUCT_YEARLY: Int = 1
    private val PRODUCT_PREMIUM: Int = 2
    /**
     * Starts on yearly when subscriptions are supported and on the lifetime product otherwise. The
     * same rule is applied again in onChangeState whenever billing becomes possible, which
     * overrides the user's earlier choice.
     */
    private var selectedProduct = if (VLBusinessModel.isSubsSupported) PRODUCT_YEARLY else PRODUCT_PREMIUM

    private var binder: ControllerStore4Binding? = null

    /**
     * With a 33 ms period and 3 px per tick, the strip moves about 3 * 1000 / 33 ≈ 91 px per
     * second.
     */
    private val AUTO_SCROLL_PERIOD: Long = 33
    private val AUTO_SCROLL_X: Int = 3

    /**
     * Filled in prepareStoreItems, which runs during configureUI; the adapter reads it lazily, so
     * it must be set before the RecyclerView first lays out.
     */
    private lateinit var storeItems: ArrayList<StoreItemInfo>
    /**
     * A fresh Timer is created in every onAttach, because a java.util.Timer cannot be scheduled
     * again after cancel() in onDetach.
     */
    private lateinit var autoScrollTimer : Timer
    private lateinit var autoScrollHandler : Handler
    private lateinit var autoScrollAction : Runnable

    private var delegate: Delegate? = null

    /**
     * Used when Conductor recreates the controller from its saved Bundle; no delegate is restored,
     * so onBtnBack then notifies no one.
     */
    constructor(args:Bundle): super(args) {
        delegate = null
    }

    constructor(delegate: Delegate) {
        this.delegate = delegate
    }

    /**
     * Keeps the binding so that later steps can reach the views; every use goes through binder?,
     * so those steps do nothing once it is null.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerStore4Binding.inflate(inflater, container, false).also {
            binder = it
        }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        // The consume button is always hidden here, and its handler has an empty body.
        binder?.consumeBtn?.visibility = View.GONE
        configureUI()
    }

    override fun onDestroyView(view: View) {
        // Stops playback when the view is destroyed, whereas onDetach only pauses it so that
        // onAttach can resume.
        binder?.videoContainer?.stopPlayback()
        super.onDestroyView(view)
    }

    override fun handleBack(): Boolean {
        // onBtnBack runs only when the base class does not handle back and
        // lockInteractionForDuration(200) returns true. In every case the event is reported as
        // consumed.
        if (!super.handleBack()) {
            if (lockInteractionForDuration(200)) {
                onBtnBack()
            }
        }

        return true
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // Setup is repeated on each resume, so billing state is refreshed after the user returns
        // from another app, such as the Play Store opened by onBtnLogin.
        VLBusinessModel.setup(applicationContext!!)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The delegate is installed before the first render so that state changes arriving
        // afterwards trigger updateUI on this screen.
        setBillingDelegates()
        updateUI()

        // Relies on autoScrollHandler and autoScrollAction, which configureUI created in
        // onViewBound before any attach.
        setAutoScroll()

        binder?.videoContainer?.start()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        binder?.videoContainer?.pause()

        // Removes any scroll step already posted to the main thread, then stops the timer thread
        // so that no new steps are queued while detached.
        autoScrollHandler.removeCallbacks(autoScrollAction)
        autoScrollTimer.purge()
        autoScrollTimer.cancel()

        // The model holds a single delegate; clearing it keeps callbacks from reaching this
        // controller while it is off screen.
        resetBillingDelegates()
    }

    private fun configureUI() {
        initRecyclerView()
        // Timer tasks run on a background thread, so the scroll step is posted to a Handler on the
        // main looper, where views may be changed.
        autoScrollHandler = Handler(activity!!.mainLooper)
        autoScrollAction = Runnable {
            // Guards against a step that is still queued after the controller has been destroyed.
            if (!this@StoreController4.isDestroyed) {
                binder?.allFeatures?.scrollBy(AUTO_SCROLL_X, 0)
            }
        }

        prepareStoreItems()
        setVideo()
        setEventHandlers()
    }

    /**
     * Builds an adapter that looks endless by repeating the item list 100 times. With 14 items
     * there are 1400 positions, and position 15 shows item 15 % 14 = 1.
     */
    private fun initRecyclerView() {
        val adapter = object : RecyclerView.Adapter<ViewHolderForStore>() {
            override fun getItemCount(): Int {
                // An empty list gives a count of 0, so onBindViewHolder is never reached with a
                // modulo by zero.
                return storeItems.size * 100
            }

            override fun onBindViewHolder(holder: ViewHolderForStore, position: Int) {
                holder.configure(storeItems.get(position % storeItems.size))
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderForStore {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_store_v4_item, parent, false)
                return ViewHolderForStore(view)
            }
        }

        binder?.allFeatures?.let {
            // The size of the strip does not depend on its content, which lets RecyclerView skip
            // relayout of the container when items are bound.
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

    private fun prepareStoreItems() {
        // gItemNames and gItemTitleResIDs are parallel arrays: index i of each describes the same
        // card, so both must keep the same length and order.
        storeItems = ArrayList<StoreItemInfo>(gItemNames.size)
        val pkgName = activity!!.packageName

        for (i in gItemNames.indices) {
            val name = gItemNames[i]
            // Looks up a drawable by name at runtime; for example "chromakey" resolves to
            // premium_thumbnail_chromakey. getIdentifier returns 0 when no such drawable exists.
            val imgResID = resources!!.getIdentifier("premium_thumbnail_" + name, "drawable", pkgName)

            storeItems.add(StoreItemInfo(imgResID, gItemTitleResIDs[i]))
        }
    }

    private fun setVideo() {
        val videoContainer = binder?.videoContainer ?: return

        // Builds an android.resource URI for the packaged raw video named by STORE_RES_PATH.
        val uri = Uri.parse("android.resource://" + applicationContext!!.packageName + "/" + STORE_RES_PATH)
        videoContainer.setVideoURI(uri)
        videoContainer.setOnPreparedListener { mp ->
            val scale: Float = (mp.videoWidth.toFloat() / mp.videoHeight) / (videoContainer.width.toFloat() / videoContainer.height)
            // Only one axis is scaled, so the other stays at its previous value, 1 unless it was
            // changed earlier.
            if (scale >= 1f) {
                videoContainer.scaleX = scale
            } else {
                videoContainer.scaleY = 1f / scale
            }
        }

        videoContainer.setOnCompletionListener { m ->
            m.seekTo(0) // play again
            m.start()
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, which would restart playback.
        videoContainer.setOnErrorListener { m, _, _ ->
            m.stop()
            true
        }
    }

    private fun setEventHandlers() {
        binder?.let {
            // Most buttons use setOnControlledClickListener with 200 ms; the three product buttons
            // and the consume button use plain click listeners.
            it.closeBtn.setOnControlledClickListener(200L) { onBtnBack() }
            it.subsMonthly.setOnClickListener { onBtnSubsMonthly() }
            it.subsYearly.setOnClickListener { onBtnSubsYearly() }
            it.inappPremium.setOnClickListener {onBtnInAppPremium() }
            it.billingBtn.setOnControlledClickListener(200L) { onBtnBilling() }
            it.btnLogin.setOnControlledClickListener(200L) { onBtnLogin() }
            it.btnRetry.setOnControlledClickListener(200L) { onBtnRetry() }
            it.btnRetry2.setOnControlledClickListener(200L) { onBtnRetry() }
            it.btnSendMail.setOnControlledClickListener(200L) { onBtnSendMail() }
            it.helpBtn.setOnControlledClickListener(200L) { onHelpBtn() }
            it.termsBtn.setOnControlledClickListener(200L) { onTermsBtn() }
            it.policyBtn.setOnControlledClickListener(200L) { onPolicyBtn() }
            it.restoreBtn.setOnControlledClickListener(200L) { onRestoreBtn() }
            it.consumeBtn.setOnClickListener { onConsumeBtn() }
        }
    }

    private fun updateUI() {
        // Resets every panel first so that exactly the branch chosen below decides what is
        // visible. splitLine3 and restoreBtn are not reset here; each show method sets them.
        binder?.let {
            it.billingBtnArea.visibility = View.INVISIBLE
            it.purchasedDescriptionArea.visibility = View.INVISIBLE
            it.googlePlayProblemArea.visibility = View.INVISIBLE
            it.networkProblemArea.visibility = View.INVISIBLE
            it.progressCircular.visibility = View.INVISIBLE
        } ?: return

        // Priority order: purchased, loading, Google Play problem, network problem, billing
        // possible. When none holds, all panels stay invisible.
        if (VLBusinessModel.hasPurchasedProduct()) {
            showPurchasedDescPage()
            return
        }

        if (VLBusinessModel.isLoading) {
            showLoadingPage()
        } else if (VLBusinessModel.hasGooglePlayProblem()) {
            showGoogleLoginPage()
        } else if (VLBusinessModel.hasNetworkProblem()) {
            showNetworkProblemPage()
        } else if (VLBusinessModel.isBillingPossible) {
            showBillingPage()
        }
    }

    // billing btn actions
    private fun onBtnSubsMonthly() {
        // Only the highlight and button label change here; nothing is bought until onBtnBilling.
        selectedProduct = PRODUCT_MONTHLY
        updateUI()
    }

    private fun onBtnSubsYearly() {
        selectedProduct = PRODUCT_YEARLY
        updateUI()
    }

    private fun onBtnInAppPremium() {
        selectedProduct = PRODUCT_PREMIUM
        updateUI()
    }

    /**
     * Starts the purchase flow for the highlighted product, then redraws so the panel reflects any
     * state the model changed, such as loading.
     */
    private fun onBtnBilling() {
        when (selectedProduct) {
            PRODUCT_MONTHLY -> VLBusinessModel.subscribeMonthly(activity!!)
            PRODUCT_YEARLY -> VLBusinessModel.subscribeYearly(activity!!)
            PRODUCT_PREMIUM -> VLBusinessModel.purchaseInAppPremium(activity!!)
        }

        updateUI()
    }

    private fun onBtnLogin() {
        // check google play already installed
        try {
            // getPackageInfo throws when the Play Store package is not installed, and the !! below
            // throws when it has no launch intent. Both lead to the catch branch, which explains
            // the requirement in a dialog.
            val pm = activity!!.packageManager
            pm.getPackageInfo("com.android.vending", 0)

            val launchIntent: Intent = pm.getLaunchIntentForPackage("com.android.vending")!!
            this@StoreController4.startActivity(launchIntent)
        } catch (e: Exception) {
            val title = resources!!.getString(R.string.store_google_play_require)
            val contents = resources!!.getString(R.string.store_google_play_require_desc)
            val btns = arrayOf(resources!!.getString(R.string.common_ok))

            val controller = DialogController(title, contents, btns, object : DialogController.Delegate {
                override fun onCancel(controller: DialogController) {
                    // Both closing paths pop the top controller of the main router.
                    popCurrentControllerFromMainRouter()
                }

                override fun onBtnClick(controller: DialogController, index: Int) {
                    popCurrentControllerFromMainRouter()
                }
            })

            val transaction = RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())

            pushControllerOnMainRouter(transaction)
        }
    }


    private fun onBtnRetry() {
        // Runs setup again; the result arrives through the billing delegate's onChangeState, which
        // redraws the panel.
        VLBusinessModel.setup(applicationContext!!)
    }

    private fun onBtnSendMail() {
        val strBuilder = StringBuilder()

        // Device & Android Info
        strBuilder.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(", Android ").append(
            Build.VERSION.RELEASE)
        // Uses reflection over the public fields of Build.VERSION_CODES and appends the name of
        // each field whose int value equals SDK_INT. getInt ignores its object argument for static
        // fields. Non-int fields throw, leave fieldValue at -1, and so never match.
        for (field in Build.VERSION_CODES::class.java.fields) {
            val fieldName = field.name
            var fieldValue = -1
            try {
                fieldValue = field.getInt(Any())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                strBuilder.append(" - ").append(fieldName).append(" - ").append("API ").append(fieldValue)
            }
        }

        strBuilder.append("\n")

        // App Info
        AppConfig.getAppInfoString(strBuilder)

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.putExtra(Intent.EXTRA_TEXT, strBuilder.toString())

        try {
            // When no app handles ACTION_SEND, the launch throws and the catch shows an error
            // dialog instead.
            this@StoreController4.startActivityForResult(intent, REQUEST_COMMON)
        } catch (e: Exception) {
            e.printStackTrace()

            val title = resources!!.getString(R.string.common_error)
            val contents = resources!!.getString(R.string.settings_email_error_message)
            val btns = arrayOf(resources!!.getString(R.string.common_ok))

            val controller = DialogController(title, contents, btns, object : DialogController.Delegate {
                override fun onCancel(controller: DialogController) {
                    popCurrentControllerFromMainRouter()
                }

                override fun onBtnClick(controller: DialogController, index: Int) {
                    popCurrentControllerFromMainRouter()
                }
            })

            // Same fade in and out as the other dialogs, built here through newTransaction rather
            // than RouterTransaction.
            val transaction = newTransaction(controller, com.bluelinelabs.conductor.changehandler.FadeChangeHandler(false), com.bluelinelabs.conductor.changehandler.FadeChangeHandler(), null)
            pushControllerOnMainRouter(transaction)
        }
    }

    private fun onBtnBack() {
        // The delegate is told before the pop, while this controller is still on the router.
        delegate?.onComplete(this)
        popCurrentControllerFromMainRouter()
    }

    private fun onHelpBtn() {
        val delegate = object : MainTutorialController.Delegate {
            override fun onComplete() {
                popCurrentControllerFromMainRouter()
            }
        }

        // The tutorial closes itself by popping from its onComplete callback.
        pushControllerOnMainRouter(newTransaction(MainTutorialController(delegate, "1"),
            com.bluelinelabs.conductor.changehandler.VerticalChangeHandler(false),
            com.bluelinelabs.conductor.changehandler.VerticalChangeHandler()))
    }

    private fun onTermsBtn() {
        try {
            val uri = Uri.parse("https://www.app.example/terms-of-use")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // A failure to start the browser is only logged; the user sees no message.
            this@StoreController4.startActivityForResult(intent, REQUEST_COMMON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onPolicyBtn() {
        try {
            val uri = Uri.parse("https://www.app.example/privacy-policy")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            this@StoreController4.startActivityForResult(intent, REQUEST_COMMON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRestoreBtn() {
        // Shows a fixed informational dialog; this handler itself asks VLBusinessModel for
        // nothing.
        val title = resources!!.getString(R.string.store_vllo_premium_already_purchased)
        val contents = resources!!.getString(R.string.store_vllo_already_purchased_desc)
        val btns = arrayOf(resources!!.getString(R.string.common_ok))

        val controller = DialogController(title, contents, btns, object : DialogController.Delegate {
            override fun onCancel(controller: DialogController) {
                popCurrentControllerFromMainRouter()
            }

            override fun onBtnClick(controller: DialogController, index: Int) {
                popCurrentControllerFromMainRouter()
            }
        })

        val transaction = RouterTransaction.with(controller)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler())

        pushControllerOnMainRouter(transaction)
    }

    private fun onConsumeBtn() {
    }

    // show/hide panel views
    private fun showBillingPage() {
        binder?.let {
            // Prices are written before the panel is shown, so it never appears with stale
            // amounts.
            setPrice()

            it.billingBtnArea.visibility = View.VISIBLE
            it.splitLine3.visibility = View.VISIBLE
            it.restoreBtn.visibility = View.VISIBLE

            if (VLBusinessModel.isSubsSupported) {
                it.subsMonthly.visibility = View.VISIBLE
                it.subsYearly.visibility = View.VISIBLE
                it.premiumBadgeIcon.visibility = View.VISIBLE

                // All three buttons are reset to the unselected look first, then the when block
                // below highlights only the selected one.
                it.subsMonthly.setBackgroundResource(BTN_BACKGROUND_RES)
                it.subsMonthlyIcon.setImageResource(BTN_ICON_RES)

                it.subsYearly.setBackgroundResource(BTN_BACKGROUND_RES)
                it.subsYearlyIcon.setImageResource(BTN_ICON_RES)
            } else {
                it.subsMonthly.visibility = View.GONE
                it.subsYearly.visibility = View.GONE
                it.premiumBadgeIcon.visibility = View.GONE
            }

            it.inappPremium.setBackgroundResource(BTN_BACKGROUND_RES)
            it.inappPremiumIcon.setImageResource(BTN_ICON_RES)

            when (selectedProduct) {
                PRODUCT_MONTHLY -> {
                    it.subsMonthly.setBackgroundResource(BTN_BACKGROUND_SELECTED_RES)
                    it.subsMonthlyIcon.setImageResource(BTN_ICON_SELECTED_RES)

                    it.billingBtn.text = resources!!.getString(R.string.store_vllo_purchase)
                }
                PRODUCT_YEARLY -> {
                    it.subsYearly.setBackgroundResource(BTN_BACKGROUND_SELECTED_RES)
                    it.subsYearlyIcon.setImageResource(BTN_ICON_SELECTED_RES)

                    // Users who bought the yearly plan before get the normal purchase label;
                    // everyone else gets the three-day trial label.
                    it.billingBtn.text = if (VLBusinessModel.isSubsYearlyPastPurchased) {
                            resources!!.getString(R.string.store_vllo_purchase)
                        } else {
                            resources!!.getString(R.string.store_vllo_try_for_three_days)
                        }
                }
                PRODUCT_PREMIUM -> {
                    it.inappPremium.setBackgroundResource(BTN_BACKGROUND_SELECTED_RES)
                    it.inappPremiumIcon.setImageResource(BTN_ICON_SELECTED_RES)

                    it.billingBtn.text = resources!!.getString(R.string.store_vllo_purchase)
                }
            }
        }
    }

    private fun showGoogleLoginPage() {
        binder?.let {
            it.googlePlayProblemArea.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.restoreBtn.visibility = View.GONE
        }
    }

    private fun showNetworkProblemPage() {
        binder?.let {
            it.networkProblemArea.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.restoreBtn.visibility = View.GONE
        }
    }

    private fun showLoadingPage() {
        binder?.let {
            it.progressCircular.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.restoreBtn.visibility = View.GONE
        }
    }

    private fun showPurchasedDescPage() {
        binder?.let {
            it.purchasedDescriptionArea.visibility = View.VISIBLE
            it.splitLine3.visibility = View.GONE
            it.restoreBtn.visibility = View.GONE

            // Checked in order lifetime, yearly, monthly; only the lifetime case shows the sub
            // text. When none matches, the text keeps whatever it held before.
            if (VLBusinessModel.isInAppPremiumPurchased) {
                it.purchasedText.text = resources!!.getString(R.string.store_vllo_purchased_premium)
                it.purchasedSubText.visibility = View.VISIBLE
            } else if (VLBusinessModel.isSubsYearlyPurchased) {
                it.purchasedText.text = resources!!.getString(R.string.store_vllo_purchased_yearly)
                it.purchasedSubText.visibility = View.GONE
            } else if (VLBusinessModel.isSubsMonthlyPurchased) {
                it.purchasedText.text = resources!!.getString(R.string.store_vllo_purchased_monthly)
                it.purchasedSubText.visibility = View.GONE
            }
        }
    }

    private fun setPrice() {
        // The !! calls throw if the model has no price yet; this runs only from showBillingPage,
        // which is reached only when isBillingPossible is true.
        val priceSubsMonthly: Long = VLBusinessModel.getPriceOfSubsMonthly()!!
        val priceSubsAnnually: Long = VLBusinessModel.getPriceOfSubsYearly()!!
        val priceInAppPremium: Long = VLBusinessModel.getPriceOfInAppPremium()!!
        val currencyCode: String? = VLBusinessModel.getPriceCurrencyCode()
        val currency = Currency.getInstance(currencyCode)
        // The formatter uses the device locale for layout and the store's currency for the symbol
        // and digits.
        val nf = NumberFormat.getCurrencyInstance()
        nf.currency = currency

        var strMonthly = nf.format(priceSubsMonthly) + " / " + resources!!.getString(R.string.store_vllo_monthly)
        var strYearly = nf.format(priceSubsAnnually) + " / " + resources!!.getString(R.string.store_vllo_yearly)
        var strPremium = nf.format(priceInAppPremium) + " / " + resources!!.getString(R.string.store_vllo_lifetime)
        var strDiscount = ""
        var strYearlyPrice = ""
        if (VLBusinessModel.isSubsSupported) {
            val nYearCount = 12
            // Percentage saved by paying yearly rather than 12 monthly payments. With monthly 10
            // and yearly 60: (120 - 60) / 120.0 * 100 = 50, shown as "50%\nOFF".
            val discountRate = (priceSubsMonthly * nYearCount - priceSubsAnnually) / (priceSubsMonthly * 12.0) * 100
            strDiscount = discountRate.roundToInt().toString() + "%\nOFF"

            // Long division drops any remainder: a yearly price of 65 gives 65 / 12 = 5 per month.
            val priceYearly = nf.format(priceSubsAnnually / nYearCount)
            strYearlyPrice = "(" + priceYearly + " / " + resources!!.getString(R.string.store_vllo_monthly) + ")"
        }

        binder!!.let {
            it.subsMonthlyText.text = strMonthly
            it.subsYearlyText.text = strYearly
            // When subscriptions are not supported, both the per-month yearly text and the badge
            // are set to empty strings.
            it.subsYearlySubText.text = strYearlyPrice
            it.premiumText.text = strPremium
            it.premiumBadgeIcon.text = strDiscount
        }
    }

    private fun resetBillingDelegates() {
        VLBusinessModel.setDelegate(null)
    }

    private fun setBillingDelegates() {
        VLBusinessModel.setDelegate(object : VLBusinessModel.Delegate {
            override fun onChangeState() {
                // A change to a billing-possible state resets the selection to the default product
                // before redrawing.
                if (VLBusinessModel.isBillingPossible) {
                    selectedProduct = if (VLBusinessModel.isSubsSupported) PRODUCT_YEARLY else PRODUCT_PREMIUM
                }

                updateUI()
            }

            override fun onPurchasesSuccess() {
                updateUI()
            }

            override fun onConsumed(msg: String) {
                // Uses activity!!, so this callback relies on the controller still being attached;
                // onDetach removes the delegate for that reason.
                Toast.makeText(activity!!, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onAcknowledgePurchase(msg: String) {
                val title = resources!!.getString(R.string.store_vllo_purchase_success)
                val btns = arrayOf(resources!!.getString(R.string.common_ok))

                // Success dialog with a title only; the msg text passed to this callback is not
                // shown.
                val controller = DialogController(title, "", btns, object : DialogController.Delegate {
                    override fun onCancel(controller: DialogController) {
                        popCurrentControllerFromMainRouter()
                    }

                    override fun onBtnClick(controller: DialogController, index: Int) {
                        popCurrentControllerFromMainRouter()
                    }
                })

                val transaction = RouterTransaction.with(controller)
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler())

                pushControllerOnMainRouter(transaction)
            }
        })
    }

    private fun setAutoScroll() {
        autoScrollTimer = Timer()

        val task: TimerTask = object : TimerTask() {
            override fun run() {
                autoScrollHandler.post(autoScrollAction)
            }
        }

        // Starts at once and repeats every AUTO_SCROLL_PERIOD ms; each run only posts the step to
        // the main thread.
        autoScrollTimer.schedule(task, 0, AUTO_SCROLL_PERIOD)
    }

    // Nested class
    inner class ViewHolderForStore(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Binding for one card view, created once per holder and reused on every rebind.
         */
        private val binder = RvCellStoreV4ItemBinding.bind(itemView)

        fun configure(data: StoreItemInfo) {
            binder.thumbnail.setImageResource(data.imgID)
            // The string comes from the controller's resources, which is why this holder is an
            // inner class.
            binder.title.text = resources!!.getString(data.titleID)
        }
    }

    companion object {
        private val BTN_BACKGROUND_RES = R.drawable.shape_premium_button
        private val BTN_BACKGROUND_SELECTED_RES = R.drawable.shape_premium_button_clicked
        private val BTN_ICON_RES = R.drawable.premium_check_icon_none
        private val BTN_ICON_SELECTED_RES = R.drawable.premium_check_icon_check

        /**
         * Resource type and entry name, appended after the package in the android.resource URI
         * built by setVideo.
         */
        private val STORE_RES_PATH = "raw/payment_screen"

        /**
         * Suffixes for the premium_thumbnail_ drawables; the order must match gItemTitleResIDs.
         */
        private val gItemNames:Array<String> = arrayOf("ad", "background", "bgm", "caption", "chromakey", "filter", "frame", "label", "mosaic", "pip", "sfx", "sticker", "text", "transition")

        private val gItemTitleResIDs = intArrayOf(
            R.string.store_item_ad,
            R.string.store_item_background,
            R.string.store_item_bgm,
            R.string.store_item_caption,
            R.string.store_item_chromakey,
            R.string.store_item_filter,
            R.string.store_item_frame,
            R.string.store_item_label,
            R.string.store_item_mosaic,
            R.string.store_item_pip,
            R.string.store_item_sfx,
            R.string.store_item_sticker,
            R.string.store_item_text,
            R.string.store_item_transition)
    }
}
